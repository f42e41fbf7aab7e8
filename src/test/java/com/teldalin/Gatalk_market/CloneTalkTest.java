/*
 * Runs clone conversations end to end against the test server, starting from a signed-in female
 * profile with two clones and a bound Chat_DB service. Rooms are created through the server and
 * opened from the chat list, and user lines go in through the room. Replies are read back as
 * bubbles or as the last stored chat row. Word-relay games run by catching the Wordrelay intent
 * the room starts and handling it directly. Alarm lines fire by starting RequestCloneAlarm with
 * the saved intent of the scheduled PendingIntent.
 */
package com.teldalin.Gatalk_market;

import static com.teldalin.Gatalk_market.ChatRoomTest.bubble;
import static com.teldalin.Gatalk_market.ChatRoomTest.idle;
import static com.teldalin.Gatalk_market.ChatRoomTest.openFromList;
import static com.teldalin.Gatalk_market.ChatRoomTest.post;
import static com.teldalin.Gatalk_market.ChatRoomTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

import server.UserApi;
import server.WordApi;

/** A clone's answers, teaching, the word relay, the reverse conversation and the lines alarms bring. */
@Config(qualifiers = "ko")
public class CloneTalkTest extends AppTestBase {
    static final Lib lib = new Lib();
    static final String ME = lib.enc3("me@mail.example"), SKY = "clone_001", SEA = "clone_002";
    SQLdataHelper db;
    Chat_DB service;

    @Before
    public void signedInWithTwoClones() {
        db = SQLdataHelper.getInstance();
        Map<String, String> user = UserApi.newUser();
        user.put("term", "1");
        server.users.put(ME, user);
        app().getSharedPreferences("mail_id", 0).edit().putString("mail_id", lib.enc2("me@mail.example")).commit();
        AppCon.myEmailid_enc = ME;
        app().getSharedPreferences("getChatMember", 0).edit().putLong("getTime", System.currentTimeMillis()).commit();
        app().getSharedPreferences("product", 0).edit().putString("add", "on").commit();
        app().getSharedPreferences("setting", 0).edit().putString("replytime", "0").commit();
        AppCon.isCallInterAd = false;
        // the profile: a woman named 지은, whose clones are her boyfriend and a friend
        AppCon.mysex = "여자";
        AppCon.mynamef = "지은";
        // SKY is a man with relation 남친 and SEA a woman with relation 친구; the lesson table and the
        // relation asserts below depend on these rows.
        db.insertFriendChat("clone", SKY, "하늘", "하늘이", "", "남친", "남친", "2", "남자", "0", "", "1", "0", "", "");
        db.insertFriendChat("clone", SEA, "바다", "바다", "", "친구", "친구", "2", "여자", "0", "", "1", "0", "", "");
        // the host's part: the service runs and the room binds to it
        service = Robolectric.buildService(Chat_DB.class).create().get();
        // Makes Robolectric answer every bindService for Chat_DB with this instance's binder, so
        // rooms and direct calls such as cloneLine reach the same service.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), Chat_DB.class), service.onBind(null));
        // The game state lives in static Chat_DB fields, which outlive a test in the same JVM, so
        // it is reset here and the relay starts unpaid.
        Chat_DB.wordRelayInit();
        Chat_DB.wordpay = false;
    }

    /** A room of the user and the clones named, on the server and here, opened from the chat list. */
    Chat_WALL room(String... clones) throws Exception {
        // The server's reply names the room id that replaces the temporary one; the clone ids
        // travel joined by commas.
        String cid = post(new HttpHelper().insertMsgTemp(ME, ME, "tempRoomId_t", "안녕", 1, "ko", "", "", "",
                String.join(",", clones), "", "", 0, "chatting", "", "")).getString("roomid");
        db.insertChatList(cid, "", clones.length + 1, "");
        for (String fid : clones) db.insertChatMember(cid, fid);
        return openFromList(cid);
    }

    String last(String cid) {
        // Reads up to 1000 rows from the start and keeps the last one's text. On an empty room
        // moveToLast fails and the read after it fails too, so callers only use rooms that already
        // hold a line.
        Cursor c = db.queryChat(cid, 0, 1000);
        c.moveToLast();
        String msg = c.getString(c.getColumnIndexOrThrow("msg"));
        c.close();
        return msg;
    }

