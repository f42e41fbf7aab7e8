/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads): a loaded native ad. Its placeholder records
 * no impressions or clicks, so the event listener is never called.
 */
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {

        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd() {
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
    }
}
