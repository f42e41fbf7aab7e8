package com.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teldalin.Gatalk_market.AppCon;
import com.teldalin.Gatalk_market.Chat_WALL;
import com.teldalin.Gatalk_market.R;
import com.teldalin.lib.FriendInfo;
import com.teldalin.lib.Friendlist;
import com.teldalin.lib.Lib;

import java.util.ArrayList;
import java.util.Random;

/**
 * The lock-screen talk. While setting slock_talk is "ON", the screen going off brings this screen
 * up over the lock, and "talk" opens a chat room (Q "lock") with one of the user's clones. Opened
 * from the More tab it shows at once, or tells that the setting is off.
 */
public class StartLockScreen extends AppCompatActivity {
    /**
     * The single receiver, held on the application context. Null means the screen going off isn't
     * watched, which onCreate reads as the setting being off.
     */
    private static BroadcastReceiver screenOff;

    /** Starts or stops watching the screen going off, as setting slock_talk says. */
    public static void register(Context context) {
        // Registered on the application context so the receiver outlives the screen that called
        // register.
        Context app = context.getApplicationContext();
        boolean on = app.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("slock_talk", "").equals("ON");
        // The null checks keep at most one receiver, so calling register again with the setting
        // unchanged does nothing.
        if (on && screenOff == null) {
            screenOff = new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // The receiver's context is not an activity, so the screen it starts needs a
                    // task of its own.
                    ctx.startActivity(new Intent(ctx, StartLockScreen.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            };
            app.registerReceiver(screenOff, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        } else if (!on && screenOff != null) {
            app.unregisterReceiver(screenOff);
            screenOff = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        register(this);
        // register has just run, so a null receiver here means slock_talk is not "ON".
        if (screenOff == null) {
            Toast.makeText(this, getString(R.string.lock_talk_off), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // setShowWhenLocked exists only from API 27 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) setShowWhenLocked(true);
        setContentView(R.layout.lockscreen);
        findViewById(R.id.talk).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                talk();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** A room with one of the user's clones, picked at random. */
    private void talk() {
        new Lib().getFriendFriendDB();
        ArrayList<Friendlist> clones = new ArrayList<Friendlist>();
        for (Friendlist f : AppCon.list_friend) {
            if (f.getType().contains("clone")) clones.add(f);
        }
        if (clones.isEmpty()) {
            Toast.makeText(this, getString(R.string.nofriend_info), Toast.LENGTH_LONG).show();
            return;
        }
        FriendInfo personinfo = new FriendInfo();
        personinfo.Q = "lock";
        personinfo.chatRoomId = "일대일";
        // The isEmpty check above keeps size at least 1, as nextInt needs.
        personinfo.fid = clones.get(new Random().nextInt(clones.size())).getFid();
        Intent intent = new Intent(this, Chat_WALL.class);
        intent.putExtra("personinfo", personinfo);
        startActivity(intent);
        finish();
    }
}
