/*
 * Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener (play-services-ads-api does
 * not resolve here). With the stand-in ads no reward is ever earned.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Told when the user has earned the reward of a rewarded ad.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
