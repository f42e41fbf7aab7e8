/*
 * Validates the new clone's fields locally and posts one makeClone request. The reply is mapped to
 * a message and posted to resultHandler, which shows it and, on success, closes the screen. The
 * sex spinner decides which relations the relation spinner offers. A success also marks the
 * add-friend rows for reload and uses up one seed.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.Arrays;
import java.util.Map;

/**
 * Makes a new clone on the server for one seed (makeClone) from what the user enters: its name,
 * nickname, sex, age next to the user's, the user's relation to it and its status message. The
 * user becomes its manager and has it as a friend. The web search opens beside it (personinfo
 * from Friend_add_fragment: age "friend_add", A "FriendManage").
 */
public class makefriend extends AppCompatActivity {
    /** The ages the spinner offers, as a clone's old: younger, the same, elder. */
    private static final String[] OLD = {"3", "2", "1"};
    Lib lib = new Lib();
    private HttpHelper mRank = new HttpHelper();
    FriendInfo info;
    Spinner spinnerSex;
    Spinner spinnerOld;
    Spinner spinnerRel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makefriend);
        info = getIntent().getExtras().getParcelable("personinfo");
        getSupportActionBar().setTitle(getString(R.string.label_make_clone));
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
        // Position 0 is the male item; sex() maps it to "남자" and any other position to "여자".
        spinnerSex = setSpinner(R.id.spinner_sex, new ArrayList<String>(Arrays.asList(getString(R.string.male), getString(R.string.female))));
        // Positions index OLD directly: younger sends "3", the same age sends "2" and elder sends
        // "1".
        spinnerOld = setSpinner(R.id.spinner_old, new ArrayList<String>(Arrays.asList(getString(R.string.younger),
                getString(R.string.same_age), getString(R.string.elder))));
        // Filled for "남자" first, matching the sex spinner's starting position 0.
        spinnerRel = setSpinner(R.id.rel, lib.addRel("남자", this));
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each sex selection builds a new adapter, so the relation choice goes back to its
                // first item.
                setSpinner(R.id.rel, lib.addRel(sex(), makefriend.this));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.web_search).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The clone's fid from personinfo is passed on to the photo search under request
                // code 1.
                startActivityForResult(new Intent(makefriend.this, Web_search_photo.class).putExtra("fid", info.fid), 1);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                make();
            }
        });
    }

    private Spinner setSpinner(int id, ArrayList<String> items) {
        Spinner spinner = (Spinner) findViewById(id);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    private String sex() {
        return spinnerSex.getSelectedItemPosition() == 0 ? "남자" : "여자";
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private void make() {
        // Name and status message go through filterChar_sep; the nickname is kept as typed and is
        // checked by ischeckSC2 instead.
        String name = lib.filterChar_sep(text(R.id.name));
        String nickname = text(R.id.Nickname);
        String statusmsg = lib.filterChar_sep(text(R.id.Message));
        // The checks run in this order; the first one that fails shows its toast and nothing is
        // sent.
        if (name.equals("") || nickname.equals("")) {
            Toast.makeText(this, getString(R.string.no_nickname), Toast.LENGTH_SHORT).show();
        } else if (lib.ischeckSC2(nickname)) {
            Toast.makeText(this, getString(R.string.no_nickname_sc), Toast.LENGTH_SHORT).show();
        } else if (lib.wordchk1(name + " " + nickname + " " + statusmsg)) {
            Toast.makeText(this, getString(R.string.prohit), Toast.LENGTH_SHORT).show();
        } else {
            // rel_new is derived from the chosen relation label. Together with the clone's sex and
            // the user's sex, it also yields the relation value sent beside it.
            String rel_new = lib.rel_newData(spinnerRel.getSelectedItem().toString(), this);
            Map<String, String> params = mRank.makeClone(AppCon.myEmailid_enc, name, nickname, sex(),
                    OLD[spinnerOld.getSelectedItemPosition()], lib.relData(rel_new, sex(), AppCon.mysex), rel_new, statusmsg);
            // First try: 1 is passed along and comes back as retryCount.
            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
        }
    }

    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            String execute = mRank.PasingSingleValue(data, "execute").trim();
            // An execute of "done" is checked before success. is_update_clone makes
            // TabMain_fragment fetch its add-friend rows again on its next resume.
            if (execute.equals("done")) {
                AppCon.seed--;
                AppCon.is_update_clone = true;
                resultHandler.sendMessage(Message.obtain(resultHandler, 1, getString(R.string.success_register)));
            } else if (!success && retryCount < 3) {
                new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, tag1, tag2, params, retryCount + 1);
            } else {
                // After the last try, a network failure shows err_ntw, "relation_age_err" shows
                // its own message, and anything else shows server_fail.
                int text = !success ? R.string.err_ntw : execute.equals("relation_age_err") ? R.string.relation_age_err : R.string.server_fail;
                resultHandler.sendMessage(Message.obtain(resultHandler, 0, getString(text)));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
        }
    };

    /** Shows the result; a clone made (what 1) syncs the friend list and closes the screen. */
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(makefriend.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            if (msg.what == 1) {
                Chat_DB.mContext.sendFriendContacts();
                finish();
            }
        }
    };
}
