package com.teldalin.Gatalk_market;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The full-screen ad a chat room shows on entry, under the title the room left in
 * AppCon.title_bar_title. It notes when it was shown (tad/lasttimeshowedi) and, once closed, lets
 * the room's banners go on (AppCon.isCallInterAd).
 */
public class InterstitialActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial);
        setTitle(AppCon.title_bar_title);
        // The show time is stored on entry, not on close, so an ad counts as shown however it
        // ends.
        SharedPreferences.Editor ed = getSharedPreferences("tad", MODE_PRIVATE).edit();
        ed.putLong("lasttimeshowedi", System.currentTimeMillis());
        ed.commit();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The flag is reset here rather than in the close handler, so every exit through finish() lets
     * the room's banners go on.
     */
    @Override
    public void finish() {
        AppCon.isCallInterAd = false;
        super.finish();
    }
}
