/*
 * Holds one alarm as a read-only value: the constructor takes every column in the order Lib's
 * alarm reader passes them, and the getters hand them back unchanged. Lib.getAlarm and
 * Lib.getAlarmDB build these from rows of the alarm table, so a new column needs a field here and
 * a matching argument there.
 */
package com.teldalin.lib;

/** An alarm talk as the alarm table holds it. */
public class Alarmlist {
    private String aid, aname, sound, soundt, text, cid;
    /**
     * The int fields are read with Cursor.getInt on the hour, min, weekday (sun to sat), repeat,
     * notify and atype columns, and they are kept exactly as the table stores them.
     */
    private int hour, min, sun, mon, tue, wed, thu, fri, sat, repeat, notify, atype;

    /**
     * The string arguments reach here through Lib.str, so a null column arrives as "" and never as
     * null; the argument order must stay in step with the call in Lib.alarm.
     */
    public Alarmlist(String aid, String aname, int hour, int min, int sun, int mon, int tue, int wed, int thu,
                     int fri, int sat, int repeat, int notify, String sound, String soundt, int atype, String text,
                     String cid) {
        this.aid = aid;
        this.aname = aname;
        this.hour = hour;
        this.min = min;
        this.sun = sun;
        this.mon = mon;
        this.tue = tue;
        this.wed = wed;
        this.thu = thu;
        this.fri = fri;
        this.sat = sat;
        this.repeat = repeat;
        this.notify = notify;
        this.sound = sound;
        this.soundt = soundt;
        this.atype = atype;
        this.text = text;
        this.cid = cid;
    }

    public String getAid() { return aid; }
    public String getAname() { return aname; }
    public int getHour() { return hour; }
    public int getMin() { return min; }
    public int getSun() { return sun; }
    public int getMon() { return mon; }
    public int getTue() { return tue; }
    /**
     * Returns the wed field, which Lib fills from the wed column.
     */
    public int getWen() { return wed; }
    public int getThu() { return thu; }
    public int getFri() { return fri; }
    public int getSat() { return sat; }
    public int getRepeat() { return repeat; }
    public int getNotify() { return notify; }
    public String getSound() { return sound; }
    public String getSoundt() { return soundt; }
    public int getAtype() { return atype; }
    public String getText() { return text; }
    public String getCid() { return cid; }
}
