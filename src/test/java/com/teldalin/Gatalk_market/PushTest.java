/*
 * Robolectric tests that feed pushes to the Firebase messaging service and to the older GcmMsgShow
 * service. Each test then checks the SQLite rows, the unread counter and the notification the app
 * posts. The @Before method seeds the fake server with three users, writes the signed-in identity
 * to preferences and AppCon, adds two friends and room1 with Bora, and launches the main tab
 * screen, so every test starts from the same state. data() builds each payload; push() or gcm()
 * delivers it; shown(), text() and tap() read back the one notification id the service reuses.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import server.ChatApi;
import server.UserApi;

/** Pushes as the services receive them, while the user is at the main screen. */
@Config(qualifiers = "ko")
public class PushTest extends AppTestBase {
    /**
     * ME, BORA and GOM go through lib.enc3 so they have the same form as AppCon.myEmailid_enc,
     * which is set to ME below; SKY is a clone's id and is used as it stands.
     */
    static final Lib lib = new Lib();
    static final String ME = lib.enc3("me@mail.example"), BORA = lib.enc3("bora@mail.example"),
            GOM = lib.enc3("gom@mail.example"), SKY = "clone_001";
    SQLdataHelper db;
    /**
     * data() reads ctime with a post-increment, so the first push carries "1000", the next "1001",
     * and so on, which gives every stored line its own time.
     */
    long ctime = 1000;

    @Before
    public void signedInAtTheMainScreen() {
        db = SQLdataHelper.getInstance();
        // Each pair is an id and a display name; a newUser map stored under the id makes the fake
        // server know that user, which the invite test's member fetch relies on.
        for (String[] uid : new String[][]{{ME, "나"}, {BORA, "보라"}, {GOM, "곰"}}) {
            Map<String, String> user = UserApi.newUser();
            user.put("name", uid[1]);
            server.users.put(uid[0], user);
        }
        // commit() writes synchronously, so the preferences are already on disk when the activity
        // and the services read them.
        app().getSharedPreferences("mail_id", 0).edit().putString("mail_id", lib.enc2("me@mail.example"))
                .putString("emailID_certify", ME).putString("type", "certify").commit();
        AppCon.myEmailid_enc = ME;
        // Set before any push; the first test later opens a Chat_WALL itself to reach the case
        // where an incoming line refreshes the open room instead of notifying.
        AppCon.Chat_WALL_ON = false;
        db.insertFriendChat("user", BORA, "보라", "보라", "", "친구", "친구", "2", "여자", "0", "", "1", "0", "", "");
        // The clone friend's display name 하늘이 is what the "indi" pushes later send as fid, while
        // its id SKY is the member of room7.
        db.insertFriendChat("clone", SKY, "하늘이", "하늘이", "", "친구", "친구", "2", "여자", "0", "", "1", "0", "", "");
        // room1 with Bora is the room data() addresses by default; other rooms are added inside
        // the tests that need them.
        room("room1", BORA);
        Robolectric.buildActivity(TabMain_fragment.class).setup();
    }

    void room(String cid, String fid) {
        db.insertChatList(cid, "", 2, "");
        db.insertChatMember(cid, fid);
    }

    long rows(String table, String cid) {
        // Counts the rows of a table whose cid matches, for example rows("chat", "room1") is 1
        // after one stored push.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, "cid=?", new String[]{cid});
    }

