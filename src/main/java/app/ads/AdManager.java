package app.ads;

import android.view.View;

/**
 * The app's ad service as its callers see it. Ads are not served in this build: there are no ad
 * settings to load, and no native ad view is made, so the callers show their no-ad layout.
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private final AdSettings settings = new AdSettings();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdSettings getSettings() {
        return settings;
    }

    /** A native ad view for the placement, or null when there is no ad (always, here). */
    public View createNativeAd(String placement, String name, int layoutId) {
        return null;
    }
}
