/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads-api does not resolve
 * here). Every load of the stand-in ads ends with one of these.
 */
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded.
 */
public class LoadAdError extends AdError {
    /**
     * Unlike the SDK's LoadAdError, there is no getResponseInfo.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
