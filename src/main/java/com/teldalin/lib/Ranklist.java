/*
 * Holds one row of the clone ranking as a read-only value: strings for identity and display, and
 * the ints rank, friend, like and clevel, all set once in the constructor.
 */
package com.teldalin.lib;

/** A row of the clone ranking, recommendations and their section titles. */
public class Ranklist {
    private String fid, type, name, nickname, message, sex, photo, creator;
    /**
     * The ints are stored exactly as given, and no range is checked here.
     */
    private int rank, friend, like, clevel;

    /**
     * Arguments are matched by position, with friend, like and the following int side by side, so
     * swapped values compile without error; keep this order in step with every caller.
     */
    public Ranklist(String fid, String type, String name, int rank, String nickname, String message, String sex,
                    int friend, int like, int unknown, String photo, String creator, int clevel) {
        this.fid = fid;
        this.type = type;
        this.name = name;
        this.rank = rank;
        this.nickname = nickname;
        this.message = message;
        this.sex = sex;
        this.friend = friend;
        this.like = like;
        this.photo = photo;
        this.creator = creator;
        this.clevel = clevel;
    }

    public String getFid() { return fid; }
    public String getType() { return type; }
    public String getName() { return name; }
    public int getRank() { return rank; }
    public String getNickname() { return nickname; }
    public String getMessage() { return message; }
    public String getSex() { return sex; }
    public int getFriend() { return friend; }
    public int getLike() { return like; }
    public String getPhoto() { return photo; }
    public String getCreator() { return creator; }
    public int getClevel() { return clevel; }
}
