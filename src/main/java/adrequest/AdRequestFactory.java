/*
 * Every call builds a new Mobile Ads AdRequest with nothing set on the builder.
 */
package adrequest;

import com.google.android.gms.ads.AdRequest;

/**
 * Makes the request the ad loads send to the ad network.
 */
public class AdRequestFactory {

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }
}
