/*
 * Stand-in for Google AdMob (com.google.android.gms.ads.rewarded): the reward of a rewarded ad.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {

    int getAmount();

    String getType();
}
