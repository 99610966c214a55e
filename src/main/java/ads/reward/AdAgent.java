package ads.reward;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;

/**
 * Loads and shows the full-screen ad of one placement through the ad network's SDK (a subclass per
 * ad kind) and tells its AdListener how it goes. A shown ad is spent: it is released when closed
 * and must be loaded again.
 */
public abstract class AdAgent {
    private final Context context;
    private final String placement;
    private final String defaultIdSuffix;
    private boolean loaded;
    private AdListener adListener;

    /** What the subclasses report the SDK's events to. */
    protected final AgentListener listener = new AgentListener();

    protected AdAgent(Context context, String placement, String defaultIdSuffix) {
        this.context = context;
        this.placement = placement;
        this.defaultIdSuffix = defaultIdSuffix;
    }

    public Context getContext() {
        return context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    protected void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Loads the placement's ad unless one is loaded already. */
    public void load() {
        if (!loaded) {
            loadAd(placement);
        }
    }

    /** Shows the loaded ad over the activity; false when none is loaded. */
    public boolean show(Activity activity) {
        return loaded && showAd(activity);
    }

    public void destroy() {
        destroyAd();
        loaded = false;
    }

    /** Takes an ad loaded elsewhere; an agent that cannot use it keeps its state. */
    public void setAd(Object ad) {
    }

    public abstract int getAdType();

    protected abstract boolean showAd(Activity activity);

    protected abstract void loadAd(String placement);

    protected abstract void destroyAd();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{placement=" + placement + ", idSuffix=" + defaultIdSuffix
                + ", loaded=" + loaded + "}";
    }

    /** Turns the SDK's events into the agent's state and the AdListener's calls. */
    protected class AgentListener {

        public void onAdLoaded() {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoadStatus(true);
            }
        }

        public void onAdFailedToLoad(LoadAdError error) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdLoadStatus(false);
            }
        }

        public void onAdOpened() {
            if (adListener != null) {
                adListener.onAdOpened();
            }
        }

        public void onAdRewarded() {
            if (adListener != null) {
                adListener.onAdRewarded();
            }
        }

        public void onAdClosed() {
            destroy();
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
