/*
 * Holds one room of the chat-room list as a read-only value. Lib reads the same chatlist table,
 * where member=2 marks a 1:1 room and the newme column is summed into the app's unread count.
 */
package com.teldalin.lib;

/** A row of the chat-room list: the room and its last message. */
public class Chatlist {
    /**
     * newme is kept as text here, though Lib's newMsg sums the table's column as a number.
     */
    private String cid, roomname, newme, message, emoti, photoSend, photo, date, time;
    /**
     * The room's member count; 2 is the value Lib's queries take to mean a 1:1 room.
     */
    private int member;

    public Chatlist(String cid, String roomname, int member, String newme, String message, String emoti,
                    String photoSend, String photo, String date, String time) {
        this.cid = cid;
        this.roomname = roomname;
        this.member = member;
        this.newme = newme;
        this.message = message;
        this.emoti = emoti;
        this.photoSend = photoSend;
        this.photo = photo;
        this.date = date;
        this.time = time;
    }

    public String getCid() { return cid; }
    public String getRoomname() { return roomname; }
    public int getMember() { return member; }
    public String getNewme() { return newme; }
    public String getMessage() { return message; }
    public String getEmoti() { return emoti; }
    public String getPhotoSend() { return photoSend; }
    public String getPhoto() { return photo; }
    public String getDate() { return date; }
    public String getTime() { return time; }
}