    /** The host's part: runs the Wordrelay the room started. */
    static void relay() {
        Intent[] started = new Intent[1];
        // getNextStartedService removes each intent it returns, so services started before the
        // Wordrelay are dropped while polling. The one-element array lets the lambda keep the
        // match.
        waitFor(() -> {
            Intent i = shadowOf(app()).getNextStartedService();
            if (i != null && i.getComponent().getClassName().endsWith("Wordrelay")) started[0] = i;
            return started[0] != null;
        });
        // The intent is handled on the test thread, then the main looper is drained so the UI work
        // the relay posted has run before the caller reads bubbles.
        Robolectric.buildService(Wordrelay.class, started[0]).create().get().onHandleIntent(started[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean follows(String word, String next) {
        char end = word.charAt(word.length() - 1);
        // True when next starts with word's last syllable, or when the pair "last|first" is listed
        // in list_word_doo; for example "사과" then "과일" follows by the plain rule.
        return next.charAt(0) == end || Chat_DB.list_word_doo.contains(end + "|" + next.charAt(0));
    }

    /** A word of the dictionary that follows word and that the bot can follow in turn. */
    static String chained(String word) {
        // Takes a dictionary word that follows word and differs from it, but only if the bot's
        // list holds a further word distinct from both, so the game can go on after the user's
        // move. With none, the test fails.
        for (String w : ((WordApi) server.areas.get("WordApi")).words) {
            if (!follows(word, w) || w.equals(word)) continue;
            for (String bot : Chat_DB.list_word) if (follows(w, bot) && !bot.equals(word) && !bot.equals(w)) return w;
        }
        throw new AssertionError("no word follows " + word);
    }

    static String toast() {
        // Assumes the latest toast has a custom ViewGroup view whose child 0 is a TextView.
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString().trim();
    }

    @Test
    public void untaughtMessageGetsThePlainLineWithTheClonesFormOfAddress() throws Exception {
        Chat_WALL room = room(SKY);
        send(room, "오늘 뭐 했어?");
        waitFor(() -> bubble(room, 0).getFid().equals(SKY));
        assertTrue(bubble(room, 0).getMessage().matches("(자기야|지은아) 무슨 말인지 모르겠어. 가르쳐 줄래\\?"));
    }

    @Test
    public void whatIsTaughtOnTheTeachScreenIsTheClonesAnswer() throws Exception {
        FriendInfo info = new FriendInfo();
        info.name = "me";
        TeachSmart teach = Robolectric.buildActivity(TeachSmart.class, new Intent(app(), TeachSmart.class)
                .putExtra("personinfo", info).putExtra("fid", SKY).putExtra("nickname", "하늘이")).setup().get();
        // Saving with both fields empty shows input_msg_err and keeps the screen; once both are
        // filled, the same click finishes it.
        teach.findViewById(R.id.save).performClick();
        assertEquals(app().getString(R.string.input_msg_err), ShadowToast.getTextOfLatestToast());
        ((EditText) teach.findViewById(R.id.ask)).setText("뭐 먹었어");
        ((EditText) teach.findViewById(R.id.answer)).setText("김치찌개 먹었지");
        teach.findViewById(R.id.save).performClick();
        assertTrue(teach.isFinishing());

        Chat_WALL room = room(SKY);
        // Asked with other spacing than the taught "뭐 먹었어", and the taught answer still comes
        // back.
        send(room, "뭐 먹 었어");
        waitFor(() -> bubble(room, 0).getFid().equals(SKY));
        assertEquals("김치찌개 먹었지", bubble(room, 0).getMessage());
    }

    /** Each setting of a lesson, for 하늘이 (지은's boyfriend, 남친, a man of her age): {said?, key, value, ...}. */
    @Test
    public void taughtLineIsSaidOnlyWhileEachOfItsSettingsHolds() {
        // Every setting value is built from the real clock, so the rows hold on any day. Weekdays
        // are stored as DAY_OF_WEEK + 2 (Sunday 1 gives 3), and dates as month plus two-digit day
        // (5 March gives "305"). The hour goes through TIME_OF_HOUR.
        Calendar now = Calendar.getInstance(), tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        int day = now.get(Calendar.DAY_OF_WEEK), time = Chat_DB.TIME_OF_HOUR[now.get(Calendar.HOUR_OF_DAY)];
        boolean weekend = day == Calendar.SUNDAY || day == Calendar.SATURDAY;
        String today = (now.get(Calendar.MONTH) + 1) + String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
        String next = (tomorrow.get(Calendar.MONTH) + 1) + String.format("%02d", tomorrow.get(Calendar.DAY_OF_MONTH));
        // Row 0 has no settings. sd tomorrow with ed today holds, while sd and ed both tomorrow do
        // not. time % 7 + 1 turns a time of 3 into 4. For SKY, usex 2, rsex 1, rage 2 and rel 남친
        // hold, as does rel 공통 with -1 values.
        Object[][] lessons = {{true}, {true, "rel", "공통", "usex", -1, "rage", -1},
                {true, "week", day + 2}, {false, "week", tomorrow.get(Calendar.DAY_OF_WEEK) + 2},
                {true, "week", weekend ? 1 : 2}, {false, "week", weekend ? 2 : 1},
                {true, "sd", today, "ed", today}, {true, "sd", next, "ed", today}, {false, "sd", next, "ed", next},
                {true, "time", time}, {false, "time", time % 7 + 1}, {true, "usex", 2}, {false, "usex", 1},
                {true, "rsex", 1}, {false, "rsex", 2}, {true, "rage", 2}, {false, "rage", 3},
                {true, "rel", "남친"}, {false, "rel", "친구"}};
        for (int i = 0; i < lessons.length; i++) {
            ContentValues settings = new ContentValues();
            // Keys sit at odd indices with their values right after; every value is stored as a
            // string.
            for (int k = 1; k < lessons[i].length; k += 2) settings.put((String) lessons[i][k], lessons[i][k + 1].toString());
            db.insertTeach(SKY, "질문" + i, "대답" + i, settings);
            // The line goes to room9, which has no chat-list row. A fresh question per lesson
            // means the last row shows this lesson's answer only if it was said.
            service.cloneLine("0", "질문" + i, "", SKY, "room9", "vibration");
            assertEquals("lesson " + i, lessons[i][0], last("room9").equals("대답" + i));
        }
    }

    @Test
    public void wordRelayStartsWhenPaidForAndAnswersAChainedWordOnlyInTurn() throws Exception {
        Chat_WALL room = room(SKY);
        // Unpaid, the latest bubble is still the user's own line and wordrelay stays false.
        send(room, "끝말잇기 하자");
        relay();
        assertEquals("끝말잇기 하자", bubble(room, 0).getMessage());
        assertFalse(Chat_DB.wordrelay);

        Chat_DB.wordpay = true;
        send(room, "끝말잇기 하자");
        relay();
        // Paid, the intro comes first and the first word only after idle(2).
        assertTrue(bubble(room, 0).getMessage().matches("(좋아 )?내가 먼저.*"));
        idle(2);
        String first = bubble(room, 0).getMessage();
        assertTrue(Chat_DB.list_word.contains(first));
        String mine = chained(first);
        send(room, mine);
        // Sent before the relay answered the user's word, so it is refused with the not-your-turn
        // toast.
        send(room, "잠깐만");
        assertEquals("유저 차례가 아닙니다.", toast());
        relay();
        String answer = bubble(room, 0).getMessage();
        // The bot's answer is in its own list and follows the user's word by the same rule as
        // follows.
        assertTrue(answer, Chat_DB.list_word.contains(answer) && follows(mine, answer));
        assertTrue(Chat_DB.wordrelay);
    }

    @Test
    public void unknownWordOrGivingUpLosesTheGameAndTheBotNamesAWord() throws Exception {
        Chat_DB.wordpay = true;
        Chat_WALL room = room(SKY);
        send(room, "끝말잇기 하자");
        relay();
        idle(2);
        String first = bubble(room, 0).getMessage();
        // The first word's last syllable with a made-up tail, so the move follows but gets the
        // not-in-dictionary reply.
        send(room, first.charAt(first.length() - 1) + "뚝딱뚝딱");
        relay();
        assertTrue(bubble(room, 0).getMessage().matches("사전에.*|흠.*"));
        idle(1);
        String named = bubble(room, 0).getMessage();
        // After the loss the bot quotes a word that would have followed the first one, and the
        // game is over.
        assertTrue(named, named.matches("'.+' 하면 되는데 ㅎ") && follows(first, named.substring(1)));
        assertFalse(Chat_DB.wordrelay);

        send(room, "쿵쿵따 하자");
        relay();
        // A new request right after the loss gets one of the bot's victory lines. The second
        // request starts kungkungtta, whose first word has three syllables.
        assertTrue(Arrays.asList("이겼다..", "흐흐 내가 이김", "ㅋㅋ", "ㅎㅎ", "재밌따 ㅋㅋ").contains(bubble(room, 0).getMessage()));
        send(room, "쿵쿵따 하자");
        relay();
        idle(2);
        assertEquals(3, bubble(room, 0).getMessage().length());
        send(room, "몰라");
        relay();
        assertTrue(Chat_DB.wordrelay_robot_win);
        idle(1);
        send(room, "응");
        relay();
        send(room, "끝말 전적");
        relay();
        // Both losses are counted: two games, no wins and a win rate printed as ".0%".
        assertTrue(bubble(room, 0).getMessage().matches("2번 해서 .+ 0승 2패 승률: \\.0%"));
    }

    @Test
    public void wordrelayStartedDirectlySaysItsIntroThenItsFirstWord() {
        Chat_DB.wordpay = true;
        Intent start = new Intent(app(), Wordrelay.class).putExtra("roomId", "room4").putExtra("friendId", SKY)
                .putExtra("message", "끝말잇기 하자");
        Robolectric.buildService(Wordrelay.class, start).create().get().onHandleIntent(start);
        // Started directly for room4, the service stores its intro and, after idle(2), a word from
        // its list in the local chat table. It leaves message 1 queued on wordHandler, the turn
        // timer that the last test lets run out.
        assertTrue(last("room4").matches("(좋아 )?내가 먼저.*"));
        idle(2);
        assertTrue(Chat_DB.list_word.contains(last("room4")));
        assertTrue(service.wordHandler.hasMessages(1));
    }

    @Test
    public void anotherCloneAnswersTheCloneItHeardAndAStaleTurnDoesNothing() throws Exception {
        Chat_WALL room = room(SKY, SEA);
        send(room, "하늘아 안녕");
        waitFor(() -> bubble(room, 0).getFid().equals(SKY));
        idle(3);
        // After idle(3) the other clone's turn is scheduled as an alarm whose saved intent names
        // SEA, with SEA's relation 친구 passed as 여사친.
        Intent turn = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals(SEA, turn.getStringExtra("friendId"));
        assertEquals("여사친", turn.getStringExtra("relation"));
        // Starting RequestCloneAlarm with that intent makes SEA speak in the room.
        Robolectric.buildService(RequestCloneAlarm.class, turn).create().startCommand(0, 1);
        idle(0);
        assertEquals(SEA, bubble(room, 0).getFid());

        room.reverseHandler.removeMessages(1);
        app().getSystemService(AlarmManager.class).cancel(alarms().get(0).operation);
        // The message carries a bubble count. "1" no longer matches the room, so no turn is
        // scheduled, whereas remapped passes the current count and gets an alarm.
        room.reverseHandler.handleMessage(Message.obtain(room.reverseHandler, 1, "1"));
        assertTrue(alarms().isEmpty());
        // With reversetime at reverselimit, cloneSaid queues no further turn.
        room.reversetime = room.reverselimit;
        room.cloneSaid();
        assertFalse(room.reverseHandler.hasMessages(1));
    }

    /** The relation the answering clone takes, seen from the one that spoke before it. */
    String remapped(String spoke, String answers) {
        // Rewrites both clones' relations, reloads the friend list and chooses every friend for a
        // new room.
        db.getWritableDatabase().execSQL("UPDATE friend SET rel=? WHERE fid=?", new Object[]{spoke, SKY});
        db.getWritableDatabase().execSQL("UPDATE friend SET rel=? WHERE fid=?", new Object[]{answers, SEA});
        lib.getFriendFriendDB();
        AppCon.list_friend_choose.clear();
        AppCon.list_friend_choose.addAll(AppCon.list_friend);
        Chat_WALL room = ChatRoomTest.open("새로운채팅", "");
        // Plays SKY's line into the room, then forces the turn with the current bubble count. The
        // answering clone's alarm is scheduled, and its relation extra is the result; for example
        // 아버지 then 어머니 gives 여친.
        room.sendMsgToClone("하늘아", "하늘아", "me", 0);
        room.reverseHandler.handleMessage(Message.obtain(room.reverseHandler, 1, "" + room.m_adapter.getCount()));
        return shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("relation");
    }

    @Test
    public void relationsAreRemappedFromTheCloneThatSpokeBefore() {
        assertEquals("여친", remapped("아버지", "어머니"));
        assertEquals("남사친", remapped("여친", "친구"));
        assertEquals("팬(유명인)", remapped("유명인사", "친구"));
        assertEquals("친구", remapped("팬(유명인)", "팬(유명인)"));
    }

    @Test
    public void watchedVideoBringsTheClonesThanks() throws Exception {
        Chat_WALL room = room(SKY);
        // Requests a movie alarm for now with the watched-video tag. Firing its saved intent
        // brings the thanks line with the same form of address as an untaught reply.
        room.requestAlarm(5, "_user_watched_movie_151023_", "movie", System.currentTimeMillis());
        Robolectric.buildService(RequestCloneAlarm.class, shadowOf(alarms().get(0).operation).getSavedIntent()).create()
                .startCommand(0, 1);
        idle(0);
        assertTrue(bubble(room, 0).getMessage().matches("(자기야|지은아) 영상 봐줘서 고마워!"));
    }

    /** A new alarm from the alarm list (screen), for the first clone at the time it opens with. */
    static Set_alarm newAlarm(ActivityController<AlarmlistV> screen) {
        // Menu item 1 of the alarm list starts Set_alarm; the list is paused as leaving it would
        // be, and the started intent opens the editor.
        shadowOf(screen.get()).clickMenuItem(1);
        screen.pause();
        return Robolectric.buildActivity(Set_alarm.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
    }

    /** Saves it and fires it now, as its PendingIntent starts the service. */
    static Intent saveAndFire(Set_alarm set) {
        // Menu item 2 saves and schedules. The first alarm's intent is started at once, not at its
        // trigger time, and is returned for the friendId it names.
        shadowOf(set).clickMenuItem(2);
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        Robolectric.buildService(RequestCloneAlarm.class, fired).create().startCommand(0, 1);
        idle(0);
        return fired;
    }

    @Test
    public void oneTimeAlarmTalksWhenItFiresOnADayItWasNotTickedFor() {
        db.insertChatList("room8", "", 2, "");
        db.insertChatMember("room8", SEA);
        Set_alarm set = newAlarm(Robolectric.buildActivity(AlarmlistV.class).setup());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Ordered Sunday first to match DAY_OF_WEEK minus 1, so today % 7 is tomorrow's index;
        // Saturday 7 gives 0, Sunday.
        int[] days = {R.id.toggle_sun, R.id.toggle_mon, R.id.toggle_tue, R.id.toggle_wed, R.id.toggle_thu, R.id.toggle_fri,
                R.id.toggle_sat};
        ((ToggleButton) set.findViewById(days[today - 1])).setChecked(false);
        ((ToggleButton) set.findViewById(days[today % 7])).setChecked(true);
        saveAndFire(set);
        // Though today is unticked, the alarm still talks when fired, in room8 where SEA is the
        // member.
        assertTrue(last("room8").endsWith(" 알람 시간이야!"));
    }

    @Test
    public void alarmForACloneWithoutARoomTalksInTheRoomAOneToOneChatWouldUse() {
        // With no room for the clone, the line is stored under "tempRoomId_" plus the alarm's
        // friendId.
        String room = "tempRoomId_" + saveAndFire(newAlarm(Robolectric.buildActivity(AlarmlistV.class).setup()))
                .getStringExtra("friendId");
        String line = last(room);
        assertTrue(line.endsWith(" 알람 시간이야!"));
        TabMain_fragment tab = Robolectric.buildActivity(TabMain_fragment.class).setup().get();
        View row = Chatlist_fragment.chatlistview.getAdapter().getView(0, null, Chatlist_fragment.chatlistview);
        // That room's row shows 바다, the alarm line and a badge of 1. Clicking it opens a room
        // whose latest bubble is that line.
        assertEquals("바다 " + line + " 1", ((TextView) row.findViewById(R.id.toptext)).getText() + " "
                + ((TextView) row.findViewById(R.id.bottomtext)).getText() + " " + ((TextView) row.findViewById(R.id.newme)).getText());
        Chatlist_fragment.chatlistview.performItemClick(row, 0, 0);
        Chat_WALL chat = ChatRoomTest.open(shadowOf(tab).getNextStartedActivity());
        assertEquals(line, bubble(chat, 0).getMessage());
    }

    @Test
    public void alarmTalkSpeaksOnItsDaysWithItsSoundComesBackTomorrowAndIsDeleted() {
        ActivityController<AlarmlistV> screen = Robolectric.buildActivity(AlarmlistV.class).setup();
        Set_alarm set = newAlarm(screen);
        ((CheckBox) set.findViewById(R.id.check_repeat)).setChecked(true);
        // Opens the sound chooser; item 3 and OK pick the sound that later names the notification
        // channel "알림음 3".
        set.findViewById(R.id.l2).performClick();
        AlertDialog sounds = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sounds).clickOnItem(3);
        sounds.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        shadowOf(set).clickMenuItem(2);
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        // the 1:1 room came after the alarm was set
        db.insertChatList("room8", "", 2, "");
        // The one-to-one room is made only now, after saving, and the fired alarm still finds it.
        db.insertChatMember("room8", fired.getStringExtra("friendId"));
        Robolectric.buildService(RequestCloneAlarm.class, fired).create().startCommand(0, 1);
        idle(0);
        assertTrue(last("room8").endsWith(" 알람 시간이야!"));
        assertEquals("알림음 3", shadowOf(app().getSystemService(NotificationManager.class)).getNotification(1).getChannelId());
        // The repeating alarm is scheduled again more than 23 hours ahead.
        assertTrue(alarms().get(0).triggerAtTime > System.currentTimeMillis() + 23 * 3600000L);

        // With every weekday cleared, a second firing adds no chat row, and room8 still holds one.
        db.getWritableDatabase().execSQL("UPDATE alarm SET sun=0, mon=0, tue=0, wed=0, thu=0, fri=0, sat=0");
        Robolectric.buildService(RequestCloneAlarm.class, fired).create().startCommand(0, 1);
        idle(0);
        assertEquals(1, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "chat", "cid='room8'"));

        screen.resume();
        ((ListView) screen.get().findViewById(R.id.list_alarm)).performItemClick(null, 0, 0);
        set = Robolectric.buildActivity(Set_alarm.class, shadowOf(screen.get()).getNextStartedActivity()).setup().get();
        // Menu item 1 of the editor opened from the list row deletes the alarm and leaves nothing
        // scheduled.
        shadowOf(set).clickMenuItem(1);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void botWordsFollowTheLastSyllableOrItsInitialSoundNeverRepeatAndHaveThreeSyllablesInKungkungtta() {
        // "노력" ends in 력, and the answer starts with its initial-sound form 역.
        assertTrue(service.wordRelayString("노력", "").startsWith("역"));
        // list_word_re holds used words. With 역사 and 역도 taken, the answer is 역사책, and isDuplicate
        // reports 역사 as taken.
        Chat_DB.list_word_re.addAll(Arrays.asList("역사", "역도"));
        assertEquals("역사책", service.wordRelayString("노력", ""));
        assertTrue(service.isDuplicate("역사"));
        Chat_DB.list_word_re.add("역사책");
        // Once 역사책 is used too, the bot gives up.
        assertEquals("아.. 모르겠다 ㅠ", service.wordRelayString("노력", ""));
        Chat_DB.list_word_re.add("하늘");
        assertEquals("", service.showAnswer());
        assertTrue(service.wordRelayString("소녀", "").startsWith("여"));
        assertTrue(service.wordRelayString("노래", "").startsWith("내"));
        Chat_DB.list_word_re.clear();
        // Kungkungtta mode takes three-syllable words, and from an empty word with "시작" it still
        // returns three syllables.
        Chat_DB.wordrelay3 = true;
        assertEquals("역사책", service.wordRelayString("노력", ""));
        assertEquals(3, service.wordRelayString("", "시작").length());
    }

    @Test
    public void turnTimerRunningOutLosesTheGameUnlessAMoveArmedItAgain() {
        Chat_DB.wordRelayStartInit();
        Chat_DB.friendId = SKY;
        Chat_DB.list_word_re.add("노력");
        // Two turn timers for room5, at 10 and 12 seconds. The first runs out within idle(11)
        // while the second is still queued, and the game goes on.
        service.wordHandler.sendMessageDelayed(Message.obtain(service.wordHandler, 1, "room5"), 10000);
        service.wordHandler.sendMessageDelayed(Message.obtain(service.wordHandler, 1, "room5"), 12000);
        idle(11);
        assertTrue(Chat_DB.wordrelay);
        // Only the last timer ends it: the bot wins, quotes a 역 word after 노력, and SKY's winU
        // count in the word preferences becomes 1.
        idle(1);
        assertFalse(Chat_DB.wordrelay);
        assertTrue(Chat_DB.wordrelay_robot_win);
        assertTrue(last("room5").matches("'역.+' 하면 되는데 ㅎ"));
        assertEquals(1, app().getSharedPreferences("word", 0).getLong(SKY + "winU", 0));
    }
}
