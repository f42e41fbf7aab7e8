/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): an error with its message. The
 * stand-in's ads never fail, so it makes none itself.
 */
package com.google.android.gms.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
