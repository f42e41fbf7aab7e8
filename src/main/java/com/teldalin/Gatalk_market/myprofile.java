package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.Lib;

import java.util.Map;

/**
 * The user's profile. On the first run (personinfo.where "1", after the terms) the nickname
 * entered makes the account on the server, and intro goes on as after the terms screen.
 */
public class myprofile extends AppCompatActivity {
    Lib lib = new Lib();
    private HttpHelper mRank = new HttpHelper();
    String nickname = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        getSupportActionBar().setTitle(getString(R.string.profile_f));
        final EditText et = (EditText) findViewById(R.id.nickname);
        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                nickname = et.getText().toString().trim();
                if (nickname.equals("")) {
                    Toast.makeText(myprofile.this, getString(R.string.no_nickname), Toast.LENGTH_SHORT).show();
                } else if (lib.wordchk1(nickname)) {
                    Toast.makeText(myprofile.this, getString(R.string.prohit), Toast.LENGTH_SHORT).show();
                } else {
                    savePref("profile", "pfname", nickname);
                    updateUser(1);
                }
            }
        });
    }

    void updateUser(int tryCount) {
        String receiveemail = getSharedPreferences("term", 0).getString("receiveemail", "").equals("agree") ? "1" : "0";
        Map<String, String> params = mRank.updateUser(intro.myEmailid_enc, AppCon.mlocale,
                lib.appVersion().replace(".", "").trim(), "google", lib.enc3(nickname), lib.enc3(""), 0,
                lib.enc3("0"), lib.enc3("0"), receiveemail, lib.enc3("000"), 0, 0, "0", "0", "0", "0");
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
    }

    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int tryCount) {
            if (success && mRank.PasingSingleValue(data, "execute").trim().equals("done")) {
                AppCon.myEmailid_enc = intro.myEmailid_enc;
                AppCon.myEmailid_dec = lib.dec3(AppCon.myEmailid_enc);
                if (!AppCon.myEmailid_dec.equals("dec_err")) {
                    savePref("mail_id", "mail_id", lib.enc2(AppCon.myEmailid_dec));
                }
                doneHandler.sendEmptyMessage(1);
            } else if (!success && tryCount < 3) {
                updateUser(tryCount + 1);
            } else {
                failHandler.sendMessage(Message.obtain(failHandler, 1, getString(success ? R.string.server_error : R.string.err_ntw)));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object data1, Object data2) {
        }
    };

    @SuppressLint("HandlerLeak")
    Handler doneHandler = new Handler() {
        public void handleMessage(Message msg) {
            savePref("term", "privacy", "agree");
            ((intro) intro.mContext).chkUserHandler.sendMessage(Message.obtain(((intro) intro.mContext).chkUserHandler, 1, "MODE_UPDATEUSER_DONE"));
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(myprofile.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };

    public void savePref(String name, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(name, MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
