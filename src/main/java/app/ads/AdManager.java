/*
 * A single shared instance is made when the class loads. getSettings passes through whatever
 * AdServiceHub.getInstance().getSettings() returns, so callers read and switch the same settings
 * through either class. createNativeAd returns null whatever it is asked for.
 */
package app.ads;

import android.view.View;

import ads.AdServiceHub;

/**
 * The app's ad service as the ad views and the ad config see it: the settings of AdServiceHub,
 * and the native ads. The ad network is not part of this build (see AdServiceHub): no native ad
 * is ever loaded, so createNativeAd gives null and the callers show their no-ad layout.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdSettings getSettings() {
        return AdServiceHub.getInstance().getSettings();
    }

    /**
     * The layout layoutId with the loaded native ad of the placement bound into it (name labels
     * the ad's use), or null when there is no ad to show.
     */
    public View createNativeAd(String placement, String name, int layoutId) {
        return null;
    }
}
