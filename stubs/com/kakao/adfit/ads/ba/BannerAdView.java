/*
 * Stand-in for Kakao AdFit (com.kakao.adfit.ads.ba): a banner that shows a plain "AD"
 * placeholder. loadAd() reports it loaded on the main thread; pause() and destroy() drop a
 * report not yet delivered, and resume() leaves the placeholder as it is.
 */
package com.kakao.adfit.ads.ba;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.adfit.ads.AdListener;

import standin.AdPlaceholder;

public class BannerAdView extends AdPlaceholder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            listener.onAdLoaded();
        }
    };

    public BannerAdView(Context context) {
        super(context, null);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setClientId(String clientId) {
    }

    public void loadAd() {
        handler.post(loaded);
    }

    public void resume() {
    }

    public void pause() {
        handler.removeCallbacks(loaded);
    }

    public void destroy() {
        handler.removeCallbacks(loaded);
    }
}
