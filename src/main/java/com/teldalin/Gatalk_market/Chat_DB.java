package com.teldalin.Gatalk_market;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.List;
import java.util.Map;

/**
 * The service behind the chats, started by intro and bound by the chat room. It keeps the friend
 * list in step with the server.
 */
public class Chat_DB extends Service {
    public static Chat_DB mContext;
    private final IBinder binder = new cbinder();
    Lib lib = new Lib();
    private HttpHelper mRank = new HttpHelper();

    // The chat room's word-relay and reverse-conversation state (the engine that drives it goes
    // with the clone replies): a game running, its pending outcome, the turns played, the
    // conversation step, when the user last typed and when the room was left.
    public static boolean wordrelay = false;
    public static boolean wordrelay_robot_win = false, wordrelay_robot_loose = false, wordrelay_draw = false;
    public static int wordrelayed = 0;
    public static int cateProcess = 0;
    public static long sendtime = 0, sendtimeword = 0;
    /** The word relay's turn timer. */
    public Handler wordHandler;

    /** Ends any word relay. */
    public static void wordRelayInit() {
        wordrelay = false;
        wordrelay_robot_win = wordrelay_robot_loose = wordrelay_draw = false;
        wordrelayed = 0;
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
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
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
        String execute = "";

        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            if (success) {
                execute = mRank.PasingSingleValue(data, "execute").trim();
                if (!execute.equals("done")) handBack();
            } else if (retryCount < 3) {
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
                db.updateFriendTeach(f.get("id"), f.get("teach"), f.get("manager"));
            }
            for (Map<String, String> me : (List<Map<String, String>>) mRank.PasingList(list2, "id", "name", "nickname", "photo")) {
                AppCon.myInfo = new Friendlist(me.get("id"), "user", me.get("name"), "", me.get("nickname"), "", "", "",
                        "", 0, me.get("photo"), 0, 0L, "", "", "", 0, "");
            }
            lib.getFriendFriendDB();
            SharedPreferences.Editor ed = getSharedPreferences("friendsetting", 0).edit();
            ed.putLong("sync_time", System.currentTimeMillis());
            ed.commit();
            handBack();
        }
    };
}
