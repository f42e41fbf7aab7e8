/*
 * Stand-in for the MoPub SDK (com.mopub.mobileads): a banner (also inflated from layouts) that
 * shows a plain "AD" placeholder. loadAd() reports it loaded on the main thread; destroy() drops
 * a report not yet delivered.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import standin.AdPlaceholder;

public class MoPubView extends AdPlaceholder {

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdListener listener;

    private final Runnable loaded = new Runnable() {
        @Override
        public void run() {
            // With no listener set, this throws NullPointerException; the real view skips the
            // call.
            listener.onBannerLoaded(MoPubView.this);
        }
    };

    public MoPubView(Context context) {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        handler.post(loaded);
    }

    public void destroy() {
        handler.removeCallbacks(loaded);
    }
}
