/*
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (play-services-ads-api does not resolve
 * here). Ads are not part of this build: load never loads an ad and reports a LoadAdError to the
 * callback on the main thread, as the SDK reports a failed load.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A loaded rewarded ad. No instance exists in this build, since no load succeeds.
 */
public abstract class RewardedAd {

    /**
     * The context, adUnitId and request arguments go unused here, whereas the SDK's load requests
     * an ad for that ad unit.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(
                () -> callback.onAdFailedToLoad(new LoadAdError(3, "No ad to show: ads are not part of this build")));
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
