/*
 * Stand-in for the MezzoMedia AdMan SDK (com.mmc.man): the listener of an AdManView.
 */
package com.mmc.man;

public interface AdListener {

    void onAdSuccessCode(Object adView, String section, String code, String msg, String jsonDataString);

    void onAdFailCode(Object adView, String section, String type, String code, String strLog);

    void onAdErrorCode(Object adView, String section, String type, String code, String strLog);

    void onAdEvent(Object adView, String section, String event, String adkey, String desc);

    void onPermissionSetting(Object adView, String permissions);
}
