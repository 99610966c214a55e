/*
 * Builds an exit-screen view once, asks AdManager for a native ad under the given placement and
 * adds it at full width and wrapped height to the layout's ad container. Later getView calls only
 * pass the flag to RtlUtils.setViewVisible for the ad view.
 */
package app.ads;

import app.ads.AdManager;
import app.resourceids.LayoutIds;
import app.resourceids.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import util.RtlUtils;

public class ExitNativeAdView extends LazyAdView {
    private View adView;
    private String placement;

    public ExitNativeAdView(Context context, String str) {
        super(context);
        this.placement = str;
    }

    @Override
    public View getView(boolean z) {
        View view = super.getView(z);
        View view2 = this.adView;
        if (view2 != null) {
            RtlUtils.setViewVisible(view2, z);
        }
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, boolean z) {
        View view = layoutInflater.inflate(LayoutIds.exitAdLayout, null);
        // A null result leaves the container empty and adView null, so getView then skips the
        // visibility call.
        View createNativeAd = AdManager.getInstance().createNativeAd(this.placement, "exit_native_ad", LayoutIds.nativeAdLayout);
        if (createNativeAd != null) {
            this.adView = createNativeAd.findViewById(ViewIds.nativeAdView);
            ((FrameLayout) view.findViewById(ViewIds.adContainer)).addView(createNativeAd, new FrameLayout.LayoutParams(-1, -2));
        }
        return view;
    }
}
