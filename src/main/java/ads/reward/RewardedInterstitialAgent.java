/*
 * Wraps a Google Mobile Ads rewarded interstitial ad behind the AdAgent contract. loadAd requests
 * an ad and keeps it on success. showAd attaches full-screen callbacks and then displays the ad,
 * and destroyAd detaches and drops it. Load, open, close and reward events are passed to the
 * listener field, while rewardState tracks progress through the current showing: 0 before it
 * shows, 1 once shown, 2 once rewarded.
 */
package ads.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import adrequest.AdRequestFactory;
import util.DebugConfig;

/**
 * 激励类中间广告代理类
 */
public class RewardedInterstitialAgent extends AdAgent {

  /**
   * 激励中间广告
   */
  private RewardedInterstitialAd rewardedInterstitialAd;

  /**
   * 激励状态: 0 未展示, 1 已展示, 2 已获得奖励
   */
  private int rewardState = 0;

  protected RewardedInterstitialAgent(Context context, String placement, String defaultIdSuffix) {
    super(context, placement, defaultIdSuffix);
  }

  /**
   * Does nothing and returns false when no ad is held or the activity is null. Otherwise the
   * callbacks are installed before show so that every display event is handled. It returns true
   * once show is requested, which is before the ad is actually on screen.
   */
  @Override
  protected boolean showAd(Activity activity) {
    if (DebugConfig.enabled) {
      Log.e("RewardAdAgent", "showAd:11111");
    }
    if (rewardedInterstitialAd != null && activity != null) {
      if (DebugConfig.enabled) {
        Log.e("RewardAdAgent", "showAd:2222");
      }
      rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          super.onAdDismissedFullScreenContent();

          listener.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);

          // A show failure is reported to the listener as a close, so it ends the same way as a
          // dismissal and rewardState stays as it was.
          listener.onAdClosed();
        }

        @Override
        public void onAdShowedFullScreenContent() {
          super.onAdShowedFullScreenContent();

          // Setting state 1 before notifying the listener lets onAdOpened handlers see the ad as
          // shown.
          rewardState = 1;
          listener.onAdOpened();
        }
      });

      // Show.
      rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          if (DebugConfig.enabled) {
            Log.e("RewardAdAgent", "onUserEarnedReward:");
          }
          // The reward comes through the show listener, separate from the full-screen callback,
          // and moves the state to 2 before the listener is told.
          rewardState = 2;
          listener.onAdRewarded();
        }
      });
      return true;
    }
    return false;
  }

  @Override
  public int getAdType() {
    // A fixed type code for this agent; the plain rewarded agent returns 5.
    return 7;
  }

  /**
   * The placement is used as the ad unit id. Loading is asynchronous: on success the new ad
   * replaces any held one and the listener is notified, and on failure only the listener hears of
   * it.
   */
  @Override
  protected void loadAd(String placement) {
    //Load.
    RewardedInterstitialAd.load(getContext(), placement, AdRequestFactory.createAdRequest(), new RewardedInterstitialAdLoadCallback() {
      @Override
      public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
        super.onAdLoaded(rewardedInterstitialAd);

        RewardedInterstitialAgent.this.rewardedInterstitialAd = rewardedInterstitialAd;
        listener.onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        listener.onAdFailedToLoad(loadAdError);
      }
    });
    // Logged right after the request is issued, so the log appears before the load outcome.
    if (DebugConfig.enabled) {
      Log.v("RewardAdAgent", "loadAdByOrder:" + toString());
    }
  }

  /**
   * Detaches the full-screen callback first so events from the dropped ad no longer reach the
   * listener, then releases the reference.
   */
  @Override
  protected void destroyAd() {
    if (rewardedInterstitialAd != null) {
      rewardedInterstitialAd.setFullScreenContentCallback(null);
      rewardedInterstitialAd = null;
    }
  }

}
