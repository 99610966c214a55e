/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (play-services-ads-api does not resolve
 * here): the request object the ad load calls take. It carries nothing, as no ad is requested.
 */
package com.google.android.gms.ads;

/**
 * One ad request.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * This builder has no setters such as addKeyword, unlike the SDK's AdRequest.Builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
