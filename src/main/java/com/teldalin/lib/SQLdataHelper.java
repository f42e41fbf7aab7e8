/*
 * Keeps one SQLite database, created by onCreate at schema version 1, behind a static instance
 * that init replaces and getInstance hands out. The store methods for messages, rooms and friends
 * update the row matching the key first and insert only when nothing matched, so storing the same
 * key twice overwrites the sent columns and leaves the others as they were. Rooms first stored
 * under a temporary id are moved to the server's id by updateChatRoomIdTemp across the chat,
 * chatmember and chatlist tables, and updateInviteTimeTemp moves a row from an old time to a new
 * one. Lessons are written and looked up through the same asked normalization, so a question
 * matches however it was spaced or cased.
 */
package com.teldalin.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database: chat messages, chat rooms and their members, friends, alarms, failed
 * orders and what the user taught the clones. One instance, made by AppCon.onCreate through init.
 * Queries return a Cursor the caller closes.
 */
public class SQLdataHelper extends SQLiteOpenHelper {
    /**
     * Null until init runs, so getInstance returns null before that.
     */
    private static SQLdataHelper instance;

    private SQLdataHelper(Context context) {
        // SQLiteOpenHelper opens the file lazily, on the first getWritableDatabase or
        // getReadableDatabase call, and runs onCreate then if the file has no tables yet.
        super(context, "gatalk.db", null, 1);
    }

    public static void init(Context context) {
        // An earlier helper is closed before it is replaced, so a second init leaves no open
        // connection behind.
        if (instance != null) instance.close();
        // The application context is kept rather than the caller's, so the helper does not hold on
        // to an activity.
        instance = new SQLdataHelper(context.getApplicationContext());
    }

    public static SQLdataHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // insertChat identifies a message by cid, fid and ctime, while the read updates and every
        // ordering use ctime2; notread is a count that updateChatNotReadMinus lowers, and isread
        // starts at 0.
        db.execSQL("CREATE TABLE chat (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, fid TEXT, msg TEXT,"
                + " ctime INTEGER, ctime2 INTEGER, newflag INTEGER, quot INTEGER, notread INTEGER, ctype TEXT,"
                + " cate TEXT, situ TEXT, pkg TEXT, did TEXT, msgb TEXT, sent INTEGER, emoti TEXT, photosend TEXT,"
                + " isread INTEGER DEFAULT 0)");
        // newme is the room's unread badge: updateChatListNewmePlus adds one and
        // updateChatListNewmeZero clears it; insertChatList never writes newme or title.
        db.execSQL("CREATE TABLE chatlist (cid TEXT PRIMARY KEY, roomname TEXT, member INTEGER, photo TEXT,"
                + " newme INTEGER DEFAULT 0, title TEXT DEFAULT '')");
        // The composite key is what makes INSERT OR IGNORE drop a repeated member and UPDATE OR
        // REPLACE resolve a clash when a room is re-keyed.
        db.execSQL("CREATE TABLE chatmember (cid TEXT, fid TEXT, PRIMARY KEY (cid, fid))");
        // The columns from friendship to block are never sent by insertFriendChat, so a new friend
        // gets these defaults and a re-stored friend keeps its values.
        db.execSQL("CREATE TABLE friend (fid TEXT PRIMARY KEY, type TEXT, name TEXT, nickname TEXT, msg TEXT,"
                + " rel TEXT, rel2 TEXT, old TEXT, sex TEXT, newf INTEGER, photo TEXT, level INTEGER, exp INTEGER,"
                + " honor TEXT, mms TEXT, friendship TEXT DEFAULT '', background TEXT DEFAULT '',"
                + " bookmark TEXT DEFAULT '', teach INTEGER DEFAULT 0, man_id TEXT DEFAULT '', block TEXT DEFAULT '')");
        // Keyed by aid, so insertAlarm's INSERT OR REPLACE swaps out an alarm saved again under
        // the same id.
        db.execSQL("CREATE TABLE alarm (aid TEXT PRIMARY KEY, aname TEXT, ampm TEXT, hour INTEGER, min INTEGER,"
                + " sun INTEGER, mon INTEGER, tue INTEGER, wed INTEGER, thu INTEGER, fri INTEGER, sat INTEGER,"
                + " repeat INTEGER, notify INTEGER, sound TEXT, soundt TEXT, atype INTEGER, text TEXT,"
                + " onoff INTEGER, cid TEXT)");
        // No unique key besides _id, so each insertOrder call adds a row.
        db.execSQL("CREATE TABLE orders (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, item_code TEXT,"
                + " qty1 INTEGER, qty2 INTEGER, time INTEGER, pay TEXT, etc1 TEXT, etc2 TEXT, status TEXT)");
        // A lesson's settings, as choosefriend2 hands them on; 0 and "" are its "none" entries.
        db.execSQL("CREATE TABLE teach (_id INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT, ask TEXT, answer TEXT,"
                + " week INTEGER DEFAULT 0, sd TEXT DEFAULT '', ed TEXT DEFAULT '', time INTEGER DEFAULT 0,"
                + " usex INTEGER DEFAULT 0, rsex INTEGER DEFAULT 0, rage INTEGER DEFAULT 0, rel TEXT DEFAULT '')");
        // At most one value per room and key.
        db.execSQL("CREATE TABLE roomnoti (cid TEXT, key TEXT, value TEXT, PRIMARY KEY (cid, key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores a message, or updates the one already stored for (cid, fid, ctime) and returns false. */
    public synchronized boolean insertChat(String cid, String fid, String msg, String ctime, String ctime2, int newFlag,
                                           int quot, int notread, String ctype, String cate, String situ, String pkg,
                                           String did, String msgb, boolean sent, String emoti, String photosend) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("msg", msg);
        v.put("ctime2", ctime2);
        v.put("newflag", newFlag);
        v.put("quot", quot);
        v.put("notread", notread);
        v.put("ctype", ctype);
        v.put("cate", cate);
        v.put("situ", situ);
        v.put("pkg", pkg);
        v.put("did", did);
        v.put("msgb", msgb);
        v.put("sent", sent ? 1 : 0);
        v.put("emoti", emoti);
        v.put("photosend", photosend);
        // The key columns go in only after the update attempt, so an update never rewrites them;
        // for example, a second call for room r, sender f and time 100 with a new msg changes that
        // row's msg and returns false.
        if (db.update("chat", v, "cid=? AND fid=? AND ctime=?", new String[]{cid, fid, ctime}) > 0) return false;
        v.put("cid", cid);
        v.put("fid", fid);
        v.put("ctime", ctime);
        // Reached only when no row matched; the true result tells the caller the message is new.
        db.insert("chat", null, v);
        return true;
    }

