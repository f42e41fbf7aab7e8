/*
 * Stand-in for the Cauly ad SDK (com.fsn.cauly): places Cauly native ads among a list's rows.
 * The app never hands it an ad to place, so no row is an ad position, and a row's view is the
 * one the list passed in.
 */
package com.fsn.cauly;

import android.view.View;
import android.view.ViewGroup;

public class CaulyNativeAdHelper {

    private static final CaulyNativeAdHelper instance = new CaulyNativeAdHelper();

    public static CaulyNativeAdHelper getInstance() {
        return instance;
    }

    public boolean isAdPosition(ViewGroup listView, int position) {
        return false;
    }

    public View getView(ViewGroup listView, int position, View convertView) {
        return convertView;
    }
}
