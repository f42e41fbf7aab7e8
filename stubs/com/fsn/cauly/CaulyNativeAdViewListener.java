/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): the listener of a Cauly native ad.
 */
package com.fsn.cauly;

public interface CaulyNativeAdViewListener {

    void onReceiveNativeAd(CaulyNativeAdView adView, boolean isChargeableAd);

    void onFailedToReceiveNativeAd(CaulyNativeAdView adView, int errorCode, String errorMsg);
}
