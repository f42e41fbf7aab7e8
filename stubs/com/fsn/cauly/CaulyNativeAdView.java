/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): a native ad that shows a plain "AD"
 * placeholder. request() reports it received (as a chargeable ad) on the main thread;
 * attachToView() puts it into the given container.
 */
package com.fsn.cauly;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import standin.AdPlaceholder;

public class CaulyNativeAdView extends AdPlaceholder {

    private CaulyNativeAdViewListener listener;

    public CaulyNativeAdView(Context context) {
        super(context, null);
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
    }

    public void setAdViewListener(CaulyNativeAdViewListener listener) {
        this.listener = listener;
    }

    public void request() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveNativeAd(CaulyNativeAdView.this, true);
            }
        });
    }

    public void attachToView(ViewGroup container) {
        container.addView(this);
    }
}
