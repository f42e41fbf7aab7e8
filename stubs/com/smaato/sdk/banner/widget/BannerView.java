/*
 * Stand-in for the Smaato SDK (com.smaato.sdk.banner.widget): a banner (also inflated from
 * layouts) that shows a plain "AD" placeholder. loadAd() reports it loaded on the main thread, to
 * the listener set by then; destroy() drops a report not yet delivered.
 */
package com.smaato.sdk.banner.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.smaato.sdk.banner.ad.BannerAdSize;

import standin.AdPlaceholder;

public class BannerView extends AdPlaceholder {

    public interface EventListener {

        void onAdLoaded(BannerView bannerView);

        void onAdFailedToLoad(BannerView bannerView, BannerError bannerError);

        void onAdClicked(BannerView bannerView);

        void onAdImpression(BannerView bannerView);

        void onAdTTLExpired(BannerView bannerView);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;

    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            listener.onAdLoaded(BannerView.this);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(String adSpaceId, BannerAdSize bannerAdSize) {
        handler.post(loaded);
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        handler.removeCallbacks(loaded);
    }
}
