/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): an error in loading an ad.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(String message) {
        super(message);
    }
}
