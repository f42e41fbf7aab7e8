/*
 * Shows one spinner row per setting and writes the picked value into the "setting" prefs as soon
 * as it changes, every row as a String except textsize, which is stored as a long. The
 * notification sound row hands off to the system ringtone picker, and the result is stored in
 * onActivityResult. Opening the screen also marks the settings corner as seen in "newcorner".
 */
package com.teldalin.Gatalk_market;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.lockscreen.StartLockScreen;

import java.util.Arrays;

/**
 * The settings the app reads from the "setting" prefs: each row offers the values the readers
 * compare with, the stored one shown, and stores the one picked. The notification sound is a
 * system sound (notisound, with its title notititle as its channel).
 */
public class Setting extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        getSupportActionBar().setTitle(getString(R.string.setting));
        // TabMain_fragment reads this key on resume and clears its newset badge once it holds
        // "view".
        savePref("newcorner", "setting", "view");
        choice(R.id.orientation, "orientation", "자동", "가로", "세로");
        choice(R.id.TTS, "TTS", "OFF", "ON");
        choice(R.id.replytime, "replytime", "2", "랜덤", "0", "1", "3", "4", "5", "7", "9", "30", "60");
        choice(R.id.textsize, "textsize", "15", "12", "18", "22");
        choice(R.id.notimsg, "notimsg", "ON", "OFF");
        choice(R.id.receivemessage, "receivemessage", "ON", "OFF");
        choice(R.id.receivemethod, "receivemethod", "소리", "진동");
        choice(R.id.slock_talk, "slock_talk", "OFF", "ON");
        findViewById(R.id.notisound).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                // The picked sound comes back in onActivityResult below.
                startActivityForResult(intent, 1);
            }
        });
    }

    /** The row's spinner: the stored value selected (the first, the readers' default, when none is). */
    private void choice(int id, final String key, final String... values) {
        SharedPreferences pref = getSharedPreferences("setting", MODE_PRIVATE);
        // The chat room reads the text size as a long.
        String stored = key.equals("textsize") ? "" + pref.getLong(key, 0) : pref.getString(key, "");
        Spinner spinner = (Spinner) findViewById(id);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values));
        // indexOf gives -1 for a value not in the row, and Math.max turns that into 0. For
        // example, with no textsize stored, getLong returns 0, so stored is "0"; that is not among
        // "15", "12", "18" or "22", so "15" is shown.
        spinner.setSelection(Math.max(0, Arrays.asList(values).indexOf(stored)));
        // Android also reports the initial selection to this listener once the spinner is laid
        // out, so the shown value, the default included, is written back even if the user picks
        // nothing.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                SharedPreferences.Editor editor = getSharedPreferences("setting", MODE_PRIVATE).edit();
                if (key.equals("textsize")) {
                    // Every textsize value is all digits, so parseLong cannot fail here.
                    editor.putLong(key, Long.parseLong(values[position]));
                } else {
                    editor.putString(key, values[position]);
                }
                // commit writes synchronously, so a reader that runs right after sees the new
                // value.
                editor.commit();
                // Only the slock_talk row calls StartLockScreen.register, and it passes the
                // application context rather than this activity.
                if (key.equals("slock_talk")) StartLockScreen.register(getApplicationContext());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves notisound and notititle as they were.
        if (resultCode != RESULT_OK || data == null) return;
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        // No sound picked is "mute", as the push readers take it.
        String sound = uri == null ? "mute" : uri.toString();
        // The title is read from the ringtone itself and stored as notititle; for a real sound it
        // also names the channel below.
        String title = uri == null ? "mute" : RingtoneManager.getRingtone(this, uri).getTitle(this);
        savePref("setting", "notisound", sound);
        savePref("setting", "notititle", title);
        // Mute creates no channel. A real sound gets one named from the new-message label, " - "
        // and its title, created with the sound URI and the title.
        if (uri != null) {
            NotiManager.createChannel(this, getString(R.string.new_msg_s) + " - " + title, sound, title,
                    NotificationManager.IMPORTANCE_DEFAULT);
        }
    }

    /**
     * Writes one String to the named prefs file and commits it at once; it is used for both the
     * "setting" and the "newcorner" files.
     */
    public void savePref(String name, String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences(name, MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
