/*
 * Stand-in for the AdMixer mediation SDK (com.admixer.ads): a banner that shows a plain "AD"
 * placeholder. Each onResume() asks for an ad and reports it received, from adapter "admixer",
 * on the main thread; onPause() drops a report not yet delivered.
 */
package com.admixer.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholder;

public class AdView extends AdPlaceholder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdViewListener listener;

    private final Runnable received = new Runnable() {
        @Override
        public void run() {
            listener.onReceivedAd("admixer", AdView.this);
        }
    };

    public AdView(Context context) {
        super(context, null);
    }

    public void setAdInfo(AdInfo adInfo, Activity activity) {
    }

    public void setAdViewListener(AdViewListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        handler.post(received);
    }

    public void onPause() {
        handler.removeCallbacks(received);
    }
}
