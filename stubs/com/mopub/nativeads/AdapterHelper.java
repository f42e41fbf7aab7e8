/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads): gives the view of a native ad, a plain "AD"
 * placeholder (the view passed in for reuse, when there is one).
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import standin.AdPlaceholder;

public class AdapterHelper {

    private final Context context;

    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        if (convertView != null) {
            return convertView;
        }
        return AdPlaceholder.label(context);
    }
}
