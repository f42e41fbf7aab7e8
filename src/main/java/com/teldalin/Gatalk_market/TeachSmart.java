package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.SQLdataHelper;

import java.util.Map;

/**
 * The teach screen: the user teaches a clone (fid, every clone when it is "") what to answer when
 * it is told something; Chat_DB answers with it while the settings choosefriend2 handed on hold.
 * personinfo.name tells who opened it: "me" (the More tab's teach settings from choosefriend2, or
 * a tap on the user's own bubble: A is the text asked), "대리톡" (multi-message: A is what the
 * clone is to say, sent to its users of the relation rel and the user sex usex), "homework0917"
 * and "translate0705" (A is their heading). The clone comes as the extras fid and nickname, or in
 * personinfo.
 */
public class TeachSmart extends AppCompatActivity {
    HttpHelper mRank = new HttpHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teachsmart);
        final Intent in = getIntent();
        final FriendInfo info = in.getParcelableExtra("personinfo");
        String fid = in.getStringExtra("fid");
        // The fid and nickname extras win over personinfo. personinfo is still required, since
        // info.A and info.name are read in every case.
        final String clone = fid == null ? info.fid : fid;
        String nickname = in.getStringExtra("nickname");
        getSupportActionBar().setTitle(getString(R.string.teach) + " " + (nickname == null ? info.nickname : nickname));
        ((TextView) findViewById(R.id.info)).setText(info.A);
        final EditText ask = (EditText) findViewById(R.id.ask);
        final EditText answer = (EditText) findViewById(R.id.answer);
        if (info.name.equals("me")) ask.setText(info.A);
        if (info.name.equals("대리톡")) {
            answer.setText(info.A);
            ask.setVisibility(View.GONE);
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String q = ask.getText().toString().trim(), a = answer.getText().toString().trim();
                // A "대리톡" with an empty answer falls through to the empty-input toast, because its
                // ask field is hidden and usually empty.
                if (info.name.equals("대리톡") & !a.equals("")) {
                    send(mRank.sendMultiMsg(AppCon.myEmailid_enc, clone, a, in.getStringExtra("rel"), in.getIntExtra("usex", 0)), 1);
                } else if (q.equals("") | a.equals("")) {
                    Toast.makeText(TeachSmart.this, getString(R.string.input_msg_err), Toast.LENGTH_SHORT).show();
                } else {
                    ContentValues settings = new ContentValues();
                    // Missing int settings store 0, and missing string settings store "".
                    for (String key : new String[]{"week", "time", "usex", "rsex", "rage"}) settings.put(key, in.getIntExtra(key, 0));
                    for (String key : new String[]{"sd", "ed", "rel"}) {
                        settings.put(key, in.getStringExtra(key) == null ? "" : in.getStringExtra(key));
                    }
                    // the day or the period counts only when it is what the ani list was set to (2 요일, 3 기간)
                    int anii = in.getIntExtra("anii", 0);
                    if (anii != 2) settings.put("week", 0);
                    if (anii != 3) {
                        settings.put("sd", "");
                        settings.put("ed", "");
                    }
                    SQLdataHelper.getInstance().insertTeach(clone, q, a, settings);
                    Toast.makeText(TeachSmart.this, getString(R.string.teach_saved), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void send(Map<String, String> params, int tryCount) {
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
    }

    /** The multi-message's reply: sent (done), nobody to send it to (nouser), or not at all. */
    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            // execute is parsed before success is checked; it only counts once the tries are over.
            String execute = mRank.PasingSingleValue(data, "execute").trim();
            // The first send is try 1, so at most 3 requests are made.
            if (!success && retryCount < 3) {
                send(params, retryCount + 1);
            } else {
                int text = !success ? R.string.err_ntw : execute.equals("done") ? R.string.multi_msg_sent
                        : execute.equals("nouser") ? R.string.multi_msg_nobody : R.string.server_fail;
                // The message's what carries the string resource to show on the main thread.
                sentHandler.sendMessage(Message.obtain(sentHandler, text));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
        }
    };

    @SuppressLint("HandlerLeak")
    Handler sentHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(TeachSmart.this, getString(msg.what), Toast.LENGTH_LONG).show();
            // Only a sent message closes the screen; nouser or a failure keeps it open so the user
            // can edit or try again.
            if (msg.what == R.string.multi_msg_sent) finish();
        }
    };
}
