/*
 * Stand-in for Kakao AdFit (com.kakao.adfit.ads): the listener of an AdFit banner.
 */
package com.kakao.adfit.ads;

public interface AdListener {

    void onAdLoaded();

    void onAdFailed(int errorCode);

    void onAdClicked();
}
