/*
 * Holds one chat message as a read-only value: the constructor stores each text field once, and
 * each getter returns it unchanged.
 */
package com.teldalin.lib;

/** One bubble of a chat room. */
public class ChatData {
    /**
     * All sixteen values stay as the strings given, including the millisecond time (timemil), so
     * any numeric comparison or sort needs them parsed first.
     */
    private String fid, name, nickname, message, date, time, timemil, sent, notread, ctype, pkg, did, msgb,
            photo, emoti, photosend;

    /**
     * Every argument is a String and is matched by position only, so two swapped values still
     * compile; keep this order in step with every place that builds one.
     */
    public ChatData(String fid, String name, String nickname, String message, String date, String time,
                    String timemil, String sent, String notread, String ctype, String cate, String pkg, String did,
                    String msgb, String photo, String emoti, String photosend) {
        this.fid = fid;
        this.name = name;
        this.nickname = nickname;
        this.message = message;
        this.date = date;
        this.time = time;
        this.timemil = timemil;
        this.sent = sent;
        this.notread = notread;
        this.ctype = ctype;
        this.pkg = pkg;
        this.did = did;
        this.msgb = msgb;
        this.photo = photo;
        this.emoti = emoti;
        this.photosend = photosend;
    }

    public String getFid() { return fid; }
    public String getName() { return name; }
    public String getNickname() { return nickname; }
    public String getMessage() { return message; }
    public String getDate() { return date; }
    public String getTime() { return time; }
    public String getTimemil() { return timemil; }
    public String getSent() { return sent; }
    public String getNotread() { return notread; }
    public String getCtype() { return ctype; }
    public String getPkg() { return pkg; }
    public String getDid() { return did; }
    public String getMsgb() { return msgb; }
    public String getPhoto() { return photo; }
    public String getEmoti() { return emoti; }
    public String getPhotosend() { return photosend; }
}
