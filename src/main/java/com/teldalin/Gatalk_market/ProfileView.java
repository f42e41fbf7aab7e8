/*
 * Loads a clone's profile by fid from the server and fills in the title, nickname, status line,
 * maker and photo. From there the buttons add the clone as a friend, open a one-to-one chat, its
 * fan posts, its management page, or the multi-message chooser. onResume decides which buttons
 * show, based on the friend list and the clones the user manages. Network replies arrive on
 * listener callbacks and reach the views only through the handlers. Adding a friend first asks for
 * a relation in relConfirm, whose spinner makeFriendClone then reads.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;

import java.util.List;
import java.util.Map;

/**
 * A clone's profile from the server (getCloneInfo, personinfo.fid): photo, nickname, status
 * message and maker. A clone that is not yet a friend is added for one link; a friend opens a
 * one-to-one chat. Its fan posts, and its full profile (manage), which only its manager edits;
 * from here its manager has it send a multi-message to its users.
 */
public class ProfileView extends AppCompatActivity {
    /**
     * Set in onCreate so that other code can reach the open profile.
     */
    public static Context mContext;
    Lib lib = new Lib();
    private HttpHelper mRank = new HttpHelper();
    FriendInfo info;
    /**
     * Starts as the passed nickname and is replaced by the server's once the profile loads; the
     * chat, fan and manage buttons pass whatever value it holds.
     */
    String nickname = "";
    /**
     * Stays "" until the profile arrives, then becomes "남자" or "여자"; relConfirm and
     * makeFriendClone use whatever it holds at that moment.
     */
    String sex = "";
    /**
     * Made by relConfirm and read by makeFriendClone, so a friend request needs that dialog to
     * have run first.
     */
    Spinner spinner01;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.profileview);
        info = getIntent().getExtras().getParcelable("personinfo");
        nickname = info.nickname;
        getSupportActionBar().setTitle(nickname);
        getSupportActionBar().setBackgroundDrawable(lib.thmDraw(getApplicationContext(), "thm_general_title_bg"));
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With links left, the relation dialog opens; with none, a dialog offers the item
                // store instead.
                if (AppCon.link > 0) {
                    relConfirm();
                } else {
                    new AlertDialog.Builder(ProfileView.this).setTitle(getString(R.string.addfriend))
                            .setMessage(getString(R.string.no_link_confirm))
                            .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(ProfileView.this, itemstore.class));
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null).show();
                }
            }
        });
        findViewById(R.id.btn_chat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FriendInfo c = new FriendInfo();
                c.chatRoomId = "일대일";
                c.fid = info.fid;
                c.nickname = nickname;
                c.A = "채팅";
                Intent intent = new Intent(ProfileView.this, Chat_WALL.class);
                intent.putExtra("personinfo", c);
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_fandom).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FriendInfo c = new FriendInfo();
                c.fid = info.fid;
                c.nickname = nickname;
                c.where = "timegood";
                startActivity(new Intent(ProfileView.this, Fandom.class).putExtra("personinfo", c));
            }
        });
        findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FriendInfo c = new FriendInfo();
                c.fid = info.fid;
                c.nickname = nickname;
                startActivity(new Intent(ProfileView.this, manage.class).putExtra("personinfo", c));
            }
        });
        // clonei is the index from managed(). rsex comes from the sex stored for fid in
        // AppCon.list_friend, not from the sex field; "남자" gives 100 and anything else gives 200.
        findViewById(R.id.btn_multi).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The multi-message, this clone chosen, with the relations of its sex.
                startActivity(new Intent(ProfileView.this, choosefriend2.class).putExtra("teachmode", 500)
                        .putExtra("clonei", managed()).putExtra("rsex",
                                lib.getCloneInfo(AppCon.list_friend, info.fid, "sex").equals("남자") ? 100 : 200));
            }
        });
        // The profile request goes out once, at try 1.
        getCloneInfo(info.fid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on each resume, so changes to the friend lists made on other screens show when this
        // one returns.
        showFriend(lib.isFriend(info.fid));
        findViewById(R.id.btn_multi).setVisibility(managed() < 0 ? View.GONE : View.VISIBLE);
    }

    /** The clone's place among those the user manages, as the multi-message lists them; -1 for one the user doesn't. */
    private int managed() {
        // Only clones whose manid is the user's are counted. For teachable [X mine, Y other, Z
        // mine] and fid Z: X moves n to 1, Y is skipped, and Z returns 1.
        int n = 0;
        for (Friendlist f : AppCon.list_friend_teachable) {
            if (!f.getManid().equals(AppCon.myEmailid_enc)) continue;
            if (f.getFid().equals(info.fid)) return n;
            n++;
        }
        return -1;
    }

    /** A friend can be chatted with; anyone else can be added, except in mode "p". */
    private void showFriend(boolean friend) {
        // Add is hidden for a friend and for everyone in mode "p"; chat shows only for a friend.
        // For a non-friend in mode "p", neither button shows.
        findViewById(R.id.btn_add).setVisibility(friend || AppCon.mode.equals("p") ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_chat).setVisibility(friend ? View.VISIBLE : View.GONE);
    }

    public void getCloneInfo(String fid) {
        Map<String, String> params = mRank.getCloneInfo(AppCon.myEmailid_enc, fid);
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, 1);
    }

    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        // Carries the status parsed in onNotify over to onNotify2. It stays "" until a successful
        // onNotify sets it, and in that case onNotify2 reports server_fail.
        String execute = "";

        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            if (success) {
                execute = mRank.PasingSingleValue(data, "execute").trim();
            } else if (retryCount < 3) {
                // Resends the same params and tags with the count raised; starting from try 1,
                // this allows three tries before err_ntw.
                new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                        .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, tag1, tag2, params, retryCount + 1);
            } else {
                toastHandler.sendMessage(Message.obtain(toastHandler, 1, getString(R.string.err_ntw)));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
            if (!success) return;
            if (!execute.equals("done")) {
                toastHandler.sendMessage(Message.obtain(toastHandler, 1, getString(R.string.server_fail)));
                return;
            }
            // Only the first row is used; an empty list leaves the screen as it is.
            List list = mRank.PasingList(list1, "nickname", "statusmsg", "photo", "creator", "sexi");
            if (list.size() > 0) infoHandler.sendMessage(Message.obtain(infoHandler, 1, list.get(0)));
        }
    };

    @SuppressLint("HandlerLeak")
    Handler infoHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Map<String, String> clone = (Map<String, String>) msg.obj;
            nickname = clone.get("nickname");
            // sexi "1" maps to "남자", and any other value maps to "여자".
            sex = clone.get("sexi").equals("1") ? "남자" : "여자";
            // The title and text fields take the server's values; the maker is decoded with dec3
            // and shown after "@".
            getSupportActionBar().setTitle(nickname);
            ((TextView) findViewById(R.id.Nickname)).setText(nickname);
            ((TextView) findViewById(R.id.Message)).setText(clone.get("statusmsg"));
            ((TextView) findViewById(R.id.bottomtext)).setText("@" + lib.dec3(clone.get("creator")));
            // An empty photo name loads nothing and keeps the layout's image.
            if (!clone.get("photo").equals("")) {
                ImageLoader.getInstance().displayImage(AppCon.IP_main_server + "/profileview.php?img=" + clone.get("photo") + "1",
                        (ImageView) findViewById(R.id.photo));
            }
        }
    };

    /** The relation to choose, and the link it costs. */
    public void relConfirm() {
        // A new spinner is made for each dialog; its options come from addRel for the clone's
        // current sex.
        spinner01 = new Spinner(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lib.addRel(sex, this));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner01.setAdapter(adapter);
        new AlertDialog.Builder(this).setTitle(getString(R.string.choose_relation))
                .setMessage(getString(R.string.use_link_confirm) + " (" + getString(R.string.link_holding) + AppCon.link + ")")
                .setView(spinner01)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        makeFriendClone(1);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    void makeFriendClone(int tryCount) {
        // The chosen label is turned into rel_new by rel_newData; relData then combines it with
        // the clone's sex and the user's sex, and the user's age is sent as well.
        String rel_new = lib.rel_newData(spinner01.getSelectedItem().toString(), this);
        Map<String, String> params = mRank.makeFriendClone(AppCon.myEmailid_enc, info.fid,
                lib.relData(rel_new, sex, AppCon.mysex), rel_new, AppCon.myage);
        new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                .onConnection(HttpConnection.DATA_TYPE.JSON, onNotifyAdd, "", "", params, tryCount);
    }

    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotifyAdd = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int retryCount) {
            // execute is checked before success, so a reply with "done" counts as added; the local
            // link count then drops by one, matching the link the dialog said it costs.
            String execute = mRank.PasingSingleValue(data, "execute").trim();
            if (execute.equals("done")) {
                AppCon.link--;
                addedHandler.sendEmptyMessage(1);
            } else if (!success && retryCount < 3) {
                // A retry rebuilds the request from the spinner's current selection and sex at the
                // next try number, giving three tries in all.
                makeFriendClone(retryCount + 1);
            } else {
                // A failure maps to err_ntw; otherwise "relation_age_err" and "cloneStatusChanged"
                // get their own texts, and any other status gets server_fail. For example, a
                // successful reply with "relation_age_err" shows relation_age_err.
                int text = !success ? R.string.err_ntw : execute.equals("relation_age_err") ? R.string.relation_age_err
                        : execute.equals("cloneStatusChanged") ? R.string.cloneStatusChanged : R.string.server_fail;
                toastHandler.sendMessage(Message.obtain(toastHandler, 1, getString(text)));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object list1, Object list2) {
        }
    };

    @SuppressLint("HandlerLeak")
    Handler addedHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(ProfileView.this, getString(R.string.success_register), Toast.LENGTH_LONG).show();
            // After a successful add, the buttons switch to chat, and Chat_DB.mContext, which must
            // be set, sends the friend contacts.
            showFriend(true);
            Chat_DB.mContext.sendFriendContacts();
        }
    };

    @SuppressLint("HandlerLeak")
    Handler toastHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Shows msg.obj as text; what is not read.
            Toast.makeText(ProfileView.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };
}
