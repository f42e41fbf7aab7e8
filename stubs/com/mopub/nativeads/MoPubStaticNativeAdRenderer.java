/*
 * Stand-in for the MoPub SDK (com.mopub.nativeads): the renderer of static native ads. The
 * placeholder is drawn by AdapterHelper, so it holds nothing.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
