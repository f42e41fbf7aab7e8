/*
 * Stand-in for Unity Ads 3.x (com.unity3d.ads): plays nothing. It has one placement, the
 * "rewardedVideo" placement a Unity Ads project starts with. initialize() reports it ready;
 * show() reports the start, then the finish as COMPLETED, then the placement ready again for the
 * next show, all on the main thread. Showing before initialize() reports NOT_INITIALIZED.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { NOT_INITIALIZED }

    public enum PlacementState { READY, NOT_AVAILABLE }

    private static final String PLACEMENT = "rewardedVideo";

    private static boolean initialized;
    private static IUnityAdsListener listener;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setListener(IUnityAdsListener listener) {
        UnityAds.listener = listener;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
        initialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UnityAds.listener.onUnityAdsReady(PLACEMENT);
            }
        });
    }

    public static PlacementState getPlacementState(String placementId) {
        return initialized && PLACEMENT.equals(placementId) ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
    }

    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "show before initialize");
                    return;
                }
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                listener.onUnityAdsReady(placementId);
            }
        });
    }
}
