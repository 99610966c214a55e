/*
 * Stand-in for the Google Mobile Ads SDK's AdError (com.google.android.gms:play-services-ads-api,
 * which does not resolve here). Ads are not part of this build: see rewarded.RewardedAd.
 */
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown.
 */
public class AdError {
    /**
     * Unlike the SDK's AdError, there is no getCode or getMessage to read these values back.
     */
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError " + code + ": " + message;
    }
}
