/*
 * Supplies empty bodies for four AdListener callbacks, so a subclass overrides only the events it
 * handles.
 */
package ads.reward;

/**
 * 广告事件监听适配器
 */
public abstract class AdListenerAdapter implements AdListener {
  @Override
  public void onAdRewarded() {

  }

  @Override
  public void onAdLoadStatus(boolean success) {

  }

  @Override
  public void onAdClosed() {

  }

  @Override
  public void onAdOpened() {

  }
}
