/*
 * Stand-in for the Wafour ad SDK (com.wafour.ads.sdk.banner): a banner that shows a plain "AD"
 * placeholder. loadAd() reports it loaded on the main thread; pause() drops a report not yet
 * delivered.
 */
package com.wafour.ads.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wafour.ads.sdk.WErrorCode;

import standin.AdPlaceholder;

public class BannerAdView extends AdPlaceholder {

    public interface BannerAdListener {

        void onBannerLoaded(BannerAdView view);

        void onBannerFailed(BannerAdView view, WErrorCode errorCode);

        void onBannerClicked(BannerAdView view);

        void onBannerExpanded(BannerAdView view);

        void onBannerCollapsed(BannerAdView view);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;

    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            listener.onBannerLoaded(BannerAdView.this);
        }
    };

    public BannerAdView(Context context) {
        super(context, null);
    }

    public void setAppId(String appId) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(loaded);
    }

    public void pause() {
        handler.removeCallbacks(loaded);
    }
}
