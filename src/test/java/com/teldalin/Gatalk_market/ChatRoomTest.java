/*
 * Robolectric tests for the chat room screen as reached from the main chat list. They cover
 * opening and titles, closing on bad state, sending and resending, leaving, fetching messages and
 * read counts, clone rooms, and ads. Static helpers here are reused by ChatActionsTest. The user's
 * side goes through the UI, while Bora's side posts straight to the fake server (boraSays, post,
 * deliverTo). Outcomes are read from the server's rooms (serverRoom), the local tables (rows) and
 * the room's adapter (bubble, row). signedIn seeds both server users, the signed-in preferences,
 * two local friends and a bound Chat_DB service; every test depends on it.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.ChatData;
import com.teldalin.lib.Chatlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import server.ChatApi;
import server.UserApi;

/** The chat room's jobs, from the main screen's chat list (or the screen that opens the room). */
@Config(qualifiers = "ko")
public class ChatRoomTest extends AppTestBase {
    static final Lib lib = new Lib();
    /**
     * The user ids are enc3 encodings of the two addresses; SKY is a clone's fid.
     */
    static final String ME = lib.enc3("me@mail.example"), BORA = lib.enc3("bora@mail.example"), SKY = "clone_001";
    SQLdataHelper db;

    @Before
    public void signedIn() {
        // Shared database handle, which ChatActionsTest copies.
        db = SQLdataHelper.getInstance();
        for (String uid : new String[]{ME, BORA}) {
            Map<String, String> user = UserApi.newUser();
            // A name of the first four decoded characters, e.g. "bora" for BORA, which the
            // friend-choosing list later shows.
            user.put("name", lib.dec3(uid).substring(0, 4));
            user.put("term", "1");
            server.users.put(uid, user);
        }
        // Signed in as intro leaves it, the members fetched lately, ads bought off (the ads test turns them on).
        app().getSharedPreferences("mail_id", 0).edit().putString("mail_id", lib.enc2("me@mail.example")).commit();
        AppCon.myEmailid_enc = ME;
        // A fetch time of now makes the room treat the members as fresh; tests clear it to force a
        // member fetch.
        app().getSharedPreferences("getChatMember", 0).edit().putLong("getTime", System.currentTimeMillis()).commit();
        // "on" means ads are bought off; adsShowUnlessAdFree blanks it to turn them on.
        app().getSharedPreferences("product", 0).edit().putString("add", "on").commit();
        // Static flags outlive a test within the JVM, so they are reset here.
        AppCon.isCallInterAd = false;
        AppCon.backchange = 0;
        // Bora is stored as a user friend and SKY as a clone friend.
        friend(BORA, "user", "보라");
        friend(SKY, "clone", "하늘이");
        // The host's part: the room binds to the running service.
        Chat_DB service = Robolectric.buildService(Chat_DB.class).create().get();
        // Robolectric hands this service's binder to any bindService call for the Chat_DB
        // component.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), Chat_DB.class), service.onBind(null));
    }

    static ChatApi.Room serverRoom(String cid) {
        return ((ChatApi) server.areas.get("ChatApi")).rooms.get(cid);
    }

    void friend(String fid, String type, String nickname) {
        db.insertFriendChat(type, fid, nickname, nickname, "", "친구", "", "20", "여자", "0", "", "1", "0", "", "");
    }

    /** Bora, on her own phone, starts a room with the members named and says something. */
    static String boraSays(String text, String users, String clones) throws Exception {
        return post(new HttpHelper().insertMsgTemp(BORA, BORA, "tempRoomId_x", text, 1, "ko", "", "", users, clones,
                "", "", 0, "chatting", "", "")).getString("roomid");
    }

    static JSONObject post(Map<String, String> p) throws Exception {
        // Plain post to the main server's chat URL, with no files attached.
        return new JSONObject(HttpConnection.request(AppCon.IP_main_server + ConnectControler.URL, p, null));
    }

    /** The room as the local database holds it, with the members named. */
    void localRoom(String cid, String... fids) {
        // Member count includes the user, e.g. localRoom(cid, BORA, SKY) stores 3.
        db.insertChatList(cid, "", fids.length + 1, "");
        for (String fid : fids) db.insertChatMember(cid, fid);
    }

