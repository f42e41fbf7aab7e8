package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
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

/** The quotes users shared from their chats (insertQuot), as the server lists them (personinfo.where). */
public class quot extends AppCompatActivity {
    Lib lib = new Lib();
    private HttpHelper mRank = new HttpHelper();
    FriendInfo info;
    ArrayList<String> quots = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fandom);
        info = getIntent().getExtras().getParcelable("personinfo");
        getSupportActionBar().setTitle(getString(R.string.label_quot));
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
        findViewById(R.id.l01).setVisibility(View.GONE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, quots);
        ((ListView) findViewById(R.id.list1)).setAdapter(adapter);
        getQuot(1);
    }

    private void getQuot(int tryCount) {
        Map<String, String> params = mRank.getQuot(AppCon.myEmailid_enc, info.where);
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            if (!success && retryCount < 3) {
                getQuot(retryCount + 1);
            } else if (!success) {
                quotHandler.sendMessage(Message.obtain(quotHandler, 0, getString(R.string.err_ntw)));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
            if (!success) return;
            ArrayList<String> rows = new ArrayList<>();
            for (Map<String, String> m : (List<Map<String, String>>) mRank.PasingList(list1, "nickname", "creator", "msg", "time")) {
                // The quote, then who shared it from a chat with which clone, and when.
                rows.add(m.get("msg") + "\n- " + lib.dec3(m.get("creator")) + ", " + m.get("nickname") + " "
                        + lib.MillToDate(Long.parseLong(m.get("time")), AppCon.mdateform));
            }
            quotHandler.sendMessage(Message.obtain(quotHandler, 1, rows));
        }
    };

    @SuppressLint("HandlerLeak")
    Handler quotHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(quot.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            quots.clear();
            quots.addAll((ArrayList<String>) msg.obj);
            adapter.notifyDataSetChanged();
        }
    };
}
