/*
 * Edits and sends the user's own profile in one of two modes, chosen once in onCreate from the
 * personinfo extra: the More tab's edit (where "3", the more flag) or first-run naming. The save
 * button checks the nickname and stores it; in the edit mode it also stores the sex and age in the
 * "profile" prefs and AppCon. It then calls updateUser, which sends a plain request, or a
 * multipart one with two image files when onActivityResult has kept a picked photo. The reply
 * arrives on a worker thread in onNotify, which retries network failures up to the third try and
 * hands the outcome to doneHandler or failHandler to act on the main thread. The sex, age and
 * photo views exist only after showProfile has run, which happens only in the edit mode.
 */
package com.teldalin.Gatalk_market;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.HttpHelp.ConnectControler;
import com.teldalin.HttpHelp.ConnectControlerMulti;
import com.teldalin.HttpHelp.HttpConnection;
import com.teldalin.HttpHelp.HttpHelper;
import com.teldalin.HttpHelp.IRequestMethod;
import com.teldalin.HttpHelp.OnNotifyEventListener;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * The user's profile. On the first run (personinfo.where "1", after the terms) the nickname
 * entered makes the account on the server, and intro goes on as after the terms screen. From the
 * More tab (where "3") the user edits the name, sex, age and photo: kept in the "profile" prefs
 * and AppCon, and sent with updateUser (the photo uploaded).
 */
