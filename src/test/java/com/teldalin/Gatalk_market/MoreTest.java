/*
 * Tests the More tab of the main screen under the Korean locale, because the expectations compare
 * Korean strings and the news_ko.html page. Before each test the user is signed in as ME with a
 * fresh server user; the static AppCon friend lists, which outlive a test, are cleared; and
 * Chat_DB is created, because later steps call Chat_DB.mContext. Friends are written straight into
 * SQLdataHelper and reloaded. Navigation is followed with started(...) on the launching screen and
 * open(...) on the intent it returned, and screen results are handed back with receiveResult.
 */
package com.teldalin.Gatalk_market;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.lockscreen.StartLockScreen;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.UserApi;

/** The More tab of the main screen and the screens its buttons open. */
@Config(qualifiers = "ko")
public class MoreTest extends AppTestBase {
    /**
     * Static because ME is computed from it when the class loads.
     */
    static final Lib lib = new Lib();
    /**
     * ME is the server key of the signed-in account, and SKY is the fid of the clone used
     * throughout.
     */
    static final String ME = lib.enc3("more@mail.example"), SKY = "clone_001";

    /**
     * myInfo is set to null so the signed-in user's profile is loaded again.
     */
    @Before
    public void signedIn() {
        Map<String, String> user = UserApi.newUser();
        user.put("name", "모어");
        server.users.put(ME, user);
        AppCon.myEmailid_enc = ME;
        AppCon.myInfo = null;
        AppCon.list_friend.clear();
        AppCon.list_friend_teachable.clear();
        Robolectric.buildService(Chat_DB.class).create();
    }

    /** A friend in the local table, as the friend-list sync stores it, then the lists reloaded. */
    static void friend(String fid, String type, String nickname, String manager) {
        // Inserted as type and fid, with the nickname used for both name columns.
        SQLdataHelper.getInstance().insertFriendChat(type, fid, nickname, nickname, "", "친구", "", "2", "여자", "0", "",
                "1", "0", "", "");
        // The manager column decides whose clone it is; passing ME makes the signed-in user its
        // manager, which the multi-message tests need.
        SQLdataHelper.getInstance().updateFriendTeach(fid, "1", manager);
        // Reloads the AppCon friend lists from the table, so screens opened afterwards see the
        // friend.
        lib.getFriendFriendDB();
    }

    /**
     * Idling after the tab click lets the More tab's posted work finish. The controller is
     * returned so a test can pause and resume the screen.
     */
    static ActivityController<TabMain_fragment> openMore() {
        ActivityController<TabMain_fragment> tab = Robolectric.buildActivity(TabMain_fragment.class).setup();
        tab.get().findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return tab;
    }

