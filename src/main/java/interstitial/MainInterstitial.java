package interstitial;

import android.app.Activity;

/**
 * The interstitial of the main screen.
 */
public class MainInterstitial extends InterstitialRequest {

    public MainInterstitial(Activity activity) {
        super(activity);
    }
}
