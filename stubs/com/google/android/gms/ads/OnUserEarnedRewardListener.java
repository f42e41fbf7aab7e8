/*
 * Stand-in for Google AdMob (com.google.android.gms.ads): called when the user has earned the
 * reward of a rewarded ad.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
