/*
 * Stand-in for the Wafour ad SDK (com.wafour.ads.sdk.banner): a banner that shows a plain "AD"
 * placeholder. loadAd() reports it loaded on the main thread; pause() drops a report not yet
 * delivered.
 */
package com.wafour.ads.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wafour.ads.sdk.WErrorCode;

public class BannerAdView extends FrameLayout {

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
        super(context);
        TextView label = new TextView(context);
        label.setText("AD");
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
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