    public void updateChatRead(String cid, String ctime, int read) {
        // Matches on ctime2, not on the ctime that insertChat keys by.
        getWritableDatabase().execSQL("UPDATE chat SET isread=? WHERE cid=? AND ctime2=?", new Object[]{read, cid, ctime});
    }

    public void updateChatNotRead(String cid, String ctime, int notread) {
        getWritableDatabase().execSQL("UPDATE chat SET notread=? WHERE cid=? AND ctime2=?", new Object[]{notread, cid, ctime});
    }

    /** A read receipt: the unread counts of the room's messages up to ctime go down by "by". */
    public void updateChatNotReadMinus(String cid, String ctime, int by) {
        // Example: notread 2 and by 3 gives MAX(-1, 0) = 0, so a count never goes negative; rows
        // already at 0 are skipped, and every message of the room with ctime2 at or before ctime
        // is lowered.
        getWritableDatabase().execSQL("UPDATE chat SET notread=MAX(notread-?, 0) WHERE cid=? AND ctime2<=? AND notread>0",
                new Object[]{by, cid, ctime});
    }

    /** Moves the temporary room's info row to the server's time. */
    public void updateInviteTimeTemp(String oldTime, String newTime, String cid) {
        // Both times are set to the new one, so ordering by ctime2 and lookups by ctime agree
        // afterwards.
        getWritableDatabase().execSQL("UPDATE chat SET ctime=?, ctime2=? WHERE ctime=? AND (cid=? OR cid LIKE 'tempRoomId_%')",
                new Object[]{newTime, newTime, oldTime, cid});
    }

    /** Re-keys a temporary room's rows to the id the server gave it. */
    public void updateChatRoomIdTemp(String tempCid, String realCid) {
        SQLiteDatabase db = getWritableDatabase();
        // chat has no key on cid, so a plain update moves every message.
        db.execSQL("UPDATE chat SET cid=? WHERE cid=?", new Object[]{realCid, tempCid});
        // With OR REPLACE, a member row that already exists under the real id is deleted and the
        // temporary one takes its place instead of the statement failing on the key.
        db.execSQL("UPDATE OR REPLACE chatmember SET cid=? WHERE cid=?", new Object[]{realCid, tempCid});
        // The same for the room row: the temporary room's name, member count and photo replace any
        // row stored under the real id.
        db.execSQL("UPDATE OR REPLACE chatlist SET cid=? WHERE cid=?", new Object[]{realCid, tempCid});
    }