public class myprofile extends AppCompatActivity {
    Lib lib = new Lib();
    /**
     * Builds the updateUser request and parses its reply; the one instance serves both uses.
     */
    private HttpHelper mRank = new HttpHelper();
    String nickname = "";
    /** The values myprofile stores for the user's sex, as the app compares them. */
    private static final String[] SEX = {"남자", "여자"};
    /**
     * True only when the extra is present and its where is "3"; a missing extra counts as false,
     * which is the first-run path.
     */
    boolean more;
    /**
     * sex, age and photo are set only by showProfile, so they stay null when more is false; the
     * save handler reads them only in its more branch.
     */
    Spinner sex;
    EditText age;
    ImageView photo;
    /** The photo picked: big, and the 90x90 thumbnail the More tab shows. */
    ArrayList<String> photoFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myprofile);
        getSupportActionBar().setTitle(getString(R.string.profile_f));
        final EditText et = (EditText) findViewById(R.id.nickname);
        FriendInfo info = getIntent().getParcelableExtra("personinfo");
        // The null check comes first, so opening the screen without the extra doesn't touch
        // info.where.
        more = info != null && info.where.equals("3");
        if (more) showProfile(et);
        Button save = (Button) findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Trimmed first, so a name made only of spaces counts as empty and is refused.
                nickname = et.getText().toString().trim();
                if (nickname.equals("")) {
                    Toast.makeText(myprofile.this, getString(R.string.no_nickname), Toast.LENGTH_SHORT).show();
                } else if (lib.wordchk1(nickname)) {
                    Toast.makeText(myprofile.this, getString(R.string.prohit), Toast.LENGTH_SHORT).show();
                } else {
                    // Stored before the request is sent, so the name stays in the prefs even if
                    // the server call later fails.
                    savePref("profile", "pfname", nickname);
                    if (more) {
                        // Spinner position 0 stores SEX[0] and position 1 stores SEX[1]; these
                        // prefs must be written here, before updateUser reads them back as info1
                        // and info2.
                        savePref("profile", "psex", SEX[sex.getSelectedItemPosition()]);
                        savePref("profile", "page", age.getText().toString().trim());
                        AppCon.mynamef = nickname;
                        AppCon.mysex = SEX[sex.getSelectedItemPosition()];
                        AppCon.myage = age.getText().toString().trim();
                    }
                    // The first try; onNotify resends with 2 and then 3 after network failures.
                    updateUser(1);
                }
            }
        });
    }

    /** From the More tab: the name, sex, age and photo the app keeps, to edit. */
    private void showProfile(EditText et) {
        findViewById(R.id.l_profile).setVisibility(View.VISIBLE);
        SharedPreferences profile = getSharedPreferences("profile", MODE_PRIVATE);
        et.setText(profile.getString("pfname", ""));
        sex = (Spinner) findViewById(R.id.sex);
        sex.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[]{getString(R.string.male), getString(R.string.female)}));
        // Only a stored SEX[1] selects position 1; an empty or any other value falls back to
        // position 0.
        sex.setSelection(profile.getString("psex", "").equals(SEX[1]) ? 1 : 0);
        age = (EditText) findViewById(R.id.age);
        age.setText(profile.getString("page", ""));
        photo = (ImageView) findViewById(R.id.photo);
        // The current server photo is shown only when a profile with a non-empty photo name is
        // cached.
        if (AppCon.myInfo != null && !AppCon.myInfo.getPhoto().equals("")) {
            ImageLoader.getInstance().displayImage(AppCon.IP_main_server + "/profileview.php?img=" + AppCon.myInfo.getPhoto() + "1", photo);
        }
        findViewById(R.id.photo_choose).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 1; onActivityResult does not check it and takes any OK result that
                // has data as the picked picture.
                startActivityForResult(intent, 1);
            }
        });
    }

    /** The picked picture becomes the photo to send: the big file and the 90x90 thumbnail. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves photoFiles as it was, so any photo chosen earlier is still the
        // one to send.
        if (resultCode != RESULT_OK || data == null) return;
        String dir = lib.mSdPathCache(this);
        // try-with-resources closes the input and both output files even when decoding or writing
        // throws.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream big = new FileOutputStream(dir + "myprofile_b.png");
             FileOutputStream thumb = new FileOutputStream(dir + "myprofile_t.png")) {
            // decodeStream returns null for data it can't read; the NullPointerException on the
            // next line is then caught below and shows the toast.
            Bitmap b = BitmapFactory.decodeStream(in);
            b.compress(Bitmap.CompressFormat.PNG, 100, big);
            // The thumbnail is forced to 90x90 whatever the source's aspect ratio, and it is
            // written after the full-size file.
            Bitmap.createScaledBitmap(b, 90, 90, true).compress(Bitmap.CompressFormat.PNG, 100, thumb);
            photo.setImageBitmap(b);
            // Cleared first so a second pick replaces the pair instead of adding two more paths;
            // the big file comes before the thumbnail, so they go out as file0 and file1 when both
            // exist.
            photoFiles.clear();
            photoFiles.add(dir + "myprofile_b.png");
            photoFiles.add(dir + "myprofile_t.png");
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.fail_img_save), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * tryCount is only passed through to onNotify, so the retry limit there can count attempts.
     */
    void updateUser(int tryCount) {
        // "1" only when the term prefs hold "agree" under receiveemail; any other or missing value
        // sends "0".
        String receiveemail = getSharedPreferences("term", MODE_PRIVATE).getString("receiveemail", "").equals("agree") ? "1" : "0";
        SharedPreferences profile = getSharedPreferences("profile", MODE_PRIVATE);
        // From the More tab the account is the signed-in one, and its photo stays unless a new one is sent.
        String uid = more ? AppCon.myEmailid_enc : intro.myEmailid_enc;
        // The first-run account has no photo yet, so an empty name is sent.
        String photoName = more && AppCon.myInfo != null ? AppCon.myInfo.getPhoto() : "";
        // The version loses its dots, e.g. "1.2.3" becomes "123"; in the edit mode info1 and info2
        // carry the sex and age the click handler has just saved, and the first run sends "0" for
        // both.
        Map<String, String> params = mRank.updateUser(uid, AppCon.mlocale,
                lib.appVersion().replace(".", "").trim(), "google", lib.enc3(nickname), lib.enc3(photoName), 0,
                lib.enc3(more ? profile.getString("psex", "") : "0"), lib.enc3(more ? profile.getString("page", "") : "0"),
                receiveemail, lib.enc3("000"), 0, 0, "0", "0", "0", "0");
        // With no photo picked the form request goes out; otherwise the multipart request carries
        // both image files along with the same params.
        if (photoFiles.isEmpty()) {
            new ConnectControler(ConnectControler.URL, params, IRequestMethod.METHOD.POST)
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
        } else {
            new ConnectControlerMulti(ConnectControlerMulti.URLMULTI, params, IRequestMethod.METHOD.POSTMULTI, photoFiles)
                    .onConnection(HttpConnection.DATA_TYPE.JSON, onNotify, "", "", params, tryCount);
        }
    }

    @SuppressWarnings("rawtypes")
    private OnNotifyEventListener onNotify = new OnNotifyEventListener() {
        @Override
        public void onNotify(boolean success, int code, Object data, String tag1, String tag2, Map params, int tryCount) {
            // A done reply in the edit mode refreshes the cached profile here; the next branch
            // handles a done reply on the first run.
            if (success && more && mRank.PasingSingleValue(data, "execute").trim().equals("done")) {
                // The own profile the More tab shows on return, with the photo's name on the server.
                AppCon.myInfo = new Friendlist(AppCon.myEmailid_enc, "user", nickname, "", nickname, "", "", "", "", 0,
                        mRank.PasingSingleValue(data, "photo"), 0, 0L, "", "", "", 0, "");
                // onNotify runs on the request's worker thread, so closing the screen is posted to
                // doneHandler, which runs on the main thread.
                doneHandler.sendEmptyMessage(1);
            } else if (success && mRank.PasingSingleValue(data, "execute").trim().equals("done")) {
                AppCon.myEmailid_enc = intro.myEmailid_enc;
                AppCon.myEmailid_dec = lib.dec3(AppCon.myEmailid_enc);
                // When dec3 returns "dec_err" no mail_id is stored, yet the run still counts as
                // done.
                if (!AppCon.myEmailid_dec.equals("dec_err")) {
                    savePref("mail_id", "mail_id", lib.enc2(AppCon.myEmailid_dec));
                }
                doneHandler.sendEmptyMessage(1);
            } else if (!success && tryCount < 3) {
                updateUser(tryCount + 1);
            } else {
                // A reply that arrived but was not "done" shows the server error without a retry;
                // a failed connection on the third try shows the network error.
                failHandler.sendMessage(Message.obtain(failHandler, 1, getString(success ? R.string.server_error : R.string.err_ntw)));
            }
        }

        @Override
        public void onNotify2(boolean success, int code, Object data1, Object data2) {
        }
    };

    /**
     * Created with the activity, so its messages run on the main thread; in the edit mode it only
     * closes, while on the first run it records the privacy agreement and tells intro's
     * chkUserHandler that the update is done before closing.
     */
    @SuppressLint("HandlerLeak")
    Handler doneHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (more) {
                finish();
                return;
            }
            // Written only once the server has accepted the new account.
            savePref("term", "privacy", "agree");
            ((intro) intro.mContext).chkUserHandler.sendMessage(Message.obtain(((intro) intro.mContext).chkUserHandler, 1, "MODE_UPDATEUSER_DONE"));
            finish();
        }
    };

    /**
     * Shows the text carried in msg.obj on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler failHandler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(myprofile.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * commit writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public void savePref(String name, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(name, MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
