/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (play-services-ads-api does not
 * resolve here). With the stand-in ads only onAdFailedToLoad is ever called.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told how a rewarded ad load ended; every method does nothing unless overridden.
 */
public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
