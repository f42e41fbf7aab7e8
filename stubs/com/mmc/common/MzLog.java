/*
 * Stand-in for the MezzoMedia AdMan SDK's logger (com.mmc.common): writes to the Android log.
 */
package com.mmc.common;

import android.util.Log;

public class MzLog {

    public static void w(String message) {
        Log.w("MzLog", message);
    }
}
