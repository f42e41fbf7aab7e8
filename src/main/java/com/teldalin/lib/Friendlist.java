/*
 * Holds one friend row as a read-only value. Lib.getFriendFriendDB builds these from the friend
 * table and leaves out blocked rows and the user's own row. Lib.getCloneInfo and Lib.photoName
 * then find an entry by fid and read its fields.
 */
package com.teldalin.lib;

/** A friend (a clone or a user) as the friend table holds it. */
public class Friendlist {
    private String fid, type, name, old, nickname, sex, rel, rel2, photo, background, man_id;
    private int level;
    /**
     * exp is read with Cursor.getLong; getCloneInfo returns it as text, and selectFriendPushDB
     * ranks clones by the same column, highest first.
     */
    private long exp;

    public Friendlist(String fid, String type, String name, String old, String nickname, String msg, String sex,
                      String rel, String rel2, int newf, String photo, int level, long exp, String honor,
                      String background, String bookmark, int teach, String man_id) {
        this.fid = fid;
        this.type = type;
        this.name = name;
        this.old = old;
        this.nickname = nickname;
        this.sex = sex;
        this.rel = rel;
        this.rel2 = rel2;
        this.photo = photo;
        this.level = level;
        this.exp = exp;
        this.background = background;
        this.man_id = man_id;
    }

    public String getFid() { return fid; }
    public String getType() { return type; }
    public String getName() { return name; }
    public String getOld() { return old; }
    public String getNickname() { return nickname; }
    public String getSex() { return sex; }
    /**
     * Returns rel, the value getCloneInfo gives for the key "rel".
     */
    public String getRelation() { return rel; }
    public String getRelation2() { return rel2; }
    public String getPhoto() { return photo; }
    public int getLevel() { return level; }
    public long getExp() { return exp; }
    public String getBackground() { return background; }
    /**
     * getFriendFriendDB compares man_id with the user's encoded id, and a clone that matches joins
     * the teachable list even when its teach column is not 1.
     */
    public String getManid() { return man_id; }
}
