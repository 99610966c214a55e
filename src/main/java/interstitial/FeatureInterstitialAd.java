package interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The interstitial shown before a feature (editing, collage, video cut ...) opens: the uses of the
 * features of one group are counted across runs, and an ad is due at the start count and then
 * every interval count uses (start 1, interval 20: the 1st, 21st, 41st ... use).
 */
public class FeatureInterstitialAd extends InterstitialRequest {
    private final String group;
    private int intervalCount = 1;
    private int startCount = 1;

    public FeatureInterstitialAd(Activity activity, String group) {
        super(activity);
        this.group = group;
    }

    public FeatureInterstitialAd setIntervalCount(int intervalCount) {
        this.intervalCount = intervalCount;
        return this;
    }

    public FeatureInterstitialAd setStartCount(int startCount) {
        this.startCount = startCount;
        return this;
    }

    @Override
    public boolean isDue() {
        SharedPreferences preferences = getActivity().getSharedPreferences("ad_service", Context.MODE_PRIVATE);
        int count = preferences.getInt("feature_uses_" + group, 0) + 1;
        preferences.edit().putInt("feature_uses_" + group, count).apply();
        return super.isDue() && count >= startCount && (count - startCount) % intervalCount == 0;
    }
}
