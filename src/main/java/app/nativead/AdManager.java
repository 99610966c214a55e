/*
 * Static entry points that configure and show ads through the AdServiceHub singleton, alongside
 * the app wall, billing and the rating dialog. init must run before the show methods, because it
 * tells the hub which placements are enabled and which are preloaded. The hub also keeps a
 * launched-by-intent flag: handleViewIntent sets it and showExitInterstitial clears it. All state
 * is static, so every caller acts on one process-wide configuration.
 */
package app.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import app.gallery.core.BillingManager;

import ads.AdServiceHub;
import ads.AdServiceOptions;

import app.resources2.ResourceIds;

import app.theme2.ThemeManager;

import app.wall.AppWallConfig;
import app.wall.AppWallManager;

import com.prisario.gallery.activity.ActivityFeedback;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.lb.library.ApplicationHolder;

import dialog.AdDialogs;

import adconfig.AdRequestBuilder;

import interstitial.ExitInterstitial;
import interstitial.FeatureInterstitialAd;
import interstitial.MainInterstitial;

import util.DebugConfig;

import rating.RatingDialog;
import rating.RatingDialogBuilder;

public abstract class AdManager {
    /**
     * Set by setAdSkipped and consumed by showPendingAd.
     */
    private static boolean pendingAd;

    /**
     * Only VIEW intents mark the launch as intent-driven. The flag is written only when it is not
     * already set; a null intent or any other action leaves it unchanged.
     */
    public static void handleViewIntent(Intent intent) {
        if (intent == null) return;
        if (!"android.intent.action.VIEW".equals(intent.getAction())) return;
        if (!AdServiceHub.getInstance().isLaunchedByIntent()) {
            AdServiceHub.getInstance().setLaunchedByIntent(true);
        }
    }

    public static void showRatingDialog(BaseActivity activity) {
        // Result 0 reports the rating to the ad hub, and result 1 exits the whole application
        // through ApplicationHolder. Any other result is ignored.
        RatingDialog.show(activity, new RatingDialogBuilder()
                .setCancelable(true)
                .setOnResultListener(which -> {
                    if (which == 0) {
                        AdServiceHub.getInstance().onRated();
                    } else if (which == 1) {
                        ApplicationHolder.getInstance().exit();
                    }
                }));
    }

    /**
     * Tears down the ad hub and resets the app wall in one call, so both ad sources are released
     * together.
     */
    public static void releaseAds() {
        AdServiceHub.getInstance().release();
        AppWallManager.getInstance().reset();
    }

    public static void showStartupAd(BaseActivity activity) {
        // The request carries the current theme color so the dialog matches the active theme; the
        // completion callback ignores both of its arguments.
        AdDialogs.show(activity, new AdRequestBuilder()
                        .setColor(ThemeManager.getInstance().getTheme().getColor()), false, false,
                (user, shouldUpdate) -> {});
    }

    public static void initLater(Context context) {
    }

    /**
     * Billing starts first. The app wall and the ad hub then both read the AdFeatureConfig.enabled
     * switch, so turning it off disables both.
     */
    public static void init(Context context) {
        BillingManager.initBilling();
        AppWallManager.getInstance().init(context, new AppWallConfig()
                .setEnabled(AdFeatureConfig.enabled)
                .setPriority(ResourceIds.appWallResId)
                .setAutoOpen(false));
        // Here the features interstitial placement is switched on and the main one is switched
        // off. The banner, features interstitial and native placements are preloaded, and
        // ActivityFeedback is registered with the activity config.
        AdServiceHub.getInstance().init(context, new AdServiceOptions()
                .setAdConfig(ad -> ad
                        .setEnabled(AdFeatureConfig.enabled)
                        .setAdTypeEnabled(6, false)
                        .setAdTypeEnabled(1, true)
                        .setOption("enter_app_open_ad", false)
                        .setPlacementEnabled("ADMOB_INTERSTITIAL_FEATURES", true)
                        .setPlacementEnabled("ADMOB_INTERSTITIAL_MAIN", false))
                .setActivityConfig(config -> config
                        .addActivity(ActivityFeedback.class))
                .setPreloadConfig(config -> config
                        .addPlacement("ADMOB_BANNER")
                        .addPlacement("ADMOB_INTERSTITIAL_FEATURES")
                        .addPlacement("ADMOB_NATIVE")
                ));
        // Test mode is enabled after the hub is initialised, and only when DebugConfig.debug is
        // set.
        if (DebugConfig.debug) {
            AdServiceHub.getInstance().enableTestMode();
        }
    }

    public static void dispatchTouch(Activity activity, MotionEvent event) {
        AdServiceHub.getInstance().dispatchTouchEvent(activity, event);
    }

    public static void onAppStart(Context activity) {
    }

    public static void setAdSkipped(boolean pending) {
        pendingAd = pending;
    }

    public static void showMainInterstitial(Activity activity, Runnable onDismissed) {
        // The app-open count is recorded before the caller's callback runs. onDismissed must not
        // be null, because it is run on every dismissal.
        AdServiceHub.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new MainInterstitial(activity)
                .setOnDismissed(() -> {
                    BillingManager.countAppOpen();
                    onDismissed.run();
                }));
    }

    public static void showExitInterstitial(Activity activity, Runnable onDismissed) {
        AdServiceHub.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitial(activity)
                .setRequest(new AdRequestBuilder()
                        .setColor(ThemeManager.getInstance().getTheme().getColor()))
                .setEnabled(AdFeatureConfig.enabled)
                .setOnDismissed(onDismissed));
        // The launched-by-intent flag is cleared as soon as showInterstitial returns, whatever the
        // ad does afterwards.
        AdServiceHub.getInstance().setLaunchedByIntent(false);
    }

    public static void showAdThen(Activity activity, Runnable onDismissed) {
        // The interval and start counts are handed to FeatureInterstitialAd together with a
        // gallery tag; how they limit display is decided in that class.
        AdServiceHub.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeatureInterstitialAd(activity, "gallery")
                .setIntervalCount(20)
                .setStartCount(1)
                .setOnDismissed(onDismissed));
    }

    public static void showPendingAd(MainActivity activity) {
        // The open ad needs both the pending flag and the activity's canShowAd. The flag is
        // cleared in every case, so a skipped ad gets at most one chance to appear.
        if (pendingAd && activity.canShowAd()) {
            AdServiceHub.getInstance().showOpenAd(activity, null);
        }
        pendingAd = false;
    }
}
