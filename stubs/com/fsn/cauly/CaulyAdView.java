/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): a banner that shows a plain "AD" placeholder.
 * Like the real one it asks for an ad when it is added to a shown layout, and again on resume();
 * each request is reported received (as a chargeable ad) on the main thread. pause() drops a
 * report not yet delivered.
 */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import standin.AdPlaceholder;

public class CaulyAdView extends AdPlaceholder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CaulyAdViewListener listener;

    private final Runnable received = new Runnable() {
        @Override
        public void run() {
            listener.onReceiveAd(CaulyAdView.this, true);
        }
    };

    public CaulyAdView(Context context) {
        super(context, null);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setAdViewListener(CaulyAdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(received);
    }

    public void resume() {
        handler.post(received);
    }

    public void pause() {
        handler.removeCallbacks(received);
    }
}
