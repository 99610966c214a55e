/*
 * Asks for a native ad once, on the first attach, and reports the outcome through a listener. The
 * state field is -1 until then, so the report reaches the listener whichever comes first, the
 * attach or setOnAdStateListener.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.ads.AdManager;
import app.resourceids.LayoutIds;

/**
 * The frame a native ad is shown in; screens size it to their layout (see
 * VideoDisplayHelper.resizeAdContainer). Once attached it asks for the native ad of its feature
 * label and tells its listener the outcome: state 1 with an ad in the frame, state 0 with none
 * (always, in this build: see AdServiceHub).
 */
public class NativeAdsContainer extends FrameLayout {

    /** Told whether the frame holds an ad: the number of ad views in it, and state 1 (ad) or 0 (none). */
    public interface OnAdStateListener {
        void onAdStateChanged(Integer adViews, int state);
    }

    private String featureLabel;
    private OnAdStateListener onAdStateListener;
    /**
     * -1 means no ad has been asked for yet; 1 and 0 are set only in onAttachedToWindow.
     */
    private int state = -1;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The placement whose native ad the frame shows. */
    public void setFeatureLabel(String featureLabel) {
        this.featureLabel = featureLabel;
    }

    /** Set before the frame is attached, or told the outcome at once when it is known. */
    public void setOnAdStateListener(OnAdStateListener onAdStateListener) {
        this.onAdStateListener = onAdStateListener;
        // Before the first attach there is nothing to report yet, so the attach call reports
        // later.
        if (state != -1) {
            notifyState();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach asks for an ad; detaching and attaching again keeps the earlier
        // result and sends no new report.
        if (state == -1) {
            // Without a feature label no ad is requested and the state becomes 0.
            View adView = featureLabel == null ? null
                    : AdManager.getInstance().createNativeAd(featureLabel, featureLabel, LayoutIds.nativeAdLayout);
            if (adView != null) {
                addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            state = adView != null ? 1 : 0;
            notifyState();
        }
    }

    private void notifyState() {
        if (onAdStateListener != null) {
            // The count covers all children in the frame, not only ad views.
            onAdStateListener.onAdStateChanged(getChildCount(), state);
        }
    }
}
