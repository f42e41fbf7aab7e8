/*
 * Carries a person's details between screens as a Parcelable. writeToParcel writes the thirteen
 * strings in a fixed order, and the private constructor reads them back in that same order when
 * CREATOR rebuilds the object.
 */
package com.teldalin.lib;

import android.os.Parcel;
import android.os.Parcelable;

/** The "personinfo" extra that screens hand each other. Every field starts as "". */
public class FriendInfo implements Parcelable {
    public String A = "";
    public String Q = "";
    public String age = "";
    public String chatRoomId = "";
    public String fid = "";
    public String message = "";
    public String name = "";
    public String nickname = "";
    public String old = "";
    public String rlt = "";
    public String sex = "";
    public String type = "";
    public String where = "";

    public FriendInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding, dropping or moving
     * a field on one side only shifts every later value, so dropping the age read would put
     * chatRoomId's text into age.
     */
    private FriendInfo(Parcel in) {
        A = in.readString();
        Q = in.readString();
        age = in.readString();
        chatRoomId = in.readString();
        fid = in.readString();
        message = in.readString();
        name = in.readString();
        nickname = in.readString();
        old = in.readString();
        rlt = in.readString();
        sex = in.readString();
        type = in.readString();
        where = in.readString();
    }

    /**
     * A field set to null is written as null and comes back null, not as its "" starting value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(A);
        out.writeString(Q);
        out.writeString(age);
        out.writeString(chatRoomId);
        out.writeString(fid);
        out.writeString(message);
        out.writeString(name);
        out.writeString(nickname);
        out.writeString(old);
        out.writeString(rlt);
        out.writeString(sex);
        out.writeString(type);
        out.writeString(where);
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the object when the extra is read
     * back.
     */
    public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {
        public FriendInfo createFromParcel(Parcel in) {
            return new FriendInfo(in);
        }

        public FriendInfo[] newArray(int size) {
            return new FriendInfo[size];
        }
    };
}
