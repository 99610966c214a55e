/*
 * Implemented by the owner of an agent; AdAgent.AgentListener forwards the load results, opens and
 * closes to it.
 */
package ads.reward;

/**
 * Told what happens to the ad of an agent: loaded or not, opened, closed, reward earned.
 */
public interface AdListener {

    void onAdRewarded();

    void onAdLoadStatus(boolean success);

    void onAdClosed();

    void onAdOpened();
}