    public synchronized void insertChatList(String cid, String roomname, int member, String photo) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("roomname", roomname);
        v.put("member", member);
        v.put("photo", photo);
        // When the room exists, only name, member count and photo change, so newme and title
        // survive.
        if (db.update("chatlist", v, "cid=?", new String[]{cid}) > 0) return;
        v.put("cid", cid);
        db.insert("chatlist", null, v);
    }

    public void updateChatListNewmePlus(String cid) {
        // A room with no chatlist row is left as it is; no row is created.
        getWritableDatabase().execSQL("UPDATE chatlist SET newme=newme+1 WHERE cid=?", new Object[]{cid});
    }

    public void insertChatMember(String cid, String fid) {
        // A member already in the room is silently ignored.
        getWritableDatabase().execSQL("INSERT OR IGNORE INTO chatmember (cid, fid) VALUES (?, ?)", new Object[]{cid, fid});
    }

    public void deleteChatMemberAll(String cid) {
        // Removes every member row of the room, leaving its messages and its list row in place.
        getWritableDatabase().delete("chatmember", "cid=?", new String[]{cid});
    }

    /** Stores a friend, keeping the local settings of one already stored. */
    public synchronized void insertFriendChat(String type, String id, String name, String nickname, String statusmsg,
                                              String rel, String rel2, String old, String sex, String newf,
                                              String photo, String level, String exp, String honor, String mms) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("name", name);
        v.put("nickname", nickname);
        v.put("msg", statusmsg);
        v.put("rel", rel);
        v.put("rel2", rel2);
        v.put("old", old);
        v.put("sex", sex);
        v.put("newf", newf);
        v.put("photo", photo);
        v.put("level", level);
        v.put("exp", exp);
        v.put("honor", honor);
        v.put("mms", mms);
        // level and exp arrive as strings and are stored into INTEGER columns; the local-only
        // columns are not in v, so the update leaves them untouched.
        if (db.update("friend", v, "fid=?", new String[]{id}) > 0) return;
        v.put("fid", id);
        db.insert("friend", null, v);
    }

    /** Whether others may teach the clone, and who manages it (from the friend list sync). */
    public void updateFriendTeach(String fid, String teach, String man_id) {
        // Has no effect when the friend is not stored yet, so it has to follow insertFriendChat.
        getWritableDatabase().execSQL("UPDATE friend SET teach=?, man_id=? WHERE fid=?", new Object[]{teach, man_id, fid});
    }

    public Cursor queryFriend(String fid) {
        // fid is the primary key, so the cursor holds at most one row.
        return getReadableDatabase().rawQuery("SELECT * FROM friend WHERE fid=?", new String[]{fid});
    }

    public Cursor queryChatMember(String cid) {
        // The inner join drops members with no friend row; the left join keeps members of a room
        // with no chatlist row, and IFNULL gives them a member count of 0.
        return getReadableDatabase().rawQuery("SELECT f.*, m.cid AS cid, IFNULL(l.member, 0) AS member FROM chatmember m"
                + " JOIN friend f ON f.fid=m.fid LEFT JOIN chatlist l ON l.cid=m.cid WHERE m.cid=?", new String[]{cid});
    }

    public Cursor queryChatId(String fid) {
        // Both joins are inner, so a membership whose room has no chatlist row is left out.
        return getReadableDatabase().rawQuery("SELECT m.cid AS cid, l.member AS member FROM chatmember m"
                + " JOIN chatlist l ON l.cid=m.cid WHERE m.fid=?", new String[]{fid});
    }

    /** The rooms with their last message, the newest first. */
    public Cursor queryChatList() {
        // The subquery picks each room's latest message, with a tie on ctime2 going to the higher
        // _id; a room with no messages gets nulls, and IFNULL to 0 puts it last.
        return getReadableDatabase().rawQuery("SELECT l.cid, l.roomname, l.member, l.photo, l.newme, c.msg, c.emoti,"
                + " c.photosend, c.ctime2 FROM chatlist l LEFT JOIN chat c ON c._id=(SELECT _id FROM chat"
                + " WHERE cid=l.cid ORDER BY ctime2 DESC, _id DESC LIMIT 1) ORDER BY IFNULL(c.ctime2, 0) DESC", null);
    }

    public void deleteChatRoom(String cid) {
        SQLiteDatabase db = getWritableDatabase();
        // Messages, the list row and the members are all removed, so no orphan rows remain for the
        // id.
        db.delete("chat", "cid=?", new String[]{cid});
        db.delete("chatlist", "cid=?", new String[]{cid});
        db.delete("chatmember", "cid=?", new String[]{cid});
    }

    public void deleteChatRoomMulti(String cid) {
        // Does exactly what deleteChatRoom does.
        deleteChatRoom(cid);
    }

    public void updateExpLevel(String fid, String level, String exp) {
        getWritableDatabase().execSQL("UPDATE friend SET level=?, exp=? WHERE fid=?", new Object[]{level, exp, fid});
    }

    public void updateFriendBlock(String fid, String flag) {
        getWritableDatabase().execSQL("UPDATE friend SET block=? WHERE fid=?", new Object[]{flag, fid});
    }

    public void insertAlarm(String aid, String aname, String ampm, int hour, int min, int sun, int mon, int tue,
                            int wed, int thu, int fri, int sat, int repeat, int notify, String sound, String soundt,
                            int atype, String text, int onoff, String cid) {
        // REPLACE deletes the old row with this aid and inserts a full new one, so every column
        // must be sent again.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO alarm (aid, aname, ampm, hour, min, sun, mon, tue, wed,"
                + " thu, fri, sat, repeat, notify, sound, soundt, atype, text, onoff, cid)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{aid, aname, ampm, hour, min, sun, mon, tue, wed, thu, fri, sat, repeat, notify, sound,
                        soundt, atype, text, onoff, cid});
    }

    public void deleteAlarm(String aid) {
        getWritableDatabase().delete("alarm", "aid=?", new String[]{aid});
    }

    public void insertOrder(String kind, String itemCode, int qty1, int qty2, long time, String pay, String etc1,
                            String etc2, String status) {
        // time is a long to hold a millisecond clock; each call adds a row.
        getWritableDatabase().execSQL("INSERT INTO orders (kind, item_code, qty1, qty2, time, pay, etc1, etc2, status)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{kind, itemCode, qty1, qty2, time, pay, etc1, etc2, status});
    }

    /** A page of a room's messages, oldest first, with the sender's name, nickname and photo. */
    public Cursor queryChat(String cid, int start, int limit) {
        // Example: start 20 and limit 20 return the 21st to 40th messages by ctime2, then _id; a
        // sender with no friend row gets '' for the name, nickname and photo.
        return getReadableDatabase().rawQuery("SELECT c.*, IFNULL(f.name, '') AS name, IFNULL(f.nickname, '') AS nickname,"
                + " IFNULL(f.photo, '') AS photo FROM chat c LEFT JOIN friend f ON f.fid=c.fid WHERE c.cid=?"
                + " ORDER BY c.ctime2, c._id LIMIT ? OFFSET ?", new String[]{cid, "" + limit, "" + start});
    }

    /** The room has been read: its unread badge goes. */
    public void updateChatListNewmeZero(String cid) {
        // Undoes updateChatListNewmePlus however many times it ran.
        getWritableDatabase().execSQL("UPDATE chatlist SET newme=0 WHERE cid=?", new Object[]{cid});
    }

    /**
     * What the user taught: the clone fid ("" for every clone) answers answer when told ask, while
     * the settings (the teach table's week, sd, ed, time, usex, rsex, rage and rel) hold.
     */
    public void insertTeach(String fid, String ask, String answer, ContentValues settings) {
        // The caller's settings object is changed in place; columns it leaves out take the table's
        // defaults of 0 or ''.
        settings.put("fid", fid);
        settings.put("ask", asked(ask));
        settings.put("answer", answer);
        getWritableDatabase().insert("teach", null, settings);
    }

    /** The lessons taught for ask, the clone's own before those taught to every clone, the last first. */
    public Cursor queryTeach(String fid, String ask) {
        // fid='' is 0 for the clone's own lessons and 1 for shared ones, so the clone's own come
        // first; example: _id 3 shared, _id 5 and 7 for the clone come out 7, 5, 3.
        return getReadableDatabase().rawQuery("SELECT * FROM teach WHERE ask=? AND (fid=? OR fid='')"
                + " ORDER BY fid='', _id DESC", new String[]{asked(ask), fid});
    }

    /** A question as it is looked up: no spaces, lower case. */
    private static String asked(String ask) {
        // Example: " Good Morning " becomes "goodmorning"; \s covers tabs and newlines too, lower
        // case follows the default locale, and a null ask throws NullPointerException.
        return ask.replaceAll("\\s", "").toLowerCase();
    }
}
