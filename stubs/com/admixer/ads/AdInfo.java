/*
 * Stand-in for the AdMixer mediation SDK (com.admixer.ads): the settings of an ad slot. With no
 * networks to mediate the placeholder ignores them, so it keeps none.
 */
package com.admixer.ads;

public class AdInfo {

    public AdInfo(String adUnitId) {
    }

    public void setMaxRetryCountInSlot(int count) {
    }

    public void setAdapterAdInfo(String adapterName, String key, String value) {
    }
}
