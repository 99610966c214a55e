/*
 * Combines three settings checks, all of which must pass: ads on, the ad type on, and the
 * placement on.
 */
package com.prisario.adv.request;

import ads.AdServiceHub;
import app.ads.AdSettings;

/**
 * Whether the ad settings allow a request of an ad type, for a placement (or for any placement
 * when it is null).
 */
public class RequestBuilder {

    public static boolean canRequest(int adType, String placement) {
        // The settings are fetched from the hub on each call rather than kept here.
        AdSettings settings = AdServiceHub.getInstance().getSettings();
        return settings.isEnabled() && settings.isAdTypeEnabled(adType)
                && (placement == null || settings.isPlacementEnabled(placement));
    }
}