    String stored(String column, String cid, String fid) {
        // Takes the newest row for that room and sender, by _id descending; the column name is
        // spliced into the SQL text, so it must be one the tests pass.
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), "SELECT " + column + " FROM chat WHERE cid=? AND fid=?"
                + " ORDER BY _id DESC LIMIT 1", new String[]{cid, fid});
    }

    /** Every key the server sends, a chat line from Bora in room1 unless the pairs given say otherwise. */
    Map<String, String> data(String... keyValues) {
        Map<String, String> data = new HashMap<>();
        // Optional keys start empty so the service always finds every key, even when a test does
        // not set it.
        for (String key : new String[]{"msg_info", "cate", "situ", "pkg", "did", "msgb", "emoti", "photosend"}) data.put(key, "");
        data.putAll(Map.of("mode", "u2u", "roomid", "room1", "fid", BORA, "msg", "안녕", "ctype", "user", "ctime", "" + ctime++));
        // Arguments are read as key, value pairs that override the defaults, e.g. push("msg", "또
        // 왔어") replaces 안녕; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        return data;
    }

    void push(String... keyValues) {
        // A new service is created for every push and called the way Firebase would call it;
        // idling the main looper afterwards lets posted work finish before the asserts.
        Robolectric.buildService(FireBaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("server", data(keyValues), null));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The legacy service, started with the same fields as extras (room id "cid", time "time"). */
    void gcm(String... keyValues) {
        Intent intent = new Intent(app(), GcmMsgShow.class);
        for (Map.Entry<String, String> e : data(keyValues).entrySet()) {
            // The legacy service reads the room as "cid" and the time as "time"; no other sent key
            // contains "roomid" or "ctime", so only those two keys are renamed.
            intent.putExtra(e.getKey().replace("roomid", "cid").replace("ctime", "time"), e.getValue());
        }
        // startCommand runs onStartCommand with flags 0 and start id 1; the looper is not idled
        // here, so callers wait with waitFor.
        Robolectric.buildService(GcmMsgShow.class, intent).create().startCommand(0, 1);
    }

    static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static Notification shown() {
        // Always reads FireBaseMessagingService.NOTIFICATION_ID, so each notification replaces the
        // last and this returns null when none has been posted.
        return shadowOf(notifications()).getNotification(FireBaseMessagingService.NOTIFICATION_ID);
    }

    static String text() {
        return shown().extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    static Intent tap() {
        return shadowOf(shown().contentIntent).getSavedIntent();
    }

    @Test
    public void chatPushIsStoredCountedAndNotifiedOrRefreshesTheOpenRoom() {
        push();
        assertEquals(1, rows("chat", "room1"));
        assertEquals(1, lib.newMsg());
        assertEquals("보라 - 안녕", text());
        FriendInfo info = tap().getParcelableExtra("personinfo");
        assertEquals("noti", info.Q);

        // Chat_DB is bound by hand so that the room screen opened from the tap intent can reach it
        // under Robolectric.
        Chat_DB service = Robolectric.buildService(Chat_DB.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), Chat_DB.class), service.onBind(null));
        Chat_WALL room = ChatRoomTest.open(tap());
        waitFor(() -> room.m_adapter.getCount() > 0 && ChatRoomTest.bubble(room, 0).getMessage().equals("안녕"));
        // Cleared so that the final size check proves the second push posted nothing while room1
        // was open.
        notifications().cancelAll();
        push("msg", "또 왔어");
        waitFor(() -> ChatRoomTest.bubble(room, 0).getMessage().equals("또 왔어"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void invitePushFetchesTheMembersAndUnaddressedPushesFindTheirRooms() {
        ChatApi.Room room5 = new ChatApi.Room();
        room5.members.addAll(Arrays.asList(ME, BORA, GOM));
        ((ChatApi) server.areas.get("ChatApi")).rooms.put("room5", room5);
        room("room5", BORA);
        // room5's members on the server are me, Bora and Gom; the invite push is expected to leave
        // two chat rows and two member rows for it.
        push("mode", "invite", "roomid", "room5", "msg", "곰 왔어", "msg_info", "보라님이 곰님을 초대했습니다.");
        waitFor(() -> shown() != null);
        assertEquals(2, rows("chat", "room5"));
        assertEquals(2, rows("chatmember", "room5"));
        assertEquals("보라 - 곰 왔어", text());

        // "sendMultiMsg" names no real room; the line is expected in a room named "tempRoomId_"
        // followed by the sender id.
        push("roomid", "sendMultiMsg", "fid", GOM, "msg", "대신 전해");
        assertEquals(1, rows("chat", "tempRoomId_" + GOM));

        room("room7", SKY);
        app().getSharedPreferences("profile", 0).edit().putString("psex", "남자").putString("pfname", "민수").commit();
        // Routed by the clone's display name to room7; _호칭_ is filled from the profile, so with
        // pfname 민수 and psex 남자 the stored line reads 민수야 잘 잤어?.
        push("roomid", "indi", "fid", "하늘이", "ctype", "clone", "msg", "_호칭_ 잘 잤어?");
        assertEquals("민수야 잘 잤어?", stored("msg", "room7", SKY));
        // With receivemessage OFF the second clone push is not stored, so room7 keeps its one row.
        app().getSharedPreferences("setting", 0).edit().putString("receivemessage", "OFF").commit();
        push("roomid", "indi", "fid", "하늘이", "ctype", "clone");
        assertEquals(1, rows("chat", "room7"));
    }

    @Test
    public void readPushWithoutAChatmodeLowersTheUnreadCount() {
        // An outgoing line at time 500 that the read push below, matched by ctime 500 and sent
        // without a chatmode key, should mark as read.
        db.insertChat("room1", ME, "봤어?", "500", "500", 0, 1, 1, "user", "", "", "", "", "", true, "", "");
        push("mode", "u2u_read_msg", "ctime", "500", "msg", "read");
        assertEquals("0", stored("notread", "room1", ME));
    }

    @Test
    public void noticeOpensIntroAndRecoOpensTheMarketPage() {
        push("mode", "notice", "title", "공지", "msg", "점검합니다", "ticker", "공지");
        assertEquals("notice", shown().getChannelId());
        assertEquals(intro.class.getName(), tap().getComponent().getClassName());
        push("mode", "reco", "title", "추천", "msg", "새 앱", "pkg", "com.example.app");
        assertEquals("market://details?id=com.example.app", tap().getDataString());
    }

    @Test
    public void legacyServiceStoresNotifiesAndTakesReadReceipts() {
        gcm("msg", "예전 방식");
        waitFor(() -> shown() != null);
        assertEquals("보라 - 예전 방식", text());
        assertEquals(Chat_WALL.class.getName(), tap().getComponent().getClassName());
        db.insertChat("room1", ME, "봤어?", "500", "500", 0, 1, 1, "user", "", "", "", "", "", true, "", "");
        // The same read receipt through the legacy service; it is started without idling, so the
        // check polls until notread becomes "0".
        gcm("mode", "u2u_read_msg", "ctime", "500", "msg", "read");
        waitFor(() -> stored("notread", "room1", ME).equals("0"));
    }

    // Routing rules

    @Test
    public void blockedSendersAndEmptyPushesAreDroppedAndNotimsgOffHidesTheText() {
        // An empty message is dropped, and so is a push from a sender marked blocked; neither
        // stores a row nor notifies.
        push("msg", "");
        db.updateFriendBlock(BORA, "1");
        push();
        assertEquals(0, rows("chat", "room1"));
        assertNull(shown());
        db.updateFriendBlock(BORA, "");
        // With notimsg OFF the notification shows the generic new_msg string instead of the
        // message.
        app().getSharedPreferences("setting", 0).edit().putString("notimsg", "OFF").commit();
        push("msg", "비밀");
        assertEquals(app().getString(R.string.new_msg), text());
    }

    void roomNoti(String key, String value) {
        // Columns are positional: room id, key, value; INSERT OR REPLACE lets a later call
        // overwrite the earlier setting for room1.
        db.getWritableDatabase().execSQL("INSERT OR REPLACE INTO roomnoti VALUES ('room1', ?, ?)", new Object[]{key, value});
    }

    @Test
    public void channelComesFromTheSettingsTheRoomTheReceiveMethodOrTheAlarm() {
        for (String title : new String[]{"기본", "벨", "알람"}) {
            // The three channels are created first so that the names the service picks already
            // exist.
            NotiManager.createChannel(app(), title, "content://media/" + title, title, NotificationManager.IMPORTANCE_DEFAULT);
        }
        // Channel order checked below: the notititle setting gives 기본, a room title overrides it
        // with 벨, a room "off" gives mute, a clone's push gives vibration, and an alarm chatmode
        // uses the alarm row named by msgb, giving 알람.
        app().getSharedPreferences("setting", 0).edit().putString("notititle", "기본").putString("receivemethod", "진동").commit();
        push();
        assertEquals("기본", shown().getChannelId());
        roomNoti("title", "벨");
        push();
        assertEquals("벨", shown().getChannelId());
        roomNoti("off", "off");
        push();
        assertEquals("mute", shown().getChannelId());

        room("room7", SKY);
        push("roomid", "room7", "fid", SKY, "ctype", "clone");
        assertEquals("vibration", shown().getChannelId());
        db.insertAlarm("9", "아침", "AM", 7, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, "content://media/알람", "알람", 81, "", 1, "room7");
        push("roomid", "room7", "fid", SKY, "ctype", "clone", "chatmode", "u2u_alarm", "msgb", "9");
        assertEquals("알람", shown().getChannelId());
    }
}
