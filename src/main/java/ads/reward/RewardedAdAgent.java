/*
 * Wraps a Google Mobile Ads rewarded ad behind the AdAgent contract. An ad is obtained either by
 * loadAd, which stores it when loading succeeds, or by setAd. showAd attaches full-screen
 * callbacks and then displays the ad, and destroyAd detaches and drops it. Load, open, close and
 * reward events are forwarded to the listener field, and rewardState records how far the current
 * showing got.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adrequest.AdRequestFactory;
import util.DebugConfig;

/**
 * 激励类广告代理类
 */
public class RewardedAdAgent extends AdAgent {

  /**
   * 激励广告
   */
  private RewardedAd rewardedAd;

  /**
   * 激励状态: 0 未展示, 1 已展示, 2 已获得奖励
   */
  private int rewardState = 0;

  protected RewardedAdAgent(Context context, String placement, String defaultIdSuffix) {
    super(context, placement, defaultIdSuffix);
  }

  /**
   * Returns false without showing when no ad is held or the activity is null. Otherwise it
   * registers the full-screen callbacks before calling show, so no display event arrives
   * unhandled. It returns true as soon as show is requested, not when the ad actually appears.
   */
  @Override
  protected boolean showAd(Activity activity) {
    if (DebugConfig.enabled) {
      Log.e("RewardAdAgent", "showAd:11111");
    }
    if (rewardedAd != null && activity != null) {
      if (DebugConfig.enabled) {
        Log.e("RewardAdAgent", "showAd:2222");
      }
      rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          super.onAdDismissedFullScreenContent();

          listener.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);

          // A failed show is reported to the listener as a close, the same end event as a normal
          // dismissal, and rewardState is left unchanged.
          listener.onAdClosed();
        }

        @Override
        public void onAdShowedFullScreenContent() {
          super.onAdShowedFullScreenContent();

          // State 1 means the ad reached the screen, and it is set before the listener is
          // notified.
          rewardState = 1;
          listener.onAdOpened();
        }
      });

      // Show.
      rewardedAd.show(activity, new OnUserEarnedRewardListener() {
        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
          if (DebugConfig.enabled) {
            Log.e("RewardAdAgent", "onUserEarnedReward:");
          }
          // State 2 means the reward was granted. This arrives through the show listener rather
          // than the full-screen callback, so it is independent of the close event.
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
    // A fixed type code for this agent; the rewarded interstitial agent uses 7.
    return 5;
  }

  /**
   * The placement is passed as the ad unit id. The result only arrives later through the callback,
   * where a successful load replaces any ad already held and tells the listener.
   */
  @Override
  protected void loadAd(String placement) {
    //Load.
    RewardedAd.load(getContext(), placement, AdRequestFactory.createAdRequest(), new RewardedAdLoadCallback() {
      @Override
      public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);

        RewardedAdAgent.this.rewardedAd = rewardedAd;
        listener.onAdLoaded();
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        listener.onAdFailedToLoad(loadAdError);
      }
    });
  }

  /**
   * Clearing the callback before dropping the reference stops the agent's callbacks from receiving
   * further events from this ad.
   */
  @Override
  protected void destroyAd() {
    if (rewardedAd != null) {
      rewardedAd.setFullScreenContentCallback(null);
      rewardedAd = null;
    }
  }

  /**
   * Objects of any other type are ignored and leave the loaded flag untouched. A matching ad is
   * marked loaded through setLoaded(true) directly, without any listener call.
   */
  @Override
  public void setAd(Object ad) {
    if (ad instanceof RewardedAd) {
      rewardedAd = (RewardedAd) ad;
      setLoaded(true);
    }
  }

}