    /** Taps the room's row in the main screen's chat list and opens what it starts. */
    static Chat_WALL openFromList(String cid) {
        // A fully set-up main screen fills the static chatlistview from its chat-list fragment.
        TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
        ListView list = Chatlist_fragment.chatlistview;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row whose cid matches is clicked; with no match nothing is clicked.
            if (((Chatlist) list.getAdapter().getItem(i)).getCid().equals(cid)) list.performItemClick(null, i, i);
        }
        // The intent the main screen started, used to open the room.
        return open(shadowOf(tab).getNextStartedActivity());
    }

    /** The room's screen, short of drawing it: its layout listener re-lays it out on every pass. */
    static Chat_WALL open(Intent intent) {
        return Robolectric.buildActivity(Chat_WALL.class, intent).create().start().postCreate(null).resume().visible().get();
    }

    /**
     * Only the room id and fid are set: "일대일" opens a one-to-one room, "새로운채팅" a new group from
     * list_friend_choose.
     */
    static Chat_WALL open(String chatRoomId, String fid) {
        FriendInfo info = new FriendInfo();
        info.chatRoomId = chatRoomId;
        info.fid = fid;
        return open(new Intent(app(), Chat_WALL.class).putExtra("personinfo", info));
    }

    long rows(String table, String cid) {
        // Counts rows of the table whose cid column matches.
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table, "cid=?", new String[]{cid});
    }

    static ChatData bubble(Chat_WALL room, int fromEnd) {
        // fromEnd 0 is the last item; with two items, fromEnd 1 gives position 0, the date row.
        return room.m_adapter.getItem(room.m_adapter.getCount() - 1 - fromEnd);
    }

    static View row(Chat_WALL room, int fromEnd) {
        // A fresh row view built by the adapter with no recycled view, not the one on screen.
        return room.m_adapter.getView(room.m_adapter.getCount() - 1 - fromEnd, null, (ViewGroup) room.findViewById(R.id.list));
    }

    static void send(Chat_WALL room, String text) {
        ((EditText) room.findViewById(R.id.Chat)).setText(text);
        room.findViewById(R.id.Button).performClick();
    }

    static void idle(int seconds) {
        // Advances the main looper's clock, running tasks due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling afterwards runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static JSONObject deliverTo(String uid, String cid) throws Exception {
        // Bora's fetch for the room; the reply's "list" holds messages and "list2" unread counts.
        return post(new HttpHelper().deliverMsg(uid, cid, "thisroom"));
    }

    @Test
    public void roomOpensFromTheChatListWithItsTitleAndHistory() throws Exception {
        String cid = boraSays("안녕", ME, "");
        localRoom(cid, BORA);
        // One stored line marked unread, which opening the room clears, so newMsg() returns 0.
        db.insertChat(cid, BORA, "어제 재밌었어", "100", "100", 1, 0, 0, "user", "", "", "", "offline", "offline", true, "", "");
        db.updateChatListNewmePlus(cid);
        Chat_WALL room = openFromList(cid);
        // Two items: the date row and the stored line.
        waitFor(() -> room.m_adapter.getCount() == 2);
        assertEquals("보라", room.getSupportActionBar().getTitle());
        assertEquals("date", bubble(room, 1).getCtype());
        assertEquals("어제 재밌었어", bubble(room, 0).getMessage());
        assertEquals(0, lib.newMsg());
        assertTrue(AppCon.Chat_WALL_ON);
    }

    @Test
    public void oneToOneAndNewGroupRoomsGetTheirTitles() {
        Chat_WALL single = open("일대일", BORA);
        assertEquals("보라", single.getSupportActionBar().getTitle());
        // Before any message, a one-to-one room uses "tempRoomId_" plus the friend's fid.
        assertEquals("tempRoomId_" + BORA, Chat_WALL.chatID);

        AppCon.list_friend_choose.clear();
        lib.getFriendFriendDB();
        // Choosing all friends (Bora and SKY) gives a title counting three, the user included.
        AppCon.list_friend_choose.addAll(AppCon.list_friend);
        Chat_WALL group = open("새로운채팅", "");
        assertEquals("그룹 채팅 (3명)", group.getSupportActionBar().getTitle());
        assertTrue(Chat_WALL.chatID.startsWith("tempRoomId_"));
    }

    @Test
    public void roomClosesWithoutMembersOrAccountAndForABannedUser() {
        AppCon.list_friend_choose.clear();
        // With no chosen members the room finishes at once with the error_get_chatters toast.
        assertTrue(open("새로운채팅", "").isFinishing());
        assertEquals(app().getString(R.string.error_get_chatters), ShadowToast.getTextOfLatestToast());

        server.banned.add(ME);
        Chat_WALL banned = open("일대일", BORA);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // For a banned user the server refuses, and the dialog's confirm finishes the room.
        assertEquals(app().getString(R.string.server_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        confirm();
        assertTrue(banned.isFinishing());
        server.banned.clear();

        app().getSharedPreferences("mail_id", 0).edit().clear().commit();
        // With no saved address, the room sends the user to intro and finishes during create.
        AppCon.myEmailid_enc = "noemail";
        Chat_WALL noAccount = Robolectric.buildActivity(Chat_WALL.class,
                new Intent(app(), Chat_WALL.class).putExtra("personinfo", new FriendInfo())).create().get();
        assertEquals(intro.class.getName(), shadowOf(noAccount).getNextStartedActivity().getComponent().getClassName());
        assertTrue(noAccount.isFinishing());
    }

    @Test
    public void sentTextIsStoredAndReachesTheOthersAndARefusedOneOffersResend() throws Exception {
        String cid = boraSays("안녕", ME, "");
        localRoom(cid, BORA);
        Chat_WALL room = openFromList(cid);
        View sendButton = room.findViewById(R.id.Button);
        ((EditText) room.findViewById(R.id.Chat)).setText(" | |");
        assertFalse(sendButton.isEnabled());
        send(room, "반가워");
        assertFalse(sendButton.isEnabled());
        waitFor(() -> serverRoom(cid).messages.size() == 2);
        JSONArray toBora = deliverTo(BORA, cid).getJSONArray("list");
        assertEquals("반가워", toBora.getJSONObject(0).getString("msg"));
        waitFor(() -> bubble(room, 0).getMessage().equals("반가워"));
        assertEquals("1", bubble(room, 0).getSent());

        // room99 exists only locally, so its send is refused and the bubble is left unsent with
        // resend shown.
        localRoom("room99", BORA);
        Chat_WALL unknown = openFromList("room99");
        send(unknown, "여보세요");
        waitFor(() -> bubble(unknown, 0).getSent().equals("0"));
        assertEquals(View.VISIBLE, row(unknown, 0).findViewById(R.id.resend).getVisibility());
    }

    @Test
    public void leavingAOneToOneRoomDeletesItAndAGroupRoomTellsTheServer() throws Exception {
        String cid = boraSays("안녕", ME, SKY);
        localRoom(cid, BORA, SKY);
        localRoom("room98", BORA);
        Chat_WALL single = openFromList("room98");
        // Menu item 1 leaves; a one-to-one room is deleted locally, leaving only the group room in
        // the list.
        shadowOf(single).clickMenuItem(1);
        confirm();
        assertTrue(single.isFinishing());
        assertEquals(1, Chatlist_fragment.chatlistview.getAdapter().getCount());

        Chat_WALL group = openFromList(cid);
        // Port 1 is unreachable, so leaving the group fails with err_ntw2 and the room stays open.
        AppCon.IP_main_server = "http://127.0.0.1:1";
        shadowOf(group).clickMenuItem(1);
        confirm();
        waitFor(() -> app().getString(R.string.err_ntw2).equals(ShadowToast.getTextOfLatestToast()));
        AppCon.IP_main_server = "http://127.0.0.1:" + server.port();
        shadowOf(group).clickMenuItem(1);
        confirm();
        waitFor(group::isFinishing);
        // Once the server is back, it drops the user from the room and the list empties.
        assertFalse(serverRoom(cid).members.contains(ME));
        assertEquals(0, Chatlist_fragment.chatlistview.getAdapter().getCount());
    }

    @Test
    public void roomFetchesWaitingMessagesUnreadCountsAndMembers() throws Exception {
        String cid = boraSays("저녁 먹자", ME, SKY);
        localRoom(cid, BORA);
        // Cleared fetch time forces a member fetch.
        app().getSharedPreferences("getChatMember", 0).edit().clear().commit();
        Chat_WALL room = openFromList(cid);
        idle(3);
        waitFor(() -> room.m_adapter.getCount() == 2 && bubble(room, 0).getMessage().equals("저녁 먹자"));
        // read here, so the server counts Bora's message as read
        waitFor(() -> serverRoom(cid).messages.get(0).row.get("ctime") != null && readBy(cid));
        // Only Bora was stored locally, so a second row means SKY was fetched.
        waitFor(() -> rows("chatmember", cid) == 2);

        send(room, "좋아");
        waitFor(() -> serverRoom(cid).messages.size() == 2);
        String mine = serverRoom(cid).messages.get(1).row.get("ctime");
        // The user's own message starts unread by one, Bora.
        waitFor(() -> bubble(room, 0).getNotread().equals("1"));
        // Bora marks it read on the server.
        post(new HttpHelper().confirmMsg(BORA, cid, mine, "read"));
        // Three minutes pass so the room's delayed refresh picks up the new count.
        idle(180);
        waitFor(() -> bubble(room, 0).getNotread().equals("0"));
    }

    @Test
    public void groupMembersStoredLeaveTheUserOutOfTheFriendsToChoose() throws Exception {
        String cid = boraSays("모여", ME, SKY);
        localRoom(cid, BORA);
        app().getSharedPreferences("getChatMember", 0).edit().clear().commit();
        openFromList(cid);
        waitFor(() -> rows("chatmember", cid) == 2);
        ListView friends = open(Friendlist_choose.class, new Intent(app(), Friendlist_choose.class)
                .putExtra("personinfo", new FriendInfo())).findViewById(R.id.list1);
        // Only Bora and SKY are listed; the signed-in user is left out.
        assertEquals(2, friends.getCount());
        assertEquals("bora 하늘이", friends.getItemAtPosition(0) + " " + friends.getItemAtPosition(1));
    }

    /**
     * True when Bora's fetch reports the first message unread by one; any failure gives false so
     * polling continues.
     */
    private static boolean readBy(String cid) {
        try {
            return deliverTo(BORA, cid).getJSONArray("list2").getJSONObject(0).getString("notread").equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void leftRoomStopsAskingForMessages() throws Exception {
        String cid = boraSays("저녁 먹자", ME, "");
        localRoom(cid, BORA);
        TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
        Chatlist_fragment.chatlistview.performItemClick(null, 0, 0);
        ActivityController<Chat_WALL> room = Robolectric.buildActivity(Chat_WALL.class, shadowOf(tab).getNextStartedActivity());
        // The room is stopped right after resuming.
        room.create().start().postCreate(null).resume().pause().stop();
        idle(4);
        // Four seconds on, neither message code 0 nor 1 is still queued on the room's handler.
        assertFalse(room.get().getMsgHandler.hasMessages(0) || room.get().getMsgHandler.hasMessages(1));
    }

    @Test
    public void singleCloneRoomAsksForARatingAndChangesItsBackground() throws Exception {
        localRoom("room97", SKY);
        // A single clone room with background 'R', a background change turned on, and a picture at
        // the path the room reads.
        db.getWritableDatabase().execSQL("UPDATE friend SET background='R' WHERE fid=?", new Object[]{SKY});
        server.users.get(ME).put("backchange", "1");
        AppCon.backchange = 1;
        File picture = new File(lib.mSdPathCache(app()) + "CloneTalk/background/background_" + SKY + "1_f.jpg");
        picture.getParentFile().mkdirs();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picture));
        // A stored value under "timel" in the chat preferences; with it the room adds the rating
        // bubble within three seconds.
        app().getSharedPreferences("chat", 0).edit().putLong("timel", 5).commit();
        Chat_WALL room = openFromList("room97");
        idle(3);
        assertEquals(app().getString(R.string.rate), bubble(room, 0).getMessage());
        row(room, 0).findViewById(R.id.button01).performClick();
        // The rating button opens the app's market page.
        assertEquals("market://details?id=" + AppCon.pkg_name, shadowOf(room).getNextStartedActivity().getDataString());

        Drawable first = room.findViewById(R.id.layout).getBackground();
        assertTrue(first instanceof android.graphics.drawable.BitmapDrawable);
        // A minute later the background drawable has been replaced.
        idle(60);
        assertNotSame(first, room.findViewById(R.id.layout).getBackground());
    }

    @Test
    public void adsShowUnlessAdFree() {
        localRoom("room96", SKY);
        Chat_WALL adFree = openFromList("room96");
        idle(1);
        // Ad-free, no interstitial starts and the ad container stays empty.
        assertNull(shadowOf(adFree).getNextStartedActivity());
        assertEquals(0, ((ViewGroup) adFree.findViewById(R.id.layout_adam)).getChildCount());

        app().getSharedPreferences("product", 0).edit().putString("add", "").commit();
        // Ads on, with server ad logging enabled.
        server.adConfig.put("ad_log", "1");
        Chat_WALL room = openFromList("room96");
        idle(1);
        Intent inter = shadowOf(room).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), inter.getComponent().getClassName());
        assertTrue(AppCon.isCallInterAd);
        // Closing the interstitial clears the flag and records when it was shown.
        Robolectric.buildActivity(InterstitialActivity.class, inter).setup().get().findViewById(R.id.close).performClick();
        assertFalse(AppCon.isCallInterAd);
        assertTrue(app().getSharedPreferences("tad", 0).getLong("lasttimeshowedi", 0) > 0);
        idle(1);
        // One ad view is added after the interstitial closes.
        assertEquals(1, ((ViewGroup) room.findViewById(R.id.layout_adam)).getChildCount());
        // The server logs an ad_show line for the user.
        waitFor(() -> ((ChatApi) server.areas.get("ChatApi")).adLog.contains("ad_show " + ME + " adfit"));
        server.adConfig.clear();
    }

    // insertMyMsg's routing and the resend path

    @Test
    public void temporaryRoomBecomesTheServersAndCloneOnlyRelayWordsStayLocal() throws Exception {
        AppCon.list_friend_choose.clear();
        lib.getFriendFriendDB();
        AppCon.list_friend_choose.addAll(AppCon.list_friend);
        Chat_WALL group = open("새로운채팅", "");
        send(group, "모두 안녕");
        // the reply's thread adopts the server's id first, then moves the message to it
        waitFor(() -> !Chat_WALL.chatID.startsWith("tempRoomId_") && rows("chat", Chat_WALL.chatID) == 1L);
        assertTrue(serverRoom(Chat_WALL.chatID).members.containsAll(java.util.Arrays.asList(ME, BORA, SKY)));

        // A room between the user and SKY alone, opened by the user's own post.
        String cid = post(new HttpHelper().insertMsgTemp(ME, ME, "tempRoomId_y", "안녕", 1, "ko", "", "", "", SKY, "", "", 0,
                "chatting", "", "")).getString("roomid");
        localRoom(cid, SKY);
        Chat_WALL clone = openFromList(cid);
        send(clone, "끝말잇기 하자");
        // The first line stays local; only the second reaches the server after the opening
        // message. Both are stored locally, giving two rows.
        send(clone, "안녕 하늘아");
        waitFor(() -> serverRoom(cid).messages.size() == 2);
        assertEquals("안녕 하늘아", serverRoom(cid).messages.get(1).row.get("msg"));
        assertEquals(2L, rows("chat", cid));
    }

    @Test
    public void failedSendIsResentInItsBubble() throws Exception {
        String cid = boraSays("안녕", ME, "");
        localRoom(cid, BORA);
        Chat_WALL room = openFromList(cid);
        // Sends fail while the server is unreachable.
        AppCon.IP_main_server = "http://127.0.0.1:1";
        send(room, "들려?");
        waitFor(() -> bubble(room, 0).getSent().equals("0"));
        AppCon.IP_main_server = "http://127.0.0.1:" + server.port();
        row(room, 0).findViewById(R.id.resend).performClick();
        // Resend asks for confirmation first.
        confirm();
        waitFor(() -> serverRoom(cid).messages.size() == 2);
        idle(1);
        assertEquals("1", bubble(room, 0).getSent());
        // The resend updates the same bubble: still one local row, now marked sent.
        assertEquals(1L, rows("chat", cid));
    }
}
