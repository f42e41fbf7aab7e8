/*
 * Stand-in for Google AdMob (com.google.android.gms.ads.initialization): the status handed to
 * OnInitializationCompleteListener; the stand-in has no adapters to report on.
 */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
