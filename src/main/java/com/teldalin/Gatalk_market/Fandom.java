/*
 * Loads the fan posts for personinfo.fid from the server, in the order named by personinfo.where,
 * and shows each post as one text row; on a single clone's page the user can also post. Every
 * request goes through send, whose listener retries failures, reloads the list after a successful
 * post, and turns list replies into strings. Results reach the list only through postHandler,
 * which also shows the network error.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Lib;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fan posts about a clone (personinfo.fid), or about all clones for fid "all", newest first
 * (where "timegood"); on a clone's page the user writes one.
 */
public class Fandom extends AppCompatActivity {
    Lib lib = new Lib();
    HttpHelper mRank = new HttpHelper();
    FriendInfo info;
    ArrayList<String> posts = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fandom);
        // personinfo must be in the extras; fid, nickname and where are all read from it.
        info = getIntent().getExtras().getParcelable("personinfo");
        // the all-clones page comes with 팬덤 as its name
        getSupportActionBar().setTitle(info.fid.equals("all") ? info.nickname : getString(R.string.fandom) + " " + info.nickname);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, posts);
        ((ListView) findViewById(R.id.list1)).setAdapter(adapter);
        if (info.fid.equals("all")) findViewById(R.id.l01).setVisibility(View.GONE);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                EditText et = (EditText) findViewById(R.id.Message);
                // The text is trimmed and then filtered. An empty result sends nothing, and text
                // that wordchk1 flags shows the prohibited-word toast and stays in the box.
                String msg = lib.filterChar_sep(et.getText().toString().trim());
                if (msg.equals("")) return;
                if (lib.wordchk1(msg)) {
                    Toast.makeText(Fandom.this, getString(R.string.prohit), Toast.LENGTH_SHORT).show();
                    return;
                }
                et.setText("");
                send(mRank.insertFandom(AppCon.myEmailid_enc, info.fid, msg), 1);
            }
        });
        // The first load of the list, started at try 1 so the listener can retry it.
        send(listRequest(), 1);
    }

    /** The request of the posts this page lists. */
    Map<String, String> listRequest() {
        return mRank.getFandom(AppCon.myEmailid_enc, info.fid, info.where);
    }

    private void send(Map<String, String> params, int tryCount) {
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            // Each resend passes retryCount + 1, so a request that starts at 1 is tried at most
            // three times: failures at 1 and 2 resend, and a failure at 3 posts the err_ntw toast.
            if (!success && retryCount < 3) {
                send(params, retryCount + 1);
            } else if (!success) {
                postHandler.sendMessage(Message.obtain(postHandler, 0, getString(R.string.err_ntw)));
            } else if (params.get("mode").equals("insertFandom")) {
                // The post is stored: the list is loaded again with it.
                send(listRequest(), 1);
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
            if (!success) return;
            ArrayList<String> rows = new ArrayList<>();
            // PasingList is asked for nickname, creator, msg and time; time must be a decimal
            // millisecond count, or parseLong throws.
            for (Map<String, String> m : (List<Map<String, String>>) mRank.PasingList(list1, "nickname", "creator", "msg", "time")) {
                // A row reads: the decoded creator, the nickname in parentheses, the date from
                // MillToDate in AppCon.mdateform, then the message on its own line.
                rows.add(lib.dec3(m.get("creator")) + " (" + m.get("nickname") + ") "
                        + lib.MillToDate(Long.parseLong(m.get("time")), AppCon.mdateform) + "\n" + m.get("msg"));
            }
            // The finished rows go to postHandler as what 1; the shared posts list is not touched
            // here.
            postHandler.sendMessage(Message.obtain(postHandler, 1, rows));
        }
    };

    @SuppressLint("HandlerLeak")
    Handler postHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // what 0 carries the error text. Any other what is a full replacement of the rows, so
            // posts is cleared before the new rows are added and the adapter is told.
            if (msg.what == 0) {
                Toast.makeText(Fandom.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            posts.clear();
            posts.addAll((ArrayList<String>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };
}
