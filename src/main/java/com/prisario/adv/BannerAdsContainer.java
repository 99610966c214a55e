/*
 * A FrameLayout for a banner ad that can report whether anything has been added to it.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a banner ad is shown in. The screen hides it while the controls are hidden and shows
 * it again only when an ad has been put into it.
 */
public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True when an ad view has been placed in the frame. */
    public boolean hasAd() {
        // Any child counts, so a non-ad view added here would also make this true.
        return getChildCount() > 0;
    }
}
