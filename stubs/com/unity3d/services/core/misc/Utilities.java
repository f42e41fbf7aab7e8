/*
 * Stand-in for Unity Ads' Utilities (com.unity3d.services.core.misc): runs a block on the main
 * thread, posted to its Looper.
 */
package com.unity3d.services.core.misc;

import android.os.Handler;
import android.os.Looper;

public class Utilities {

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
