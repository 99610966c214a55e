/*
 * One shared instance holds the ad settings, the excluded activities and the preload placements,
 * and init fills them from AdServiceOptions. The hub applies the options onto these same objects
 * and never replaces them. Activities forward touches through dispatchTouchEvent, which records
 * the time of the last finger down; that time gates the open ad. Both show methods weigh their
 * conditions only for the test-mode log and then always run the dismissal, so callers can chain
 * their next step on it. The rated flag is kept in a private preferences file and lasts across
 * restarts, while the launch and test flags last only for the process.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.lb.library.ApplicationHolder;

import app.ads.AdSettings;
import interstitial.InterstitialRequest;

/**
 * The app's ad service: its settings, the activities ads keep away from, the placements to keep
 * loaded, and the requests to show an interstitial or an open ad.
 * <p>
 * The ad network is not part of this build: its SDK is a stand-in that never loads an ad (see
 * stubs/), so no ad is ever ready here and every request to show one ends at once, running its
 * dismissal callback, after the request's own counting. In test mode the hub logs each decision.
 */
public class AdServiceHub {
    private static final String TAG = "AdServiceHub";
    /** An open ad never comes up this soon after a touch, so it cannot take a tap meant for the app. */
    private static final long TOUCH_GUARD_MILLIS = 1000;
    private static final AdServiceHub instance = new AdServiceHub();

    private final AdSettings settings = new AdSettings();
    private final AdServiceOptions.ActivityConfig excludedActivities = new AdServiceOptions.ActivityConfig();
    private final AdServiceOptions.PreloadConfig preloads = new AdServiceOptions.PreloadConfig();
    private boolean launchedByIntent;
    private boolean testMode;
    /**
     * Starts one guard interval in the past, so a request at uptime 0 with no touch yet passes: 0
     * - (-1000) = 1000 meets the limit.
     */
    private long lastTouchTime = -TOUCH_GUARD_MILLIS;

    public static AdServiceHub getInstance() {
        return instance;
    }

    public AdSettings getSettings() {
        return settings;
    }

    /**
     * The context is not used; only the options are applied.
     */
    public void init(Context context, AdServiceOptions options) {
        options.apply(settings, excludedActivities, preloads);
    }

    public void enableTestMode() {
        testMode = true;
        // Logs each placement listed when test mode is switched on; placements added by a later
        // init are not logged.
        for (String placement : preloads.getPlacements()) {
            Log.i(TAG, "preload " + placement + ": no ad network in this build");
        }
    }

    /** True while the app was started to view something (an ACTION_VIEW intent). */
    public boolean isLaunchedByIntent() {
        return launchedByIntent;
    }

    public void setLaunchedByIntent(boolean launchedByIntent) {
        this.launchedByIntent = launchedByIntent;
    }

    /** Records that the user rated the app; the rating dialog is not offered again. */
    public void onRated() {
        // apply writes to disk in the background, but isRated reads the same in-memory
        // preferences, so it sees true at once.
        getPreferences().edit().putBoolean("rated", true).apply();
    }

    public boolean isRated() {
        return getPreferences().getBoolean("rated", false);
    }

    /** Stops the ads for good in this run (once they are bought away). */
    public void release() {
        // Only the enabled switch is cleared, but canShow checks it first, so every placement and
        // the open ad are refused afterwards; nothing in the hub turns it back on.
        settings.setEnabled(false);
    }

    public void dispatchTouchEvent(Activity activity, MotionEvent event) {
        // Only the first finger down of a gesture counts; moves and lifts do not push the guard
        // forward.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Shows the interstitial of the placement when the request says one is due and the settings
     * and the activity allow it; the request's dismissal callback runs when it is closed, or at
     * once when none shows (always, here).
     */
    public void showInterstitial(String placement, InterstitialRequest request) {
        // isDue is called before the test-mode check, so it runs on every request whether or not
        // anything is logged.
        boolean due = request.isDue();
        if (testMode) {
            // canShow is consulted only when the request is due, because && stops early.
            Log.i(TAG, placement + (due && canShow(placement, request.getActivity())
                    ? ": due, no ad loaded" : ": not due"));
        }
        // Reached on every path, so a caller waiting for the dismissal always goes on.
        request.dismiss();
    }

    /**
     * Shows the open ad when the settings allow one on entering the app and no touch came just
     * before; onDismissed (may be null) runs when it is closed, or at once when none shows
     * (always, here).
     */
    public void showOpenAd(Activity activity, Runnable onDismissed) {
        if (testMode) {
            // Example: a touch at uptime 5000 and a request at 5600 give 600 < 1000, so the ad is
            // not allowed; at 6000 it passes. A null placement skips the per-placement switch.
            boolean allowed = settings.getOption("enter_app_open_ad") && canShow(null, activity)
                    && SystemClock.uptimeMillis() - lastTouchTime >= TOUCH_GUARD_MILLIS;
            Log.i(TAG, "open ad" + (allowed ? ": due, no ad loaded" : ": not allowed"));
        }
        if (onDismissed != null) {
            onDismissed.run();
        }
    }

    /**
     * A null activity is never excluded, because ActivityConfig.contains returns false for null.
     */
    private boolean canShow(String placement, Activity activity) {
        return settings.isEnabled() && (placement == null || settings.isPlacementEnabled(placement))
                && !excludedActivities.contains(activity);
    }

    private static SharedPreferences getPreferences() {
        // Goes through ApplicationHolder's context, so the flag can be read and written from code
        // that has no Context at hand.
        return ApplicationHolder.getInstance().getContext().getSharedPreferences("ad_service", Context.MODE_PRIVATE);
    }
}
