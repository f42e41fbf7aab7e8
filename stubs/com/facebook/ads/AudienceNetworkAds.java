/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): there is no network to start, so
 * initialize() does nothing.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static void initialize(Context context) {
    }
}
