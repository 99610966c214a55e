/*
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (play-services-ads-api does
 * not resolve here). With the stand-in ads nothing is ever shown, so it is never called.
 */
package com.google.android.gms.ads;

/**
 * Told when a full-screen ad is shown, fails to show or is dismissed; every method does nothing
 * unless overridden.
 */
public abstract class FullScreenContentCallback {
    /**
     * The SDK's class also has onAdClicked and onAdImpression; this stub has neither.
     */
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
