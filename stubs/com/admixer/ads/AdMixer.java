/*
 * Stand-in for the AdMixer mediation SDK (com.admixer.ads): there are no networks to mediate, so
 * registering adapters and initialising do nothing; its AdView serves a placeholder itself.
 */
package com.admixer.ads;

import android.content.Context;

import java.util.ArrayList;

public class AdMixer {

    public static void registerAdapter(String adapterName, String className) {
    }

    public static void init(Context context, String apiKey, ArrayList<String> adUnitIds) {
    }

    public static void setTagForChildDirectedTreatment(int tag) {
    }
}
