/*
 * Collects up to three configurators through chainable setters: one for the ad settings, one for
 * the excluded activities and one for the preloaded placements. Nothing runs until
 * AdServiceHub.init calls apply with the hub's own objects, and they then run in that order. A
 * setter called twice keeps only the last configurator, and one that was never set is skipped.
 */
package ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdSettings;

/**
 * What AdServiceHub.init sets up: the ad settings, the activities no ad is shown over and the
 * placements whose ads are loaded ahead of time.
 */
public class AdServiceOptions {

    /** Fills in one part of the options. */
    public interface Configurator<T> {
        void configure(T config);
    }

    /** The activities no ad is shown over. */
    public static class ActivityConfig {
        private final List<Class<? extends Activity>> activities = new ArrayList<>();

        public ActivityConfig addActivity(Class<? extends Activity> activity) {
            activities.add(activity);
            return this;
        }

        public boolean contains(Activity activity) {
            // Matches the exact runtime class, so a subclass of a listed activity is not excluded;
            // a class listed twice makes no difference.
            return activity != null && activities.contains(activity.getClass());
        }
    }

    /** The placements whose ads are loaded ahead of time. */
    public static class PreloadConfig {
        private final List<String> placements = new ArrayList<>();

        public PreloadConfig addPlacement(String placement) {
            placements.add(placement);
            return this;
        }

        public List<String> getPlacements() {
            // Returns the live list, not a copy, so later additions show through it.
            return placements;
        }
    }

    private Configurator<AdSettings> adConfig;
    private Configurator<ActivityConfig> activityConfig;
    private Configurator<PreloadConfig> preloadConfig;

    public AdServiceOptions setAdConfig(Configurator<AdSettings> adConfig) {
        this.adConfig = adConfig;
        return this;
    }

    public AdServiceOptions setActivityConfig(Configurator<ActivityConfig> activityConfig) {
        this.activityConfig = activityConfig;
        return this;
    }

    public AdServiceOptions setPreloadConfig(Configurator<PreloadConfig> preloadConfig) {
        this.preloadConfig = preloadConfig;
        return this;
    }

    /** Applies the options to the hub's settings, activity list and preload list. */
    void apply(AdSettings settings, ActivityConfig activities, PreloadConfig preloads) {
        // Each configurator is optional; a null one leaves that part as the hub created it.
        if (adConfig != null) {
            adConfig.configure(settings);
        }
        if (activityConfig != null) {
            activityConfig.configure(activities);
        }
        if (preloadConfig != null) {
            preloadConfig.configure(preloads);
        }
    }
}
