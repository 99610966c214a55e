/*
 * Stand-in for the Google Mobile Ads SDK's RewardedInterstitialAdLoadCallback
 * (play-services-ads-api does not resolve here). With the stand-in ads only onAdFailedToLoad is
 * ever called.
 */
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Told how a rewarded interstitial ad load ended; every method does nothing unless overridden.
 */
public abstract class RewardedInterstitialAdLoadCallback {
    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
