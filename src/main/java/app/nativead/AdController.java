/*
 * Turns ads off by handing the release over to AdManager.
 */
package app.nativead;

/**
 * What happens once the ads are bought away: the ad service and the app wall stop.
 */
public class AdController {

    public static void onAdsDisabled() {
        AdManager.releaseAds();
    }
}
