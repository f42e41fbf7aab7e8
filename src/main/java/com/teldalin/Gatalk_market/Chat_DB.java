package com.teldalin.Gatalk_market;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The service behind the chats, started by intro and bound by the chat room. It keeps the friend
 * list in step with the server, makes the clones' lines (a clone's answer, the line of an alarm
 * or an event) and plays the bot's side of the word relay with Wordrelay: its word list, the
 * words said in the game and the turn timer.
 */
public class Chat_DB extends Service {
    /**
     * Set in onCreate. Static callers such as wordRelayInit check it for null, since they may run
     * before the service exists.
     */
    public static Chat_DB mContext;
    private final IBinder binder = new cbinder();
    Lib lib = new Lib();
    private HttpHelper mRank = new HttpHelper();

    /**
     * The clone speaking (the one playing the word relay), the time of the message it answers, and
     * the room Wordrelay last played in.
     */
    public static String friendId = "";
    public static long msgtime = 0;
    public static String chatIDB = "";
    /** A word relay running (wordrelay3: 쿵쿵따, three syllables) and the outcome told on the next message. */
    public static boolean wordrelay = false, wordrelay3 = false;
    public static boolean wordrelay_robot_win = false, wordrelay_robot_loose = false, wordrelay_user_win = false,
            wordrelay_draw = false;
    /** Counts down the messages after a game in which "again" or "why" are understood. */
    public static int wordrelayed = 0, wordrelayed3 = 0;
    /** The turn timer's delay in ms; a line Wordrelay posts later adds its own delay to it. */
    public static int wordsec = 10000;
    /** The next line is a game word, said as it is (no forms of address filled in). */
    public static boolean nohonor = false;
    /** Starting a game is paid for: nothing in the app sells it, so it stays off. */
    public static boolean wordpay = false;
    /** The words said in the game, the 두음법칙 substitutes ("력|역": 역 may follow 력) and the bot's words. */
    public static List<String> list_word_re = new ArrayList<String>();
    public static List<String> list_word_doo = new ArrayList<String>();
    public static List<String> list_word = new ArrayList<String>();
    /** The relation table (raw l000002) Wordrelay.setCall picks call and who from. */
    public static List<String> list_call = new ArrayList<String>();
    /** The players' turn in AppCon.list_friend_choose; the user plays after playercap. */
    public static int player = 0, playercap = 0;
    /** How the speaking clone calls the user (_호칭_) and names them (_지칭_). */
    public static String call = "저기요", who = "님";
    /** The reverse conversation's step: 0 random, then odd the MC, even the guest. */
    public static int cateProcess = 0;
    /** When the user started typing, and when the chat room was left. */
    public static long sendtime = 0, sendtimeword = 0;
    /**
     * The time of the last stored line. Each new line gets max(now, last + 1) ms, so two lines in
     * the same millisecond keep their order, e.g. 1000 then 1001.
     */
    private static long lastTime = 0;
    /** The notification channel of a line for a room that isn't open. */
    private String channel = "vibration";
    /**
     * The chat room is touched only through this, on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The word relay's turn timer (what 1, obj the room), armed after each of the user's words.
     * When it runs out with no later one armed and the game still on, the user took too long and
     * loses.
     */
    public Handler wordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A later timer means the user answered in time, so this one does nothing.
            if (hasMessages(1) | !wordrelay) return;
            String room = msg.obj.toString();
            ReplyAndSave("시간 초과.. 내가 이김 ㅎ", room);
            // Must come before list_word_re is cleared below, since showAnswer reads the last word
            // said.
            ReplyAndSave(showAnswer(), room);
            wordrelay = false;
            wordrelay3 = false;
            wordrelay_robot_win = true;
            recordUserLoose();
            list_word_re.clear();
        }
    };

    /** Ends any word relay. */
    public static void wordRelayInit() {
        wordrelay = wordrelay3 = false;
        wordrelay_robot_win = wordrelay_robot_loose = wordrelay_user_win = wordrelay_draw = false;
        wordrelayed = wordrelayed3 = 0;
        wordsec = 10000;
        list_word_re.clear();
        player = 0;
        // Also drops a pending timer, so it can't end a game started after this.
        if (mContext != null) mContext.wordHandler.removeMessages(1);
    }

    /** Starts a game: no words said, no outcome, the first player to move. */
    public static void wordRelayStartInit() {
        wordrelay = true;
        wordrelay_robot_win = wordrelay_robot_loose = wordrelay_user_win = wordrelay_draw = false;
        list_word_re.clear();
        player = 0;
        // The index of the last chosen clone; it is -1 when none is chosen.
        playercap = AppCon.list_friend_choose.size() - 1;
    }

    public class cbinder extends Binder {
        public Chat_DB getService() {
            return Chat_DB.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        AppCon.is_Chat_DB = true;
        lib.getFriendFriendDB();
        // The lists are static and outlive the service, so a service created again in the same
        // process doesn't read them twice.
        if (list_word.isEmpty()) {
            readLines(R.raw.words, list_word);
            readLines(R.raw.l000002, list_call);
            // Every Hangul syllable, U+AC00 to U+D7A3 (11,172 of them). Only those doo changes are
            // listed, e.g. "력|역".
            for (char c = '\uAC00'; c <= '\uD7A3'; c++) {
                if (doo(c) != c) list_word_doo.add(c + "|" + doo(c));
            }
        }
    }

    private void readLines(int id, List<String> list) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getResources().openRawResource(id), "UTF-8"));
            for (String line; (line = br.readLine()) != null; ) list.add(lib.dec(line));
            br.close();
        } catch (IOException e) {
        }
    }

    /** 두음법칙: the sound a syllable takes at a word's start (력 → 역, 로 → 노, 녀 → 여), else itself. */
    static char doo(char c) {
        // A syllable is 0xAC00 + (initial × 21 + vowel) × 28 + final, so each initial spans 588 =
        // 21 × 28. 력 (U+B825) gives s 3109, initial 5 (ㄹ), vowel 6 (ㅕ).
        int s = c - 0xAC00, first = s / 588, vowel = s % 588 / 28;
        boolean y = vowel == 2 | vowel == 6 | vowel == 7 | vowel == 12 | vowel == 17 | vowel == 20; // ㅑ ㅕ ㅖ ㅛ ㅠ ㅣ
        // & binds before |, so only ㄹ (5), or ㄴ (2) before a y-vowel, changes. Anything outside
        // the Hangul block is returned as it is.
        if (s < 0 | s > 11171 | !(first == 5 | first == 2 & y)) return c;
        // ㄹ becomes ㅇ (11) before a y-vowel, else ㄴ (2). 력 gains (11 − 5) × 588 = 3528 and is 역
        // (U+C5ED); 로 becomes 노.
        return (char) (c + ((y ? 11 : 2) - first) * 588);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system creates the service again after killing it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppCon.is_Chat_DB = false;
    }

    /**
     * Has clone fid say its line in room roomId: mode "0" answers msg as the user taught it (in a
     * lesson whose settings hold), else with a plain line; "5" thanks for a video watched; an
     * alarm's mode says msg, the alarm's text, or a plain alarm line. relation is how the clone
     * stands to the one it answers, its own relation to the user when it is "", and gives the
     * forms of address.
     */
    public void cloneLine(String mode, String msg, String relation, String fid, String roomId, String channelId) {
        // Set first, because ReplyAndSave stores each line as from friendId.
        friendId = fid;
        if (relation.equals("")) relation = lib.getCloneInfo(AppCon.list_friend, fid, "rel2");
        // Sets call and who, so _호칭_ and _지칭_ in this line take this clone's forms.
        new Wordrelay().setCall(relation, relation, lib.getCloneInfo(AppCon.list_friend, fid, "sex"),
                lib.getCloneInfo(AppCon.list_friend, fid, "old"));
        String line = mode.equals("0") ? taught(fid, msg)
                : mode.equals("5") ? getString(R.string.clone_thanks)
                : msg.equals("") ? getString(R.string.clone_alarm) : msg;
        // The channel is changed for this line only and then set back, so later lines go to
        // "vibration".
        channel = channelId;
        // taught gives null when no lesson holds.
        ReplyAndSave(line == null ? getString(R.string.clone_unknown) : line, roomId);
        channel = "vibration";
    }

    /** The parts of the day by hour, numbered as choosefriend2's time list: 1 새벽 (4-6), 2 아침, 3 점심, 4 오후, 5 저녁, 6 밤, 7 심야 (0-3). */
    static final int[] TIME_OF_HOUR = {7, 7, 7, 7, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 6, 6, 6};

    /** The line the user taught clone fid for msg whose settings hold now, or null. */
    private String taught(String fid, String msg) {
        Cursor c = SQLdataHelper.getInstance().queryTeach(fid, msg);
        try {
            while (c.moveToNext()) {
                // The first lesson that holds wins, in the order queryTeach returns them.
                if (holds(c, fid, Calendar.getInstance())) return Lib.str(c, "answer");
            }
            return null;
        } finally {
            c.close();
        }
    }

    /**
     * Whether a lesson's settings hold: the day (week 1 the weekend, 2 a weekday, 3..9 Sunday to
     * Saturday), the period from sd to ed (month and two-digit day, over the new year when sd is
     * the later), the part of the day, the user's sex (usex 1 male, 2 female), and the clone's sex
     * (rsex), age (rage 1 elder, 2 the same, 3 younger, as its old) and relation. The birthday,
     * the jobs, closeness and personality name nothing the device holds.
     */
    private boolean holds(Cursor c, String fid, Calendar now) {
        int week = Lib.num(c, "week"), day = now.get(Calendar.DAY_OF_WEEK), time = Lib.num(c, "time");
        boolean weekend = day == Calendar.SUNDAY | day == Calendar.SATURDAY;
        // week 0 lets any day through. 3..9 follow Calendar's numbering (SUNDAY is 1), so week 5
        // is Tuesday.
        if (week == 1 & !weekend | week == 2 & weekend | week > 2 & week - 2 != day) return false;
        if (!Lib.str(c, "sd").equals("")) {
            int from = Integer.parseInt(Lib.str(c, "sd")), to = Integer.parseInt(Lib.str(c, "ed"));
            int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
            // Dates are month × 100 + day. sd 1225 with ed 0105 holds on 1231 and on 103, but not
            // on 601.
            if (from <= to ? today < from | today > to : today < from & today > to) return false;
        }
        // time 0 lets any part of the day through. TIME_OF_HOUR is indexed by HOUR_OF_DAY 0..23:
        // 13 o'clock gives 3 (점심), 2 o'clock gives 7.
        if (time > 0 & TIME_OF_HOUR[now.get(Calendar.HOUR_OF_DAY)] != time) return false;
        // Index 0 is never read, because a usex or rsex of 0 means any sex.
        String[] sex = {"", "남자", "여자"};
        int usex = Lib.num(c, "usex"), rsex = Lib.num(c, "rsex"), rage = Lib.num(c, "rage");
        if (usex > 0 && !sex[usex].equals(AppCon.mysex)) return false;
        if (rsex > 0 && !sex[rsex].equals(lib.getCloneInfo(AppCon.list_friend, fid, "sex"))) return false;
        // rage is compared, written out as a number, with the clone's old.
        if (rage > 0 && !("" + rage).equals(lib.getCloneInfo(AppCon.list_friend, fid, "old"))) return false;
        String rel = Lib.str(c, "rel");
        // An empty rel or "공통" lets any relation through; otherwise it must be the clone's rel or
        // rel2.
        return rel.equals("") | rel.equals("공통") | rel.equals(lib.getCloneInfo(AppCon.list_friend, fid, "rel"))
                | rel.equals(lib.getCloneInfo(AppCon.list_friend, fid, "rel2"));
    }

    /**
     * Clone friendId says message in room roomId: _호칭_ and _지칭_ become call and who (not in a
     * game word), it is stored, and the room shows it if it is open, else it is counted unread and
     * notified on the channel asked for ("mute" when there is no such channel).
     */
    public synchronized void ReplyAndSave(String message, final String roomId) {
        // An empty line, such as showAnswer's when it has nothing, is neither stored nor shown.
        if (message.equals("")) return;
        if (!nohonor) message = message.replace("_호칭_", call).replace("_지칭_", who);
        // nohonor covers one line only.
        nohonor = false;
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        SQLdataHelper db = SQLdataHelper.getInstance();
        db.insertChat(roomId, friendId, message, "" + lastTime, "" + lastTime, 1, 0, 0, "clone", "", "", "", "offline",
                message, true, "", "");
        // Only the open room showing this roomId is updated live. Any other room gets an unread
        // count and a notification.
        if (AppCon.Chat_WALL_ON & Chat_WALL.chatID.equals(roomId)) {
            mainHandler.post(new Runnable() {
                public void run() {
                    ((Chat_WALL) Chat_WALL.cContext).cloneSaid();
                }
            });
        } else {
            db.updateChatListNewmePlus(roomId);
            FriendInfo personinfo = new FriendInfo();
            personinfo.Q = "noti";
            personinfo.chatRoomId = roomId;
            personinfo.fid = friendId;
            // With CLEAR_TOP, a chat room already in the task is brought up with what lay over it
            // removed.
            Intent intent = new Intent(this, Chat_WALL.class).putExtra("personinfo", personinfo)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String ch = NotiManager.isNotiChannel(this, channel) ? channel : "mute";
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, whose extras the
            // latest line replaces. Id 1 makes each notification replace the last. FLAG_IMMUTABLE
            // is required from Android 12.
            NotificationCompat.Builder b = new NotificationCompat.Builder(this, ch)
                    .setSmallIcon(R.drawable.icon_noti).setContentTitle(getString(R.string.new_msg_s))
                    .setContentText(lib.getFriendNick(friendId) + " - " + message).setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(1, b.build());
        }
    }

    /**
     * The bot's next word: one of its words ("시작": any it can be followed from) that follows word's
     * last syllable or its 두음법칙 substitute, not said yet in this game, of three syllables in
     * 쿵쿵따; exactly "아.. 모르겠다 ㅠ" when it has none.
     */
    public String wordRelayString(String word, String mode) {
        ArrayList<String> found = new ArrayList<String>();
        if (mode.equals("시작")) {
            for (String w : list_word) {
                // A start word is kept only when some word of the bot can follow it. This scans
                // list_word once per candidate.
                if (!list_word_re.contains(w) & (!wordrelay3 | w.length() == 3) && !following(w).isEmpty()) {
                    found.add(w);
                }
            }
        } else {
            found = following(word);
        }
        // Math.random() is below 1, so the index stays below size.
        return found.isEmpty() ? "아.. 모르겠다 ㅠ" : found.get((int) (Math.random() * found.size()));
    }

    private ArrayList<String> following(String word) {
        ArrayList<String> found = new ArrayList<String>();
        // Everything from the first "(" to the last ")" is removed: "사과(과일)" becomes "사과".
        word = word.replaceAll("\\(.*\\)", "").trim();
        if (word.equals("")) return found;
        char last = word.charAt(word.length() - 1);
        for (String w : list_word) {
            // After "능력", a word may start with 력 or with 역.
            if ((w.charAt(0) == last | w.charAt(0) == doo(last)) & !w.equals(word) & !list_word_re.contains(w)
                    & (!wordrelay3 | w.length() == 3)) found.add(w);
        }
        return found;
    }

    /** After the user lost: a word they could have said after the last one, or "". */
    public String showAnswer() {
        if (list_word_re.isEmpty()) return "";
        ArrayList<String> found = following(list_word_re.get(list_word_re.size() - 1));
        return found.isEmpty() ? "" : "'" + found.get((int) (Math.random() * found.size())) + "' 하면 되는데 ㅎ";
    }

    /** One more loss of the user against friendId, which "끝말 전적" reads. */
    public void recordUserLoose() {
        SharedPreferences pref = getSharedPreferences("word", MODE_PRIVATE);
        // Counted per clone under friendId + "winU"; commit writes at once.
        pref.edit().putLong(friendId + "winU", pref.getLong(friendId + "winU", 0) + 1).commit();
    }

    /** The word was said already in this game. */
    public boolean isDuplicate(String msg) {
        // Parentheses are removed the same way as in following.
        return list_word_re.contains(msg.replaceAll("\\(.*\\)", ""));
    }

    /**
     * Asks the server for the friend list and the user's own profile, stores the friends, reloads
     * AppCon's lists and myInfo, and notes the time in friendsetting/sync_time. While intro is
     * showing it then hands over to it, whether the sync worked or not.
     */
    public void sendFriendContacts() {
        Map<String, String> params = mRank.listFriend(AppCon.myEmailid_enc);
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
    }

    private void handBack() {
        if (AppCon.intro_show && intro.mContext != null) {
            ((intro) intro.mContext).succcessHandler.sendEmptyMessage(1);
        }
    }

    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        // Shared by the two callbacks. onNotify2 saves only when the last response's execute was
        // "done".
        String execute = "";

        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            if (success) {
                execute = mRank.PasingSingleValue(data, "execute").trim();
                // On "done", the hand-back waits for onNotify2, after the friends are stored.
                if (!execute.equals("done")) handBack();
            } else if (retryCount < 3) {
                // The first try counts as 1, so there are at most three tries before intro is
                // handed back to.
                new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, tag1, tag2, params, retryCount + 1);
            } else {
                handBack();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
            if (!success || !execute.equals("done")) return;
            SQLdataHelper db = SQLdataHelper.getInstance();
            for (Map<String, String> f : (List<Map<String, String>>) mRank.PasingList(list1, "type", "id", "name",
                    "nickname", "statusmsg", "rel", "rel2", "old", "sex", "newf", "photo", "level", "exp", "honor",
                    "mms", "teach", "manager")) {
                db.insertFriendChat(f.get("type"), f.get("id"), f.get("name"), f.get("nickname"), f.get("statusmsg"),
                        f.get("rel"), f.get("rel2"), f.get("old"), f.get("sex"), f.get("newf"), f.get("photo"),
                        f.get("level"), f.get("exp"), f.get("honor"), f.get("mms"));
                // teach and manager go in with a second update for each friend.
                db.updateFriendTeach(f.get("id"), f.get("teach"), f.get("manager"));
            }
            // If several rows come, the last one becomes myInfo.
            for (Map<String, String> me : (List<Map<String, String>>) mRank.PasingList(list2, "id", "name", "nickname", "photo")) {
                AppCon.myInfo = new Friendlist(me.get("id"), "user", me.get("name"), "", me.get("nickname"), "", "", "",
                        "", 0, me.get("photo"), 0, 0L, "", "", "", 0, "");
            }
            lib.getFriendFriendDB();
            SharedPreferences.Editor ed = getSharedPreferences("friendsetting", MODE_PRIVATE).edit();
            ed.putLong("sync_time", System.currentTimeMillis());
            ed.commit();
            handBack();
        }
    };
}
