/*
 * Runs the main screen. Three tab fragments share one container, and each tab button swaps which
 * one is shown. The chat-room list is rebuilt from the local database on every resume, and the
 * add-friend rows are requested from the server. The server reply is parsed into one ordered row
 * list, grouped by section, and posted to recoHandler, which refills the static clone_orders and
 * notifies reco_clone_adapter. Static fields such as mContext, newMessage and the badge strings
 * are shared with other screens.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;

import com.teldalin.lib.Chatlist;
import com.teldalin.lib.ChkProduct;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.Ranklist;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The main screen: an Activity that hosts the tabs, the chat-room list, adding friends and More. */
public class TabMain_fragment extends AppCompatActivity {
    /**
     * Set in onCreate and never cleared here, so it keeps the most recently created main screen.
     */
    public static Context mContext;
    /** Set when a push brought a message while the main screen was shown. */
    public static boolean newMessage = false;
    Chatlist_fragment chatlist_fragment;
    Friend_add_fragment friend_add_fragment;
    /** The More tab's "N" badges: "newi" (or 1) while that corner was not opened yet (newcorner prefs). */
    public static String newi_teachs = "", newi_news = "", newi_quot = "", newi_translate = "";
    /**
     * 0 once the settings corner has been opened (Setting stores "view" under "setting"), 1
     * otherwise.
     */
    public static int newset = 0;
    /** The add-friend tab's rows: each section's title row, then its clones, fan posts or quotes. */
    public static ArrayList<Ranklist> clone_orders = new ArrayList<>();
    /**
     * Assigned outside this class; recoHandler notifies it only once it has been set.
     */
    public static ArrayAdapter<Ranklist> reco_clone_adapter;
    /**
     * SECTIONS and TITLES run in parallel, six entries each: section i's title row uses TITLES[i],
     * and the order here is the order the sections appear in the list.
     */
    private static final String[] SECTIONS = {"reco", "reco_new", "ad", "rank", "fandom", "quot"};
    private static final int[] TITLES = {R.string.reco_clone, R.string.reco_clone_new, R.string.ad_clone,
            R.string.clone_ranking, R.string.fandom, R.string.label_quot};
    private HttpHelper mRank = new HttpHelper();
    Lib lib = new Lib();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.tabmain);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
        showPoint();

        chatlist_fragment = new Chatlist_fragment();
        friend_add_fragment = Friend_add_fragment.newInstance();
        more_fragment more_tab = more_fragment.newInstance();
        // One transaction adds all three fragments to the same container with two of them hidden,
        // so the chat list shows first and the others keep their views when swapped.
        getSupportFragmentManager().beginTransaction().add(R.id.tab_content, chatlist_fragment)
                .add(R.id.tab_content, friend_add_fragment).hide(friend_add_fragment)
                .add(R.id.tab_content, more_tab).hide(more_tab).commit();
        tab(R.id.tab_chat, chatlist_fragment);
        tab(R.id.tab_friend_add, friend_add_fragment);
        tab(R.id.tab_more, more_tab);
        // The first request is try 1; onNotifyReco counts its retries from there.
        getRecoClone(1);

        // Coming from the splash, the splash closes, so Back leaves the app from here.
        FriendInfo info = getIntent().getParcelableExtra("personinfo");
        // Only an intent whose personinfo is named "intro" closes the splash, and only while
        // intro.mContext is still set.
        if (info != null && info.name.equals("intro") && intro.mContext != null) {
            ((intro) intro.mContext).finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        AppCon.tabmain_fragment_ON = true;
        getChatDBData();
        SharedPreferences corner = getSharedPreferences("newcorner", MODE_PRIVATE);
        // Each More badge is "newi" unless its key holds exactly "view"; a missing key reads as ""
        // and so shows the badge.
        newi_teachs = corner.getString("teachsp", "").equals("view") ? "" : "newi";
        newi_news = corner.getString("news", "").equals("view") ? "" : "newi";
        newi_quot = corner.getString("quot", "").equals("view") ? "" : "newi";
        newi_translate = corner.getString("translate", "").equals("view") ? "" : "newi";
        newset = corner.getString("setting", "").equals("view") ? 0 : 1;
        // The flag is cleared before the request, so one change leads to one reload.
        if (AppCon.is_update_clone) {
            // A clone was made or edited: the add-friend tab asks for its rows again.
            AppCon.is_update_clone = false;
            getRecoClone(1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppCon.tabmain_fragment_ON = false;
    }

    /** Reloads the chat-room list from the local database. */
    public void getChatDBData() {
        ArrayList<Chatlist> rows = new ArrayList<>();
        Cursor c = SQLdataHelper.getInstance().queryChatList();
        try {
            while (c.moveToNext()) {
                // Column 8 holds the last time in milliseconds; 0 leaves both the date text and
                // the clock text empty.
                long time = c.getLong(8);
                rows.add(new Chatlist(c.getString(0), c.getString(1), c.getInt(2), "" + c.getInt(4),
                        text(c, 5), text(c, 6), text(c, 7), text(c, 3),
                        time == 0 ? "" : lib.MillToDate(time, AppCon.mdateform),
                        time == 0 ? "" : lib.MillToDate(time, "a hh:mm")));
            }
        } finally {
            // Closed in finally, so the cursor is released even when a read throws.
            c.close();
        }
        chatlist_fragment.refresh(rows);
    }

    /**
     * A NULL column becomes "" rather than null.
     */
    private static String text(Cursor c, int i) {
        return c.isNull(i) ? "" : c.getString(i);
    }

    private void showPoint() {
        // Shows AppCon.point between the point label and the unit string; successResistItemHandler
        // calls this again to refresh it.
        getSupportActionBar().setSubtitle(getString(R.string.label_my_point) + " " + AppCon.point + getString(R.string.cell));
    }

    /** A purchase went through: the points shown are refreshed. */
    @SuppressLint("HandlerLeak")
    public Handler successResistItemHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showPoint();
        }
    };

    /** The tab's button shows its fragment and hides the others. */
    private void tab(int button, final Fragment fragment) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Every fragment the manager holds is hidden, not just the other two, so the
                // chosen one ends up the only one shown.
                for (Fragment f : getSupportFragmentManager().getFragments()) ft.hide(f);
                ft.show(fragment).commit();
            }
        });
    }

    /** Opens the screen; without ad-free in force the full-screen ad comes first, over it. */
    public void showAdOrGo(Intent intent) {
        ChkProduct chkProduct = new ChkProduct(this);
        chkProduct.checkProductNew(this);
        if (chkProduct.add == 1) {
            startActivity(intent);
        } else {
            startActivities(new Intent[]{intent, new Intent(this, InterstitialActivity.class)});
        }
    }

    /** Asks the server for the add-friend tab's clones, fan posts and quotes. */
    void getRecoClone(int tryCount) {
        // The request carries only AppCon.myEmailid_enc, packed by mRank.getRecoClone.
        Map<String, String> params = mRank.getRecoClone(AppCon.myEmailid_enc);
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyReco, "", "", params, tryCount);
    }

    private static int num(String s) {
        // Only a string of ASCII digits is parsed: "12" gives 12, while "", "-3" or "1.5" give 0.
        return s.matches("[0-9]+") ? Integer.parseInt(s) : 0;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private OnNotifyEventListener onNotifyReco = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            // Only failures are handled here. With tries numbered from 1, a failed try 1 or 2
            // starts the next one, and a failed try 3 ends the chain, so at most three requests go
            // out.
            if (!success && retryCount < 3) getRecoClone(retryCount + 1);
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
            // On failure the earlier rows in clone_orders stay as they were.
            if (!success) return;
            List<Map<String, String>> clones = mRank.PasingList(list1, "section", "cid", "cname", "nickname", "statusmsg",
                    "sex", "photoL", "friend", "rank", "creator", "clevel");
            List<Map<String, String>> posts = mRank.PasingList(list2, "section", "fid", "nickname", "photo", "creator", "msg", "time");
            ArrayList<Ranklist> rows = new ArrayList<>(), reco = new ArrayList<>(), recoNew = new ArrayList<>();
            // For each section there is first a title row, then that section's clones, then its
            // posts; a row whose section matches none of SECTIONS is dropped.
            for (int i = 0; i < SECTIONS.length; i++) {
                rows.add(new Ranklist("", "title", SECTIONS[i], 0, "", getString(TITLES[i]), "", 0, 0, 100, "", "", 0));
                for (Map<String, String> m : clones) {
                    if (!m.get("section").equals(SECTIONS[i])) continue;
                    Ranklist r = new Ranklist(m.get("cid"), "clone", m.get("cname"), num(m.get("rank")), m.get("nickname"),
                            m.get("statusmsg"), m.get("sex"), num(m.get("friend")), 0, 100, m.get("photoL"),
                            lib.dec3(m.get("creator")), num(m.get("clevel")));
                    rows.add(r);
                    // Clones in "reco" and "reco_new" are also collected into their own lists,
                    // which are stored in AppCon below.
                    if (i == 0) reco.add(r);
                    if (i == 1) recoNew.add(r);
                }
                for (Map<String, String> m : posts) {
                    if (!m.get("section").equals(SECTIONS[i])) continue;
                    // A fan post or a quote: the clone, the writer, the text and the day it was written.
                    rows.add(new Ranklist(m.get("fid"), SECTIONS[i], SECTIONS[i], 0, m.get("nickname"), m.get("msg"),
                            lib.MillToDate(Long.parseLong(m.get("time")), AppCon.mdateform), 0, 0, 100, m.get("photo"),
                            lib.dec3(m.get("creator")), 0));
                }
            }
            AppCon.list_friend_reco_clone = reco;
            AppCon.list_friend_reco_clone_new = recoNew;
            // The rows go to recoHandler, created along with this activity, so clone_orders and
            // the adapter are changed on the main thread.
            recoHandler.sendMessage(Message.obtain(recoHandler, 1, rows));
        }
    };

    @SuppressLint("HandlerLeak")
    Handler recoHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Cleared and refilled in place rather than reassigned, so an adapter built over
            // clone_orders keeps working on the same list object.
            clone_orders.clear();
            clone_orders.addAll((ArrayList<Ranklist>) msg.obj);
            if (reco_clone_adapter != null) reco_clone_adapter.notifyDataSetChanged();
        }
    };
}
