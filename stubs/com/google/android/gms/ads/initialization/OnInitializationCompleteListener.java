/*
 * Stand-in for Google AdMob (com.google.android.gms.ads.initialization): called when
 * MobileAds.initialize is done.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
