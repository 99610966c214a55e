package interstitial;

import android.app.Activity;

/**
 * A request to show an interstitial ad over an activity (AdServiceHub.showInterstitial): whether
 * one is due, and what runs once it is closed or could not show.
 */
public abstract class InterstitialRequest {
    private final Activity activity;
    private boolean enabled = true;
    private Runnable onDismissed;

    protected InterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public InterstitialRequest setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public InterstitialRequest setOnDismissed(Runnable onDismissed) {
        this.onDismissed = onDismissed;
        return this;
    }

    /** Whether an ad is due for this request; called once per request. */
    public boolean isDue() {
        return enabled;
    }

    /** Runs the dismissal callback, once. */
    public void dismiss() {
        Runnable callback = onDismissed;
        onDismissed = null;
        if (callback != null) {
            callback.run();
        }
    }
}
