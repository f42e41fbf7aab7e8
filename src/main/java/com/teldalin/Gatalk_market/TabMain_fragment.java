package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.lib.Chatlist;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;
import com.teldalin.lib.SQLdataHelper;

import java.util.ArrayList;

/** The main screen: an Activity that hosts the tabs, for now the chat-room list. */
public class TabMain_fragment extends AppCompatActivity {
    public static Context mContext;
    Chatlist_fragment chatlist_fragment;
    Lib lib = new Lib();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.tabmain);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
        showPoint();

        chatlist_fragment = new Chatlist_fragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, chatlist_fragment).commit();

        // Coming from the splash, the splash closes, so Back leaves the app from here.
        FriendInfo info = getIntent().getParcelableExtra("personinfo");
        if (info != null && info.name.equals("intro") && intro.mContext != null) {
            ((intro) intro.mContext).finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppCon.tabmain_fragment_ON = true;
        getChatDBData();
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
                long time = c.getLong(8);
                rows.add(new Chatlist(c.getString(0), c.getString(1), c.getInt(2), "" + c.getInt(4),
                        text(c, 5), text(c, 6), text(c, 7), text(c, 3),
                        time == 0 ? "" : lib.MillToDate(time, AppCon.mdateform),
                        time == 0 ? "" : lib.MillToDate(time, "a hh:mm")));
            }
        } finally {
            c.close();
        }
        chatlist_fragment.refresh(rows);
    }

    private static String text(Cursor c, int i) {
        return c.isNull(i) ? "" : c.getString(i);
    }

    private void showPoint() {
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
}
