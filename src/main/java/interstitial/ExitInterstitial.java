package interstitial;

import android.app.Activity;

import adconfig.AdRequestBuilder;

/**
 * The interstitial shown when the user leaves the app, with the look (colour) of its ad.
 */
public class ExitInterstitial extends InterstitialRequest {
    private AdRequestBuilder request;

    public ExitInterstitial(Activity activity) {
        super(activity);
    }

    public ExitInterstitial setRequest(AdRequestBuilder request) {
        this.request = request;
        return this;
    }

    public AdRequestBuilder getRequest() {
        return request;
    }
}