    /** The user picks the entry of the spinner. */
    static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // Idle so the spinner's onItemSelected runs and stores its value before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Picks by displayed text, at each position that matches; if no entry matches, nothing is
     * picked and nothing fails.
     */
    static void pick(Activity screen, int spinner, String value) {
        Spinner s = (Spinner) screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(value)) pick(screen, spinner, i);
        }
    }

    /**
     * Null when no toast has been shown yet.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void moreButtonsOpenTheirScreensAndTheBadgesFollowTheCornersOpened() {
        // The server's quote list gets one entry by ME with SKY. The quot screen shows it as the
        // user's name, the clone's name in parentheses, then the message on its own line.
        Map<String, String> quote = new LinkedHashMap<>();
        quote.put("uid", ME);
        quote.put("fid", SKY);
        quote.put("msg", "오늘을 살자");
        quote.put("time", "" + System.currentTimeMillis());
        server.quots.add(quote);
        ActivityController<TabMain_fragment> controller = openMore();
        TabMain_fragment tab = controller.get();
        // Each badge shows "N" at first and is empty after the pause and resume at the end of the
        // test.
        int[] badges = {R.id.t2, R.id.t4, R.id.t7, R.id.t10, R.id.t11};
        for (int badge : badges) assertEquals("N", text(tab, badge));
        // Without KakaoTalk installed the share row is hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.LayoutKakao).getVisibility());

        // Each button is paired with the screen it must start. Button03 and Button10 both open
        // TeachSmart and differ only in the personinfo name passed.
        Object[][] buttons = {{R.id.Button01, myprofile.class}, {R.id.Button02, choosefriend2.class},
                {R.id.Button03, TeachSmart.class}, {R.id.Button04, Setting.class}, {R.id.Button05, Point.class},
                {R.id.Button06, itemstore.class}, {R.id.Button08, StartLockScreen.class},
                {R.id.Button09, AlarmlistV.class}, {R.id.Button10, TeachSmart.class}, {R.id.Button11, news.class}};
        Map<Integer, Intent> opened = new LinkedHashMap<>();
        for (Object[] b : buttons) {
            tab.findViewById((Integer) b[0]).performClick();
            opened.put((Integer) b[0], started(tab, (Class<?>) b[1]));
        }
        // Opening your own profile passes where = "3".
        assertEquals("3", ((FriendInfo) opened.get(R.id.Button01).getParcelableExtra("personinfo")).where);
        assertEquals("homework0917", ((FriendInfo) opened.get(R.id.Button03).getParcelableExtra("personinfo")).name);
        assertEquals("translate0705", ((FriendInfo) opened.get(R.id.Button10).getParcelableExtra("personinfo")).name);
        // Setting and news are opened, not just started, so those corners count as visited for the
        // badge check.
        open(Setting.class, opened.get(R.id.Button04));
        ViewGroup page = (ViewGroup) open(news.class, opened.get(R.id.Button11)).findViewById(android.R.id.content);
        // The news page is loaded from the main server with the locale's suffix.
        assertEquals(AppCon.IP_main_server + "/news/news_ko.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());

        // The quotes: without ad-free the full-screen ad comes over the list, which the server fills.
        tab.findViewById(R.id.Button07).performClick();
        // Without ad-free the interstitial is started before the quote list.
        started(tab, InterstitialActivity.class);
        quot quotes = open(quot.class, started(tab, quot.class));
        ListView list = (ListView) quotes.findViewById(R.id.list1);
        // The list is filled from the server asynchronously, hence the wait for its one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("모어 (하늘이) "));
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("\n오늘을 살자"));

        // Pausing and resuming makes the tab refresh its badges after the corners were visited.
        controller.pause().resume();
        for (int badge : badges) assertEquals("", text(tab, badge));
    }

    @Test
    public void settingsAreStoredWhereTheAppReadsThemAndTheRoomTakesTheTextSize() {
        // SKY becomes a clone friend so that room1 can have it as a member.
        friend(SKY, "clone", "하늘이", "");
        TabMain_fragment tab = openMore().get();
        tab.findViewById(R.id.Button04).performClick();
        Setting setting = open(Setting.class, started(tab, Setting.class));
        pick(setting, R.id.textsize, "22");
        pick(setting, R.id.notimsg, "OFF");
        pick(setting, R.id.receivemessage, "OFF");
        pick(setting, R.id.replytime, "5");
        pick(setting, R.id.orientation, "세로");
        SharedPreferences prefs = app().getSharedPreferences("setting", 0);
        // textsize is stored as a long; the other settings are stored as strings.
        assertEquals(22, prefs.getLong("textsize", 0));
        assertEquals("OFF OFF 5 세로", prefs.getString("notimsg", "") + " " + prefs.getString("receivemessage", "") + " "
                + prefs.getString("replytime", "") + " " + prefs.getString("orientation", ""));
        // A newly opened Setting screen preselects the stored text size.
        assertEquals("22", ((Spinner) open(Setting.class, new Intent()).findViewById(R.id.textsize)).getSelectedItem());

        SQLdataHelper db = SQLdataHelper.getInstance();
        // room1 with SKY as its member and one message from it gives the room a row to measure.
        db.insertChatList("room1", "", 2, "");
        db.insertChatMember("room1", SKY);
        db.insertChat("room1", SKY, "안녕", "100", "100", 1, 0, 0, "clone", "", "", "", "offline", "offline", true, "", "");
        app().getSharedPreferences("product", 0).edit().putString("add", "on").commit();
        app().getSharedPreferences("getChatMember", 0).edit().putLong("getTime", System.currentTimeMillis()).commit();
        // Binding Chat_DB returns its own binder, so the room's bindService connects under
        // Robolectric.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), Chat_DB.class),
                Chat_DB.mContext.onBind(null));
        Chat_WALL room = ChatRoomTest.open("room1", "");
        waitFor(() -> room.m_adapter.getCount() > 1);
        // The text size of 22 chosen in Setting is applied to the message rows in the room.
        assertEquals(22f, ((TextView) ChatRoomTest.row(room, 0).findViewById(R.id.bottomtext1)).getTextSize(), 0.01);
    }

    @Test
    public void myProfileFromMoreIsStoredSentAndShownAgain() throws Exception {
        TabMain_fragment tab = openMore().get();
        tab.findViewById(R.id.Button01).performClick();
        myprofile profile = open(myprofile.class, started(tab, myprofile.class));
        ((EditText) profile.findViewById(R.id.nickname)).setText("달님");
        ((Spinner) profile.findViewById(R.id.sex)).setSelection(1);
        ((EditText) profile.findViewById(R.id.age)).setText("27");
        // A real 200 by 200 PNG is written to the cache, so the picked image can be decoded.
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo button starts a picker, and its result is delivered with the file's Uri.
        profile.findViewById(R.id.photo_choose).performClick();
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        profile.findViewById(R.id.save).performClick();
        // Saving talks to the server, so the screen finishes only later.
        waitFor(profile::isFinishing);

        Map<String, String> user = server.users.get(ME);
        // Spinner position 1 is stored as "여자" on the server, in AppCon and in the "profile"
        // preferences.
        assertEquals("달님 여자 27", user.get("name") + " " + user.get("sex") + " " + user.get("age"));
        assertEquals("달님 여자 27", AppCon.mynamef + " " + AppCon.mysex + " " + AppCon.myage);
        assertEquals("여자", app().getSharedPreferences("profile", 0).getString("psex", ""));
        // The server returns the photo key. The local thumbnail myprofile_t.png must match the
        // image the server stored under that key plus "1".
        assertEquals(user.get("photo"), AppCon.myInfo.getPhoto());
        byte[] thumb = Files.readAllBytes(new File(lib.mSdPathCache(app()) + "myprofile_t.png").toPath());
        assertArrayEquals(thumb, server.images.get(user.get("photo") + "1"));

        // Opening the profile again shows the saved values, with the sex spinner at position 1.
        tab.findViewById(R.id.Button01).performClick();
        myprofile again = open(myprofile.class, started(tab, myprofile.class));
        assertEquals("달님 27 1", text(again, R.id.nickname) + " " + text(again, R.id.age) + " "
                + ((Spinner) again.findViewById(R.id.sex)).getSelectedItemPosition());
    }

    @Test
    public void teachSettingsPickedInTheChooserAreKeptWithTheLesson() {
        friend(SKY, "clone", "하늘이", "");
        TabMain_fragment tab = openMore().get();
        tab.findViewById(R.id.Button02).performClick();
        Intent request = started(tab, choosefriend2.class);
        choosefriend2 choose = open(choosefriend2.class, request);
        pick(choose, R.id.clone, "하늘이");
        pick(choose, R.id.rel, "친구");
        // personalised, only on tomorrow's weekday (the list: weekend, weekdays, Sunday..Saturday)
        pick(choose, R.id.teach, 1);
        pick(choose, R.id.ani, 2);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. With Sunday at position 2, a Wednesday
        // (4) gives 4 % 7 + 2 = 6, which is Thursday, and a Saturday gives 2, which is Sunday.
        pick(choose, R.id.dayofweek, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 2);
        // Menu item 1 confirms the choice.
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        assertTrue(choose.isFinishing());
        // The chooser's result goes back to the tab, which then starts TeachSmart with the chosen
        // clone and relation.
        shadowOf(tab).receiveResult(request, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        Intent teach = started(tab, TeachSmart.class);
        assertEquals("me", ((FriendInfo) teach.getParcelableExtra("personinfo")).name);
        assertEquals(SKY + " 하늘이 친구 1 5", teach.getStringExtra("fid") + " " + teach.getStringExtra("nickname") + " "
                + teach.getStringExtra("rel") + " " + teach.getIntExtra("clonei", 0) + " " + teach.getIntExtra("reli", 0));
        TeachSmart lesson = open(TeachSmart.class, teach);
        ((EditText) lesson.findViewById(R.id.ask)).setText("뭐 해");
        ((EditText) lesson.findViewById(R.id.answer)).setText("공부해");
        lesson.findViewById(R.id.save).performClick();
        // The clone answers the taught question in room1. The lesson applies only to tomorrow, so
        // today its reply is not the one that was taught.
        Chat_DB.mContext.cloneLine("0", "뭐 해", "", SKY, "room1", "vibration");
        assertTrue(DatabaseUtils.stringForQuery(SQLdataHelper.getInstance().getReadableDatabase(),
                "SELECT msg FROM chat WHERE cid='room1'", null).endsWith("무슨 말인지 모르겠어. 가르쳐 줄래?"));

        // personalised with the day left at 항상 and only the part of the day set: kept with no day
        tab.findViewById(R.id.Button02).performClick();
        request = started(tab, choosefriend2.class);
        choose = open(choosefriend2.class, request);
        pick(choose, R.id.clone, "하늘이");
        pick(choose, R.id.teach, 1);
        // TIME_OF_HOUR maps the current hour to its part-of-day entry, so the lesson applies now.
        pick(choose, R.id.time, Chat_DB.TIME_OF_HOUR[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]);
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        shadowOf(tab).receiveResult(request, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        lesson = open(TeachSmart.class, started(tab, TeachSmart.class));
        ((EditText) lesson.findViewById(R.id.ask)).setText("졸려");
        ((EditText) lesson.findViewById(R.id.answer)).setText("좀 자");
        lesson.findViewById(R.id.save).performClick();
        // A lesson for a part of the day with the day left at 항상 is stored with week "0" and empty
        // sd and ed, and the clone gives the taught answer at once.
        assertEquals("0||", DatabaseUtils.stringForQuery(SQLdataHelper.getInstance().getReadableDatabase(),
                "SELECT week || '|' || sd || '|' || ed FROM teach WHERE ask='졸려'", null));
        Chat_DB.mContext.cloneLine("0", "졸려", "", SKY, "room1", "vibration");
        assertTrue(DatabaseUtils.stringForQuery(SQLdataHelper.getInstance().getReadableDatabase(),
                "SELECT msg FROM chat WHERE cid='room1' ORDER BY rowid DESC LIMIT 1", null).endsWith("좀 자"));
    }

    @Test
    public void subjectChangeChosenAfterAnAutoChatIsTheModeReturned() {
        friend(SKY, "clone", "하늘이", "");
        TabMain_fragment tab = openMore().get();
        tab.findViewById(R.id.Button02).performClick();
        choosefriend2 choose = open(choosefriend2.class, started(tab, choosefriend2.class));
        // teach is set to position 2 and then btalk to 3, before teach is switched to 3. The
        // returned mode must be 7, with the change_subject_info text.
        pick(choose, R.id.teach, 2);
        pick(choose, R.id.btalk, 3);
        pick(choose, R.id.teach, 3);
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("7 " + app().getString(R.string.change_subject_info), result.getIntExtra("teachmode", 0) + " " + result.getStringExtra("info"));
    }

    @Test
    public void multiMessageNeedsAnAllowedTextAndGoesToTeachSmartAsProxyTalk() {
        // Only SKY is managed by ME, so in multi-message mode (teachmode 500) the clone spinner
        // holds that one clone.
        friend(SKY, "clone", "하늘이", ME);
        friend("clone_002", "clone", "바다", "");
        choosefriend2 choose = open(choosefriend2.class,
                new Intent(app(), choosefriend2.class).putExtra("teachmode", 500).putExtra("rsex", 0));
        assertEquals(1, ((Spinner) choose.findViewById(R.id.clone)).getCount());
        // Confirming with no text gives input_msg_err; a refused word gives prohit and keeps the
        // screen open.
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(app().getString(R.string.input_msg_err), toast());
        EditText text = (EditText) choose.findViewById(R.id.editText0);
        text.setText("시발");
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(app().getString(R.string.prohit), toast());
        assertFalse(choose.isFinishing());
        text.setText("잘 자");
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        // An allowed text goes on to TeachSmart as personinfo, named 대리톡 and carrying the text in
        // A.
        Intent teach = started(choose, TeachSmart.class);
        FriendInfo info = teach.getParcelableExtra("personinfo");
        assertEquals("대리톡 잘 자 " + SKY + " 500", info.name + " " + info.A + " " + teach.getStringExtra("fid") + " "
                + teach.getIntExtra("teachmode", 0));
    }

    /** The manager's clone SKY, and the server's users who have it as a friend: {account, sex, relation}. */
    static void managedCloneWithUsers(String[]... users) {
        // The manager is set both locally and in the server's clone record. Pushes are cleared so
        // that only this test's sends are counted.
        friend(SKY, "clone", "하늘이", ME);
        server.clones.get(SKY).put("manager", ME);
        server.pushes.clear();
        for (String[] u : users) {
            Map<String, String> user = UserApi.newUser();
            user.put("sex", u[1]);
            server.users.put(lib.enc3(u[0]), user);
            // Each user is given a friend row for SKY, with the relation in both rel and rel2.
            Map<String, String> row = new LinkedHashMap<>(Map.of("id", SKY, "rel", u[2], "rel2", u[2]));
            server.friends.put(lib.enc3(u[0]), new ArrayList<>(List.of(row)));
        }
    }

    @Test
    public void multiMessageFromTheManagedClonesProfileReachesItsUsersOfTheRelationAndSexChosen() {
        // Only the first user is both 여자 and 친구, so only that user gets the push.
        managedCloneWithUsers(new String[]{"bora@mail.example", "여자", "친구"}, new String[]{"gom@mail.example", "남자", "친구"},
                new String[]{"hana@mail.example", "여자", "여친"});
        ProfileView profile = openProfile(SKY);
        profile.findViewById(R.id.btn_multi).performClick();
        choosefriend2 choose = open(choosefriend2.class, started(profile, choosefriend2.class));
        pick(choose, R.id.rel, "친구");
        pick(choose, R.id.usex, "여자");
        ((EditText) choose.findViewById(R.id.editText0)).setText("다들 안녕");
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        TeachSmart teach = open(TeachSmart.class, started(choose, TeachSmart.class));
        teach.findViewById(R.id.save).performClick();
        waitFor(teach::isFinishing);
        assertEquals(app().getString(R.string.multi_msg_sent), toast());
        String bora = lib.enc3("bora@mail.example");
        assertEquals(Set.of(bora), server.pushes.keySet());
        // on her device it arrives as the sendMultiMsg push
        Robolectric.buildService(FireBaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage("server", server.pushes.get(bora).get(0), null));
        assertEquals("다들 안녕", DatabaseUtils.stringForQuery(SQLdataHelper.getInstance().getReadableDatabase(),
                "SELECT msg FROM chat WHERE cid=?", new String[]{"tempRoomId_" + SKY}));
    }

    @Test
    public void multiMessageIsOnlyForTheManagerAndSendsNothingToNobodyOrWithoutTheServer() {
        managedCloneWithUsers(new String[]{"bora@mail.example", "여자", "친구"});
        friend("clone_002", "clone", "바다", "");
        // The multi button is hidden on the profile of a clone the user does not manage.
        assertEquals(View.GONE, openProfile("clone_002").findViewById(R.id.btn_multi).getVisibility());
        FriendInfo info = new FriendInfo();
        info.name = "대리톡";
        info.A = "누구 없니";
        // TeachSmart is opened directly, with what choosefriend2 would pass, and with a relation
        // that no user has: the save ends with multi_msg_nobody.
        TeachSmart teach = open(TeachSmart.class, new Intent(app(), TeachSmart.class).putExtra("personinfo", info)
                .putExtra("fid", SKY).putExtra("rel", "원수"));
        teach.findViewById(R.id.save).performClick();
        waitFor(() -> app().getString(R.string.multi_msg_nobody).equals(toast()));
        // With the server unreachable the save shows err_ntw, the screen stays open, and no push
        // is stored.
        AppCon.IP_main_server = "http://127.0.0.1:1";
        ((EditText) teach.findViewById(R.id.answer)).setText("안녕");
        teach.findViewById(R.id.save).performClick();
        waitFor(() -> app().getString(R.string.err_ntw).equals(toast()));
        assertFalse(teach.isFinishing());
        assertTrue(server.pushes.isEmpty());
    }

    @Test
    public void wordRelayFromMoreNeedsAFriendAndOpensARoomWithTheFriendsPicked() {
        TabMain_fragment tab = openMore().get();
        tab.findViewById(R.id.Button12).performClick();
        assertEquals(app().getString(R.string.nofriend_info), toast());
        // With no friends, Button12 only shows nofriend_info and starts nothing.
        assertNull(shadowOf(tab).getNextStartedActivity());

        friend(SKY, "clone", "하늘이", "");
        friend("clone_002", "clone", "바다", "");
        tab.findViewById(R.id.Button12).performClick();
        Friendlist_choose choose = open(Friendlist_choose.class, started(tab, Friendlist_choose.class));
        // Confirming with nobody chosen gives nofriend_choose; after row 1 is clicked, SKY is the
        // one friend chosen.
        choose.findViewById(R.id.ok).performClick();
        assertEquals(app().getString(R.string.nofriend_choose), toast());
        ListView list = (ListView) choose.findViewById(R.id.list1);
        list.performItemClick(list, 1, 1);
        choose.findViewById(R.id.ok).performClick();
        FriendInfo info = started(choose, Chat_WALL.class).getParcelableExtra("personinfo");
        // The room opens as a new chat, with the word-relay mode in A.
        assertEquals("새로운채팅 채팅끝말잇기", info.chatRoomId + " " + info.A);
        assertEquals(1, AppCon.list_friend_choose.size());
        assertEquals(SKY, AppCon.list_friend_choose.get(0).getFid());
    }

    @Test
    public void kakaoShareShowsWithKakaoTalkAndSendsTheTextAndAppLinkKeepingTheMainScreen() {
        PackageInfo kakao = new PackageInfo();
        kakao.packageName = "com.kakao.talk";
        // Installing the com.kakao.talk package makes the share row visible.
        shadowOf(app().getPackageManager()).installPackage(kakao);
        TabMain_fragment tab = openMore().get();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.LayoutKakao).getVisibility());
        tab.findViewById(R.id.ButtonKakao).performClick();
        // The share is addressed to KakaoTalk, and its text is the kakao_ment message followed by
        // the app link. The main screen stays open, and a second click sends the same text.
        Intent share = shadowOf(tab).getNextStartedActivity();
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("com.kakao.talk", share.getPackage());
        assertTrue(text.startsWith(app().getString(R.string.kakao_ment)));
        assertTrue(text.contains(app().getString(R.string.kakaolink_applink)));
        assertFalse(tab.isFinishing());
        tab.findViewById(R.id.ButtonKakao).performClick();
        assertEquals(text, shadowOf(tab).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void lockScreenTalkOpensARoomWithACloneWhileSwitchedOn() {
        friend(SKY, "clone", "하늘이", "");
        TabMain_fragment tab = openMore().get();
        tab.findViewById(R.id.Button08).performClick();
        // lock talk is off by default, so StartLockScreen finishes at once with the lock_talk_off
        // toast.
        assertTrue(open(StartLockScreen.class, started(tab, StartLockScreen.class)).isFinishing());
        assertEquals(app().getString(R.string.lock_talk_off), toast());

        Setting setting = open(Setting.class, new Intent());
        // With lock talk ON, a SCREEN_OFF broadcast starts StartLockScreen, and its talk button
        // opens a one-to-one room with the clone.
        pick(setting, R.id.slock_talk, "ON");
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        StartLockScreen lock = open(StartLockScreen.class, shadowOf(app()).getNextStartedActivity());
        lock.findViewById(R.id.talk).performClick();
        FriendInfo info = started(lock, Chat_WALL.class).getParcelableExtra("personinfo");
        assertEquals("lock 일대일 " + SKY, info.Q + " " + info.chatRoomId + " " + info.fid);

        // Back OFF, the same broadcast starts nothing.
        pick(setting, R.id.slock_talk, "OFF");
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /**
     * The relation chosen at that position of the list shown: the male or female list for a
     * multi-message to a clone of that sex (it goes to TeachSmart), else the combined list (returned).
     */
    static String relation(int rsex, int position) {
        // A positive rsex adds teachmode 500, so confirming starts TeachSmart; otherwise the
        // chooser returns its result.
        Intent in = new Intent(app(), choosefriend2.class).putExtra("rsex", rsex);
        if (rsex > 0) in.putExtra("teachmode", 500);
        choosefriend2 choose = open(choosefriend2.class, in);
        ((EditText) choose.findViewById(R.id.editText0)).setText("안녕");
        pick(choose, R.id.rel, position);
        choose.onOptionsItemSelected(new RoboMenuItem(1));
        // The rel extra is read from wherever the chooser sent it.
        Intent out = rsex > 0 ? shadowOf(choose).getNextStartedActivity() : shadowOf(choose).getResultIntent();
        return out.getStringExtra("rel");
    }

    @Test
    public void relationFollowsTheListShownForTheClonesSex() {
        // ME manages SKY, so the multi-message path has a clone to send from.
        friend(SKY, "clone", "하늘이", ME);
        assertEquals("남친", relation(100, 1));
        assertEquals("여사친", relation(200, 2));
        assertEquals("자신", relation(-1, 23));
        assertEquals("기타관계", relation(-1, 24));
    }
}
