/*
 * The answer is AdFeatureConfig.enabled as it stands at each call, so it follows any change to
 * that flag.
 */
package app.check;

import app.nativead.AdFeatureConfig;

/**
 * Whether gifts may come up on their own (as a pop-up, in place of an interstitial or with the
 * rate dialog): they count as ads, so only while ads are on (not once they are bought away).
 */
public class DisplayConditions {

    public static boolean isAllowed() {
        return AdFeatureConfig.enabled;
    }
}
