/*
 * Turns incoming Firebase Cloud Messaging data pushes into notifications and local chat records,
 * choosing the path from the payload's mode field. Notice, update and reco pushes become plain
 * notifications. Chat pushes go from showMessage to u2u, which resolves the room and sender,
 * stores the chat row and builds a "§"-joined room info string. That string goes straight to
 * notiHandler when the sender is already a room member. Otherwise getChatMember fetches the member
 * list over HTTP, and onNotify2 rewrites member and room rows before posting to notiHandler, which
 * refreshes an open screen or calls notice and sendNotification. State is shared with screens
 * through static fields of AppCon, Chat_WALL and TabMain_fragment, and onNotify2 reads the cid,
 * execute and roomInfo that onNotify stored.
 */
package com.teldalin.Gatalk_market;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Alarmlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM";

    /**
     * Orders Friendlist entries by ascending getExp() value; Long.compare is used because
     * subtracting two longs could overflow the int result.
     */
    private static final Comparator<Friendlist> sortByexp = new Comparator<Friendlist>() {
        @Override
        public int compare(Friendlist f1, Friendlist f2) {
            return Long.compare(f1.getExp(), f2.getExp());
        }
    };

    /**
     * Only the data payload drives behavior; a notification payload is just logged. Each
     * recognized mode reads its own keys from the map, and a missing key arrives as null.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());



        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());



            Map<String, String> data = remoteMessage.getData();

            String mode = data.get("mode");
            String chatmode = data.get("chatmode");

            // A push without a mode key is dropped here, even when its chatmode is u2u_alarm.
            if(mode != null) {

                if (mode.equals("notice")) {
                    String title = data.get("title");
                    String msg = data.get("msg");
                    String ticker = data.get("ticker");
                    notice_news(title, msg, ticker);

                } else if (mode.equals("update")) {
                    String title = data.get("title");
                    String msg = data.get("msg");
                    String ticker = data.get("ticker");
                    String pkg = data.get("pkg");
                    goMarket(title, msg, ticker, pkg);

                } else if (mode.equals("reco")) {
                    String title = data.get("title");
                    String msg = data.get("msg");
                    String ticker = data.get("ticker");
                    String pkg = data.get("pkg");
                    goMarket(title, msg, ticker, pkg);

                } else if (mode.equals("u2u") || "u2u_alarm".equals(chatmode) || mode.equals("u2u_read_msg") || mode.equals("invite") || mode.equals("leave")) {
                    showMessage(data);
                }
            }

        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }




    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    boolean existingFriend = false;

    /**
     * Helper instance shared by every method here for decoding, friend lookups, room lookups and
     * notification settings.
     */
    Lib lib = new Lib();


    /**
     * Posts a notification on the "notice" channel whose tap starts the intro screen. It uses
     * NOTIFICATION_ID like every other post here, so it replaces whatever notification this
     * service is showing.
     */
    private void notice_news(String title, String msg, String ticker) {

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent surePending = PendingIntent.getActivity(this, 0, new Intent(this, intro.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0) ;

        NotificationCompat.Builder mBuilderGc = new NotificationCompat.Builder(this, "notice")
                .setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setTicker(ticker);

        mBuilderGc.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilderGc.setLights(Color.RED, 3000, 3000);
        mBuilderGc.setContentIntent(surePending);

        // The channel is already passed to the builder constructor; it is set again only on API 26
        // and later, where channels exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilderGc.setChannelId("notice");
        }

        notificationManager.notify(NOTIFICATION_ID, mBuilderGc.build());
    }

    private void goMarket(String title, String msg, String ticker, String pkg) {

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent surePending = PendingIntent.getActivity(this, 0, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pkg)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0) ;

        NotificationCompat.Builder mBuilderGc = new NotificationCompat.Builder(this, "notice")
                .setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setTicker(ticker);

        mBuilderGc.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        mBuilderGc.setLights(Color.RED, 3000, 3000);
        mBuilderGc.setContentIntent(surePending);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilderGc.setChannelId("notice");
        }

        notificationManager.notify(NOTIFICATION_ID, mBuilderGc.build());
    }



    /**
     * One ID for all notifications posted by this service, so each new post replaces the previous
     * one instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;

    private void showMessage(Map<String, String> data) {

        // An alarm talk is routed by its chatmode, and handled as the mode u2u_alarm.
        String mode = "u2u_alarm".equals(data.get("chatmode")) ? "u2u_alarm" : data.get("mode");
        // The values below are passed on unchanged. u2u, u2u_read_msg and notiHandler give them
        // their meaning.
        String roomid = data.get("roomid");
        String fid = data.get("fid");
        String msg = data.get("msg");
        String msg_info = data.get("msg_info");
        String ctime = data.get("ctime");
        String ctype = data.get("ctype");
        String cate = data.get("cate");
        String situ = data.get("situ");
        String pkg = data.get("pkg");
        String did = data.get("did");
        String msgb = data.get("msgb");
        String emoti = data.get("emoti");
        String photosend = data.get("photosend");

        Log.i("GcmMsgShow", "msg: " + msg + "chatmode: " + mode);

        // The push is skipped only when msg, emoti and photosend are all empty; e.g. an empty msg
        // with a non-empty emoti still proceeds. The non-short-circuit & calls equals on all
        // three, so each key must be present.
        if (!(msg.equals("") &
                emoti.equals("") &
                photosend.equals(""))) {


            // invite and leave pushes go through the same store-and-notify path as ordinary
            // messages; notiHandler later keeps leave from producing a notification.
            if (mode.equals("u2u") | mode.equals("u2u_alarm") | mode.equals("invite") | mode.equals("leave")) {

                // Pushes from a friend that lib reports as hidden or blocked are dropped before
                // anything is stored.
                if(!lib.isHidedBlockedFriend(fid)) {
                    // Only "indi" rooms honor the receivemessage setting. When it is OFF they are
                    // dropped, and other rooms ignore the setting.
                    if (roomid.equals("indi")) {

                        if (!getPref("setting", "receivemessage").equals("OFF")) {
                            u2u(mode, msg_info, ctime, roomid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photosend);
                        }
                    } else {
                        u2u(mode, msg_info, ctime, roomid, fid, msg, ctype, cate, situ, pkg, did, msgb, emoti, photosend);
                    }
                }

            } else if (mode.equals("u2u_read_msg")) {
                u2u_read_msg(roomid, ctime, fid);
            }
        }
    }


    /**
     * Scans the rows from queryChatMember for cid_i and rechecks both cid and fid on each row. It
     * returns true if any row matches. A null cursor gives false, and an exception during the scan
     * keeps whatever was found before it.
     */
    private boolean isChatMember(String cid_i, String fid_i) {
        boolean found=false;
        SQLdataHelper dbHelper = SQLdataHelper.getInstance();

        Cursor cursor = dbHelper.queryChatMember(cid_i);

        if(cursor == null) {
            Log.i("데이터베이스", "cursor null");
            return found;
        }

        try {
            while (cursor.moveToNext()) {
                String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));
                cursor.getInt(cursor.getColumnIndexOrThrow("member"));

                if (cid.equals(cid_i) & fid.equals(fid_i)) {
                    found = true;
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        return found;
    }
    /**
     * Counts the rows for cid_i whose type is "user"; e.g. rows (room,user), (room,user),
     * (room,clone) give 2. A null cursor gives 0, and an exception stops counting but keeps the
     * partial count.
     */
    private int chatMemberUserNO(String cid_i) {
        int count=0;
        SQLdataHelper dbHelper = SQLdataHelper.getInstance();

        Cursor cursor = dbHelper.queryChatMember(cid_i);

        if(cursor == null) {
            Log.i("데이터베이스", "cursor null");
            return count;
        }

        try {
            while (cursor.moveToNext()) {
                String cid = cursor.getString(cursor.getColumnIndexOrThrow("cid"));
                String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));

                count = (cid.equals(cid_i) & type.equals("user")) ? count+1 : count;
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        return count;
    }

    /**
     * Returns true when any row from queryFriend has the exact fid_i. A null cursor or an
     * exception before a match gives false.
     */
    private boolean isfriend(String fid_i) {
        boolean found=false;
        SQLdataHelper dbHelper = SQLdataHelper.getInstance();

        Cursor cursor = dbHelper.queryFriend(fid_i);

        if(cursor == null) {
            Log.i("데이터베이스", "cursor null");
            return found;
        }

        try {
            while (cursor.moveToNext()) {

                String fid = cursor.getString(cursor.getColumnIndexOrThrow("fid"));

                if (fid.equals(fid_i)) {
                    found = true;
                }
            }
        } catch (Exception e) {
        } finally {
            cursor.close();
        }

        return found;
    }
    /**
     * Lowers the not-read count of roomid's messages through updateChatNotReadMinus with ctime and
     * 1, then refreshes the chat screen if it shows that room.
     */
    private void u2u_read_msg(String roomid, String ctime, String fid) {


        SQLdataHelper dbHelper = SQLdataHelper.getInstance();
        dbHelper.updateChatNotReadMinus(roomid, ctime, 1);

        if (AppCon.Chat_WALL_ON) {

            // While the open screen still holds its temporary room id with exactly one chosen
            // friend, the real room id is looked up from fid first, so the comparison below can
            // match a room created since.
            if( Chat_WALL.chatID.equals(Chat_WALL.temproomid) & AppCon.list_friend_choose.size() == 1 ) {
                Chat_WALL.chatID = ((Chat_WALL)Chat_WALL.cContext).getChatRoomId(fid);
            }

            // Reloads all chat data for the room through the screen's handler with what 1 and the
            // room id, after refreshing logInTime.
            if (Chat_WALL.chatID.equals(roomid)) {
                AppCon.logInTime = System.currentTimeMillis();
                ((Chat_WALL) Chat_WALL.cContext).getChatDataAllHandler.sendMessage(Message.obtain(((Chat_WALL) Chat_WALL.cContext).getChatDataAllHandler, 1, roomid));
            }
        }

    }


    /**
     * Resolves the real room and sender, stores the message and decides whether to notify now or
     * to refresh membership first. Each exit before the insert drops the push silently.
     */
    private void u2u(String mode, String msg_info, String ctime, String roomid, String fid, String msg, String ctype, String cate, String situ, String pkg, String did, String msgb, String emoti, String photosend) {

        // When AppCon still holds the "noemail" placeholder, the stored mail id is re-encoded with
        // enc3 after dec2. With no stored id, the placeholder stays and getChatMember is never
        // reached.
        if(AppCon.myEmailid_enc.equals("noemail")) {
            String mailid_enc = getPref("mail_id", "mail_id");
            if(!mailid_enc.equals("")) {
                AppCon.myEmailid_enc = lib.enc3(lib.dec2(mailid_enc));
            }
        }



        // A multi-send push names no room. The room is looked up from fid, and when none exists a
        // temporary one is created, e.g. fid "abc" gives "tempRoomId_abc" with its member and list
        // rows.
        if (roomid.equals("sendMultiMsg")) {

            String croomid_temp = lib.getChatRoomId(fid);
            if( croomid_temp.equals("") ) {
                croomid_temp = "tempRoomId_" + fid;
                insertChatListTempDB(croomid_temp, fid);
            }
            roomid = croomid_temp;


        } else if(roomid.equals("indi")) {

            // For "indi" pushes fid holds a selector. "any" and "second" go to
            // lib.selectFriendPushDB, and any other value is taken as a friend name and mapped to
            // one clone friend. A null result skips the whole insert.
            if ((fid.equals("any")) | (fid.equals("second"))) {

                fid = lib.selectFriendPushDB(fid);

            } else {
                fid = selectFriendPushDBName(fid);
            }

            if(fid != null) {
                String croomid_temp = lib.getChatRoomId(fid);

                // A resolved friend without an existing chat room drops the push here; unlike
                // sendMultiMsg, no temporary room is made.
                if(croomid_temp.equals("")) {

                    return;

                } else {
                    roomid = croomid_temp;
                }

                // Messages with one of these placeholder tokens get personalized names.
                // setCallData appends the decoded table to list_call, setCall picks call and who
                // for the matching friend, and filterCall writes them into msg.
                if(msg.contains("_호칭_") | msg.contains("_지칭_") |msg.contains("_call_me_")) {

                    setCallData();

                    for( int i=0; i < AppCon.list_friend.size(); i++ ) {
                        Friendlist dto = AppCon.list_friend.get(i);

                        if(dto.getFid().equals(fid)) {



                            String psex = getPref("profile", "psex");

                            String plname_i = getPref("profile", "plname");
                            String pfname_i = getPref("profile", "pfname");
                            // Any "|" is removed from both profile names before they are
                            // substituted into call or who.
                            plname_i = plname_i.replace("|","");
                            pfname_i = pfname_i.replace("|","");

                            setCall( dto.getRelation(), dto.getRelation2(), psex, dto.getSex(), dto.getOld(), plname_i, pfname_i);

                            msg = lib.filterCall(msg,call,who,pfname_i);
                        }
                    }
                }
            }
        }

        // fid is null only when the "indi" lookup found no friend, in which case nothing is stored
        // or notified.
        if( fid != null ) {

            boolean insertOK;
            boolean cMemberOK;
            cMemberOK = isChatMember(roomid, fid);
            SQLdataHelper dbHelper = SQLdataHelper.getInstance();

            // The member count stored with the chat row leaves out the sender when the sender is a
            // listed member; e.g. 3 user members including the sender give 2.
            int members = 0;

            if(cMemberOK == true) {
                members = chatMemberUserNO(roomid) - 1;

            } else {
                members = chatMemberUserNO(roomid) - 0;

            }


            // Clone messages always store the full user member count, overriding the choice above.
            if(ctype.contains("clone")) {
                members = chatMemberUserNO(roomid);
            }

            // An info text is stored as a separate "invite" row one millisecond earlier, e.g.
            // ctime "1000" gives "999", so it comes before the message in time order. ctime must
            // parse as a long.
            if(!msg_info.equals("")) {
                long ctimeL = Long.parseLong(ctime) - 1;
                insertOK = dbHelper.insertChat(roomid, fid, msg_info, ctimeL + "", ctimeL + "", 1, 0, members, "invite", cate, situ, "", "offline", "offline", true, emoti, photosend);
            }


            // Only this second insert's result decides what follows; false is treated as an
            // already stored push, so neither counts nor notifications change.
            insertOK = dbHelper.insertChat(roomid, fid, msg, ctime, ctime, 1, 0, members, ctype, cate, situ, pkg, did, msgb, true, emoti, photosend);


            if(insertOK) {
                dbHelper.updateChatListNewmePlus(roomid);
                String msg2 = msg;
                // An empty msg is shown as a placeholder by the device language: emoticon first,
                // then photo, else "(Error)". This keeps the last room info field non-empty.
                if(msg.equals("")) {
                    String slang = getResources().getConfiguration().locale.getLanguage();
                    if( !emoti.equals("")) {
                        if( slang.equals("ko") ) {
                            msg2 = "(이모티콘)";
                        } else {
                            msg2 = "(Emoticon)";
                        }
                    } else if(!photosend.equals("")) {
                        if( slang.equals("ko") ) {
                            msg2 = "(사진)";
                        } else {
                            msg2 = "(Photo)";
                        }
                    } else {
                        msg2 = "(Error)";
                    }
                }

                // Six fields joined by "§", e.g. "r1§f1§user§u2u§§hello". notiHandler requires
                // exactly six parts after splitting, so a "§" inside any field makes it drop the
                // notification.
                String ROOMINFO = roomid + "§" + fid + "§" + ctype + "§" + mode + "§" + msgb + "§" + msg2;

                if(AppCon.testmode == 1) {
                    Log.i("GcmMsgShow", "roomInfo: " + ROOMINFO);
                }

                // A known member sending an ordinary message is notified at once. Invites, leaves
                // and unknown senders first refresh the member list from the server, and only when
                // the own mail id is known.
                if(cMemberOK && ((mode.equals("invite") | mode.equals("leave")) == false)) {

                    if(AppCon.testmode == 1) {
                        Log.i("GcmMsgShow", "notiHandler start!");
                    }

                    notiHandler.sendMessage(Message.obtain(notiHandler, 1, ROOMINFO));


                } else {

                    if(AppCon.testmode == 1) {
                        Log.i("GcmMsgShow", "no memeber exist!");
                    }


                    if(!AppCon.myEmailid_enc.equals("noemail") ) {
                        getChatMember(roomid, ROOMINFO);
                    }
                }
            } else {
                if(AppCon.testmode == 1) {
                    Log.d("GcmMsgShow", "duplicated push msg won't notify again");
                }
            }
        }
    }

    /**
     * Uses the nickname and photo of the last row queryFriend returns, or empty strings if there
     * are none, to create a temporary room. The room gets one member row and a list row with
     * member count 2. A null cursor creates nothing.
     */
    private void insertChatListTempDB(String croomid_temp, String fid) {

        SQLdataHelper dbHelper = SQLdataHelper.getInstance();

        Cursor cursor = dbHelper.queryFriend(fid);

        if(cursor == null) {
            Log.i("데이터베이스", "cursor null");
            return;
        }

        String name_nc = "";
        String photo = "";

        try {

            while (cursor.moveToNext()) {

                name_nc = cursor.getString(cursor.getColumnIndexOrThrow("nickname"));
                photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
            }

        } catch (Exception e) {

        } finally {
            cursor.close();
        }

        dbHelper.insertChatMember(croomid_temp, fid);
        dbHelper.insertChatList(croomid_temp, name_nc, 2, photo);
    }


    /**
     * Calls lib.getFriendFriendDB and then scans AppCon.list_friend for friends whose name equals
     * name_i exactly and whose type contains "clone". It returns one of them at random, or null
     * when none match.
     */
    private String selectFriendPushDBName(String name_i) {

        lib.getFriendFriendDB();

        String fid_t = null;

        ArrayList<String> list_fid_temp = new ArrayList<>();

        for( int i=0; i < AppCon.list_friend.size(); i++ ) {
            Friendlist dto = AppCon.list_friend.get(i);

            String name_temp = dto.getName();

            if( name_temp.equals(name_i) ) {

                String fid_temp = dto.getFid();

                if(dto.getType().contains("clone")) {
                    list_fid_temp.add(fid_temp);
                }
            }
        }


        // picks one of the matching clone friends at random
        if(list_fid_temp.size() > 0) {
            // Math.random is in [0,1), so the cast floors to 0 through size-1; e.g. two matches
            // give index 0 or 1.
            int random = (int)(Math.random() * (list_fid_temp.size()));
            fid_t = list_fid_temp.get(random);
        }

        return fid_t;
    }

    /**
     * Chooses the screen a notification tap opens. With no stored mail id, or one lib.isAuthEmail
     * rejects, it is intro. A "chat" infotype with an accepted id opens Chat_WALL with a
     * FriendInfo carrying Q "noti", the room and the sender. Any other infotype opens intro.
     */
    private void notice(String roomid, String fid, String ctype, String mode, String msgb, String msg, String infotype) {

        Intent intent = new Intent();
        String mail_id = getPref("mail_id", "mail_id");

        if(mail_id.equals("")) {

            intent.setClass(this, intro.class);

        } else {

            if(lib.isAuthEmail(this, lib.dec2(mail_id))) {

                if(infotype.equals("chat")) {

                    FriendInfo personinfo = new FriendInfo();

                    personinfo.Q = "noti";
                    personinfo.chatRoomId = roomid;
                    personinfo.fid = fid;
                    intent.putExtra("personinfo", personinfo);


                    intent.setClass(this, Chat_WALL.class);


                } else {

                    intent.setClass(this, intro.class);
                }

            } else {
                intent.setClass(this, intro.class);
            }
        }


        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        sendNotification(intent, ctype, roomid, mode, msgb, msg, fid);
    }

    /**
     * Builds and posts a chat notification. im is chosen from alarm, per-room or global settings,
     * and a channel id is derived from the sound choice, with "mute" as fallback.
     */
    private void sendNotification(Intent intent, String ctype, String roomid, String mode, String msgb, String msg, String fid) {

        String title = "";
        String body = "";

        // With notimsg OFF, the sender and text are hidden behind the generic new-message strings.
        // Otherwise the body is the sender's nickname, or the generic title if none is known, then
        // " - " and the message.
        String notistr = getPref("setting", "notimsg");
        if(notistr.equals("OFF")) {
            title = getResources().getString(R.string.new_msg_s);
            body = getResources().getString(R.string.new_msg);

        } else {

            String name_nc = lib.getFriendNick(fid);

            if(AppCon.testmode == 1) {
                Log.i("getFriendNick", fid + " - " + name_nc);
            }

            if(name_nc.equals("")) {
                name_nc = getResources().getString(R.string.new_msg_s);
            }

            title = getResources().getString(R.string.new_msg_s);
            body = name_nc + " - " + msg;
        }

        String soundt = null;
        String channelid = "vibration";
        int im = 0;
        Alarmlist dto_aidi = null;

        // im: 0 = silent, 1 = vibrate, 2 = sound
        if(mode.equals("u2u_alarm")) {

            // For alarm talks msgb carries the alarm id. Notify type 0 gives sound on the alarm's
            // soundt channel, and 1 gives the "vibration" channel. Any other type, or a missing
            // alarm, leaves im 0 and soundt null, which ends on the mute channel.
            Log.i("u2u_alarm", "aidi: " + msgb);

            dto_aidi = lib.getAlarm(msgb);

            if(dto_aidi != null) {
                int notitype = dto_aidi.getNotify();

                if(notitype == 0) {
                    soundt = dto_aidi.getSoundt();
                    im = 2;
                } else if(notitype == 1) {
                    soundt = "vibration";
                    im = 1;
                }

                Log.i("u2u_alarm", "notitype: " + notitype);
            }

        } else if(ctype.contains("clone")) {

            // Clone rooms read a per-room "off" value and a per-room "sound" value. If either is
            // set, any value other than "off" means sound; e.g. imStr "" with a sound set gives im
            // 2. With neither set, the global receivemethod chooses vibrate, sound or silent.
            String imStr = lib.getNotiSoundRoom(roomid, "off");


            String soundStr = lib.getNotiSoundRoom(roomid, "sound");


            if(!soundStr.equals("")) {
                if(imStr.equals("off")) {
                    im = 0;
                } else {
                    im = 2;
                }

            } else if(!imStr.equals("")) {
                if(imStr.equals("off")) {
                    im = 0;
                } else {
                    im = 2;
                }

            } else {
                String method = getPref("setting", "receivemethod");

                if (method.equals("진동")) {
                    im = 1;
                } else if (method.equals("소리")) {
                    im = 2;
                } else {
                    im = 0;
                }
            }




        } else {

            // Other rooms read only the per-room "off" value: "off" is silent, and anything else,
            // including empty, means sound. This path never vibrates.
            String soundStr = lib.getNotiSoundRoom(roomid, "off");
            if(soundStr.equals("off")) {
                im = 0;
            } else {
                im = 2;
            }


        }


        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification opening the same
        // screen replaces the extras, such as the room id, of the earlier pending intent.
        PendingIntent surePending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



        // An alarm's soundt names the channel directly. Otherwise sound uses the room's "title"
        // value, then the global notititle, then "mute", and the sound title itself becomes the
        // channel id.
        if(soundt == null) {
            if (im == 1) {
                channelid = "vibration";
            } else if (im == 2) {
                String soundStr = lib.getNotiSoundRoom(roomid, "title");


                if (soundStr == null || soundStr.equals("")) {
                    soundStr = getPref("setting", "notititle");
                    if(soundStr.equals("")) {
                        soundStr = "mute";
                    }
                }



                channelid = soundStr;


            } else {
                channelid = "mute";
            }
        } else {
            channelid = soundt;
        }

        // A channel id not registered by NotiManager falls back to "mute", so the builder is never
        // given an unknown channel.
        if(!NotiManager.isNotiChannel(this, channelid)) {
            if(AppCon.testmode == 1) {
                Log.i(TAG, "no noti channel matched! noti channel changed to mute!");
            }
            channelid = "mute";
        }


        NotificationCompat.Builder mBuilderGc = new NotificationCompat.Builder(this, channelid)
                .setSmallIcon(R.drawable.icon_noti)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentText(body);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mBuilderGc.setChannelId(channelid);
        }


        Log.i("u2u_alarm", "im: " + im);


        // On API 26 and later the channel's own settings govern sound and vibration; these builder
        // calls take effect on older versions. When im is 0, no sound or vibration is set.
        if(im == 1) {

            mBuilderGc.setDefaults(Notification.DEFAULT_VIBRATE);

        } else if(im == 2) {

            String soundStr = "";

            // Alarm talks take their sound from the alarm record; other chats take it from the
            // room's "sound" value, and an empty result falls back to the global notisound.
            if(mode.equals("u2u_alarm")) {


                if(dto_aidi != null) {
                    soundStr = dto_aidi.getSound();
                }


            } else {

                soundStr = lib.getNotiSoundRoom(roomid, "sound");
            }

            if(soundStr.equals("")) {
                soundStr = getPref("setting", "notisound");
            }

            if(AppCon.testmode == 1) {
                Log.w("notisound", soundStr);
            }



           // A non-empty value other than "mute" is parsed as the sound URI. Empty plays the
           // bundled pushshot resource, and "mute" sets no sound at all.
           Uri sound_change = (!soundStr.equals("")) & (!soundStr.equals("mute")) ? Uri.parse(soundStr) : null;

           if(sound_change == null) {
               if(!soundStr.equals("mute")) {
                   Uri sound = Uri.parse( "android.resource://" + getPackageName() + "/" + R.raw.pushshot );
                   mBuilderGc.setSound( sound );
               }
           } else {
               mBuilderGc.setSound(sound_change);
           }



        }

        mBuilderGc.setLights(Color.RED, 3000, 3000);
        // The badge number is the count lib.newMsg() returns at posting time.
        mBuilderGc.setNumber(lib.newMsg());
        mBuilderGc.setContentIntent(surePending);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, mBuilderGc.build());

        if (AppCon.testmode == 1) {
            Log.w("sendNotification", "sendNotification()");
        }
    }
    /**
     * Returns "" for a missing key instead of null, and callers throughout compare against "" and
     * "OFF" on that basis.
     */
    public String getPref(String file, String key) {

        String inf = "";

        SharedPreferences pref = this.getSharedPreferences(file, Activity.MODE_PRIVATE);
        inf = pref.getString(key, "");
        return inf;
    }
    /**
     * commit writes synchronously on the calling thread before returning.
     */
    public void savePref(String file, String key, String inf) {

        SharedPreferences pref = this.getSharedPreferences(file, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, inf);
        editor.commit();
    }


    /**
     * Kept as a field because the onNotify callbacks parse responses with it; each getChatMember
     * call replaces it.
     */
    private HttpHelper mRank = null;

    /**
     * Posts the listFriendChat request for the room as JSON. roomInfo is passed through the
     * connection so the callbacks can still notify after the member list is rebuilt. The retry
     * count starts at 1.
     */
    private void getChatMember(String croomid_temp, String roomInfo) {

        mRank = new HttpHelper();

        String mail = AppCon.myEmailid_enc;
        Map params = mRank.listFriendChat(mail, croomid_temp);

        if(AppCon.testmode == 1) {
            Log.i("param", "" + params);
        }

        ConnectControler controler = new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST);
        controler.onConnection(HttpConnection.DATA_TYPE.JSON, onNotify,  "", roomInfo, params, 1);

    }

    /**
     * Callbacks for the member-list request. The fields keep the first response's values for
     * onNotify2.
     */
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {

        String cid;
        String execute;
        String roomInfo;

        @Override
        public void onNotify(boolean success, int code, Object result, String tag1, String roomInfo, Map param, int retryCount) {

            // On success the execute flag, room id and room info are kept for onNotify2. The own
            // id is also taken from the response when AppCon still holds "noemail".
            if(success) {

                execute = mRank.PasingSingleValue(result, "execute").trim();
                cid = mRank.PasingSingleValue(result, "cid").trim();
                this.roomInfo = roomInfo;

                if(AppCon.myEmailid_enc.equals("noemail")) {
                    AppCon.myEmailid_enc = mRank.PasingSingleValue(result, "uid");
                }


            } else {


                // Failed requests are re-posted with the same parameters while the count is below
                // 3. Starting from 1, that means retries at 2 and 3, three attempts in all, before
                // the network error goes to failHandler.
                if (retryCount < 3) {
                    retryCount++;
                    ConnectControler controler = new ConnectControler(ConnectControler.URL, param, IRequestMethod.METHOD.POST);
                    controler.onConnection(HttpConnection.DATA_TYPE.JSON, this,  tag1, roomInfo, param, retryCount);
                    if(AppCon.testmode == 1) {
                        Log.w("networkerror", "재시도 " + retryCount);
                    }
                } else {

                    String err_ntw = getResources().getString(R.string.err_ntw);
                    failHandler.sendMessage(Message.obtain(failHandler, 1, err_ntw));
                }
            }
        }

        // Rebuilds the local friend, member and room rows from the member list, then posts the
        // stored room info to notiHandler. It depends on onNotify having set execute and cid for
        // the same response.
        @Override
        public void onNotify2(boolean success, int what, Object result, Object param) {

            // 5575: chat member list response
            if(success && what == 5575 && execute.trim().equals("done")) {

                List<Map<String, Object>> list = mRank.PasingList(result, "type", "id", "name", "nickname", "statusmsg", "rel", "rel2", "old", "sex", "newf", "photo", "level", "exp", "honor", "mms");

                SQLdataHelper mSqLdataHelper = SQLdataHelper.getInstance();

                String type_nc = "";
                String id_nc = "";
                String name_nc = "";
                String nickname_nc = "";
                String statusmsg_nc = "";
                String rel_nc = "";
                String rel2_nc = "";
                String old_nc = "";
                String sex_nc = "";
                String new_nc = "";
                String photo_nc = "";
                String level_nc = "";
                String exp_nc = "";
                String honor_nc = "";
                String mms_nc = "";

                ArrayList<String> mFidList = new ArrayList<>();
                ArrayList<String> mNicList = new ArrayList<>();

                String photoOne = "";

                for (Map<String, Object> data : list) {


                    type_nc =  data.get("type").toString().trim();
                    id_nc =  data.get("id").toString().trim();
                    // Names and nicknames of non-clone entries are decoded with lib.dec3. Clone
                    // entries are stored as received.
                    name_nc =  type_nc.contains("clone") ? data.get("name").toString().trim() : lib.dec3( data.get("name").toString() ).trim();
                    nickname_nc =  type_nc.contains("clone") ? data.get("nickname").toString().trim() : lib.dec3( data.get("nickname").toString() ).trim();
                    statusmsg_nc =  data.get("statusmsg").toString().trim();
                    rel_nc =  data.get("rel").toString().trim();
                    rel2_nc =  data.get("rel2").toString().trim();
                    old_nc =  data.get("old").toString().trim();
                    sex_nc =  data.get("sex").toString().trim();
                    new_nc =  data.get("newf").toString().trim();
                    photo_nc =  data.get("photo").toString().trim();
                    level_nc =  data.get("level").toString().trim();
                    exp_nc =  data.get("exp").toString().trim();
                    honor_nc =  data.get("honor").toString().trim();
                    mms_nc =  data.get("mms").toString().trim();






                    // Entries with an empty name are skipped entirely. Every other entry is saved
                    // as a friend, and only entries other than the own id become room members.
                    if(!name_nc.equals("")) {
                        mSqLdataHelper.insertFriendChat(type_nc, id_nc, name_nc, nickname_nc, statusmsg_nc, rel_nc, rel2_nc, old_nc, sex_nc, new_nc, photo_nc, level_nc, exp_nc, honor_nc, mms_nc);

                        if(!id_nc.equals(AppCon.myEmailid_enc)) {
                            mFidList.add(id_nc);
                            mNicList.add(nickname_nc);
                            photoOne = photo_nc;
                        }
                    }

                    Log.i("DB insrt LISTFRIENDCHAT", name_nc + "-"+ nickname_nc);
                }

                // The room's member rows are replaced wholesale, so members missing from this
                // response are dropped locally.
                mSqLdataHelper.deleteChatMemberAll(cid);

                for(int i=0; i < mFidList.size(); i++) {

                    String fid_temp = mFidList.get(i);

                    mSqLdataHelper.insertChatMember(cid, fid_temp);
                }

                // A stored room title is kept. Otherwise the other members' nicknames are joined
                // in response order, e.g. ["A","B"] gives "A, B".
                String tempRoomName = lib.getRoomTitle(cid);

                if(tempRoomName.equals("")) {
                    for(int i=0; i < mNicList.size(); i++) {

                        String nic = mNicList.get(i);

                        if(i == 0) {
                            tempRoomName = nic;
                        } else {
                            tempRoomName += ", " + nic;
                        }
                    }
                }


                // The member count includes the user; e.g. two other members give 3. A room photo
                // is kept only when at most one other member exists.
                int member_temp = mNicList.size() + 1;
                photoOne = mNicList.size() > 1 ? "" : photoOne;

                if(AppCon.testmode == 1) {
                    Log.w("MODE_LISTFRIENDCHAT", member_temp + "");
                }

                mSqLdataHelper.insertChatList(cid, tempRoomName, member_temp, photoOne);

                notiHandler.sendMessage(Message.obtain(notiHandler, 1, roomInfo));

            }

        }


    };



    /**
     * Receives the six-field room info. It refreshes a visible chat screen or chat list and
     * decides whether to post a notification; leave pushes never notify.
     */
    Handler notiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String tests = "a,b,c,d";
            String[] testParts = tests.split(",");
            Log.w("notiHandler", "tests.length: " + testParts.length);

            String message = msg.obj.toString().trim();

            String[] roomInfos = message.split("§");

            // Exactly six parts are required, matching the string u2u builds. Any other count is
            // only logged.
            if(roomInfos.length == 6 ) {

                String roomid = roomInfos[0];
                String fid = roomInfos[1];
                String ctype = roomInfos[2];
                String mode = roomInfos[3];
                String msgb = roomInfos[4];
                String msg_final = roomInfos[5];



                // When the open chat screen shows this room, no notification is posted; it is
                // refreshed instead, after adding the invited friend for invites. Pushes for other
                // rooms notify unless they are leaves.
                if (AppCon.Chat_WALL_ON) {

                    if(Chat_WALL.chatID.equals(roomid)) {



                        AppCon.logInTime = System.currentTimeMillis();

                        if(mode.equals("invite")) {
                            ((Chat_WALL)Chat_WALL.cContext).addFriendInvited();
                        }

                        ((Chat_WALL) Chat_WALL.cContext).getChatDataHandler.sendEmptyMessage(1);

                    } else {
                        if(!mode.equals("leave")) {
                            notice(roomid, fid, ctype, mode, msgb, msg_final, "chat");
                        }
                    }

                } else {


                    // With the main tab visible, the stop time is saved, the newMessage flag is
                    // raised and its chat list reloads, and a chat notification is still posted.
                    if (AppCon.tabmain_fragment_ON) {


                        long onStopTime = System.currentTimeMillis();


                        String onStopTime_s = onStopTime + "";
                        savePref("pass", "onstoptime", onStopTime_s);

                        TabMain_fragment.newMessage = true;
                        FirebaseCrashlytics.getInstance().setCustomKey("getChatDBData", "notiHandler firebasemessagingservice");


                        ((TabMain_fragment) TabMain_fragment.mContext).getChatDBData();

                        if( !mode.equals("leave") ) {

                            notice(roomid, fid, ctype, mode, msgb, msg_final, "chat");
                        }

                    } else {

                        // With neither screen visible the infotype is "intro", so notice makes the
                        // tap open intro instead of the chat room.
                        if( !mode.equals("leave") ) {

                            notice(roomid, fid, ctype, mode, msgb, msg_final, "intro");
                        }
                    }
                }

            } else {
                Log.w("notiHandler", "roominfos is missing!");
            }
        }
    };

    /**
     * Receives the network error text posted after the last failed member-list retry.
     */
    Handler failHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            String message = msg.obj.toString().trim();

        }
    };


    /**
     * Decoded lines of the raw naming table. Each setCallData call appends to it, so the lines
     * repeat after more than one call on the same service instance.
     */
    List<String> list_call = new ArrayList<>();

    /**
     * Default name and suffix, used until setCall finds a matching table line; the non-Korean
     * branch of setCall overwrites both.
     */
    String call = "저기요";
    String who = "님";



    /**
     * Reads the raw table line by line, decoding each with lib.dec. Exceptions are swallowed, so
     * the list may hold only the lines read before a failure.
     */
    private void setCallData() {

        Resources res = getResources();
        BufferedReader reader = null;

        try {
            InputStream is = res.openRawResource(R.raw.l000002);
            reader = new BufferedReader(new InputStreamReader(is));

            String readline;
            while ((readline = reader.readLine()) != null) {
                readline = lib.dec(readline);

                list_call.add(readline);
            }

        } catch (Exception e) {

        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the call and who fields used by filterCall. In the Korean locale they come from the
     * first matching table line. Otherwise an English word is chosen from the user's relation and
     * sex, with "You" as who.
     */
    public void setCall(String rel_user, String rel_fri, String psex, String sex_fri, String old_fri, String plname_i, String pfname_i) {

        if(AppCon.mlocale.equals("ko")) {

            call = "저기요";
            who = "님";

            if(list_call.size() > 0) {

                boolean having_suffix = false;

                for(int i=0; i < list_call.size(); i++) {

                    if(having_suffix == false) {

                        String call_temp = list_call.get(i);

                        // A line is used only if it does not start or end with "|", contains "|"
                        // and has no empty field. The seven nextToken calls below assume at least
                        // seven fields.
                        if(!call_temp.startsWith("|") & !call_temp.endsWith("|") & call_temp.contains("|") & !call_temp.contains("||") ) {

                            StringTokenizer st = new StringTokenizer(call_temp, "|");

                            String rel = st.nextToken();
                            String psex_t = st.nextToken();
                            String nsex = st.nextToken();
                            String old = st.nextToken();
                            String call1 = st.nextToken();
                            String call2 = st.nextToken();
                            String call3 = st.nextToken();

                            // "na" is stripped from the third option field before it is split for
                            // suffixes.
                            call3 = call3.replace("na", "");

                            // A line matches on the friend's relation, the user's sex, the
                            // friend's sex and the friend's age; rel_user plays no part in this
                            // branch.
                            if (rel_fri.equals(rel) & psex.equals(psex_t) & sex_fri.equals(nsex) & old_fri.equals(old)) {

                                // call and who are picked at random from the comma-separated
                                // options of the matched line.
                                String[] call4 = call1.split(",");
                                String[] call5 = call2.split(",");
                                String[] call6 = call3.split("/");

                                call = call4[(int) (Math.random() * call4.length)];
                                who = call5[(int) (Math.random() * call5.length)];

                                // Options with the user marker get the user's family and given
                                // names substituted for their placeholder words.
                                if (call.contains("유저_")) {

                                    call = call.replace("유저_", "").replace("성_", plname_i).replace("이름_", pfname_i);
                                }

                                if (who.contains("유저_")) {

                                    who = who.replace("유저_", "").replace("성_", plname_i).replace("이름_", pfname_i);
                                }

                                // The suffix field splits on "/" into two comma lists. The second
                                // is used when call ends in a final consonant, and only if
                                // present; the first is used otherwise, and one entry is picked at
                                // random.
                                if (!call.equals("오빠") & !call.equals("누나") & !call.equals("님")) {
                                    String random = "";

                                    // suffix list depends on whether the word ends with a final consonant
                                    if (lib.isEndsWithJongSung(call)) {

                                        if(call6.length > 1) {
                                            random = call6[1];
                                            call6 = random.split(",");
                                            random = call6[(int) (Math.random() * call6.length)];

                                            call += random;
                                        }

                                    } else {

                                        random = call6[0];
                                        call6 = random.split(",");
                                        random = call6[(int) (Math.random() * call6.length)];

                                        call += random;
                                    }
                                }

                                // who gets the extra syllable after a final consonant unless who
                                // or call is one of the listed words.
                                if(!who.equals("서방")&!who.equals("서방님")&!who.equals("형")&!who.equals("님")&!who.equals("마눌")&!who.equals("아들")&!who.equals("딸")&!who.equals("동생")) {
                                    if(!call.equals("서방")&!call.equals("서방님")&!call.equals("형")&!call.equals("님")&!call.equals("마눌")&!call.equals("아들")&!call.equals("딸")&!call.equals("동생")) {
                                        if(lib.isEndsWithJongSung(who)) {
                                            who += "이";
                                        }
                                    }
                                }

                                // Matching stops after the first accepted line, so earlier lines
                                // take precedence.
                                having_suffix = true;
                            }
                        }
                    }
                }
            }

        } else {

            // Non-Korean locales map the user's relation, combined with the user's sex for parents
            // and children, to a fixed English word. Any other relation falls back to the user's
            // given name.
            if(rel_user.equals("남친")) {
                call = "Sweetie";
            } else if(rel_user.equals("여친")) {
                call = "Honey";
            } else if(rel_user.equals("원수")) {
                call = "Hey";

            } else if((rel_user.equals("어머니")|rel_user.equals("아버지")) & psex.equals("남자")) {
                call = "Son";
            } else if((rel_user.equals("어머니")|rel_user.equals("아버지")) & psex.equals("여자")) {
                call = "Daughter";

            } else if((rel_user.equals("딸")|rel_user.equals("아들")) & psex.equals("남자")) {
                call = "Father";
            } else if((rel_user.equals("딸")|rel_user.equals("아들")) & psex.equals("여자")) {
                call = "Mother";

            } else if(rel_user.equals("팬(유명인)")|rel_user.equals("제자")) {
                call = "Sir";

            } else {
                call = pfname_i;
            }
            who = "You";
        }
    }
}
