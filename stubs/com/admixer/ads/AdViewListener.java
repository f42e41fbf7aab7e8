/*
 * Stand-in for the AdMixer mediation SDK (com.admixer.ads): the listener of an AdMixer banner.
 */
package com.admixer.ads;

public interface AdViewListener {

    void onClickedAd(String adapterName, AdView adView);

    void onFailedToReceiveAd(int errorCode, String errorMsg, AdView adView);

    void onReceivedAd(String adapterName, AdView adView);
}
