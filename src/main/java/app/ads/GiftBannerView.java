/*
 * Shows a gift's icon, title and description next to an optional native ad on the exit screen. The
 * layout is inflated once through LazyAdView. Each getView call then passes the flag to
 * RtlUtils.setViewVisible for both the ad layout and the gift container. A tap on the container
 * opens the gift through AppWallManager.
 */
package app.ads;

import app.ads.AdManager;
import app.resourceids.LayoutIds;
import app.resourceids.ViewIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.dialog.layout.AdmobNativeLayout;
import com.prisario.appwall.GiftEntity;

import app.wall.AppWallManager;

import images.ImageLoader;

import util.RtlUtils;

public class GiftBannerView extends LazyAdView implements View.OnClickListener {
    private AdmobNativeLayout admobLayout;
    private ViewGroup container;
    private final GiftEntity gift;
    private String placement;

    public GiftBannerView(Context context, String placement, GiftEntity gift) {
        super(context);
        this.placement = placement;
        this.gift = gift;
    }

    @Override
    public View getView(boolean isPro) {
        View view = super.getView(isPro);
        if (this.admobLayout != null) {
            RtlUtils.setViewVisible(this.admobLayout, isPro);
        }
        if (this.container != null) {
            // The gift container gets the same flag as the ad layout, so both follow one setting.
            RtlUtils.setViewVisible(this.container, isPro);
        }
        return view;
    }

    @Override
    protected View inflateView(LayoutInflater layoutInflater, boolean z) {
        View view = layoutInflater.inflate(LayoutIds.exitGiftAdLayout, null);
        // Kept as a field because getView applies the flag to it on every later call, not just the
        // first.
        this.container = (ViewGroup) view.findViewById(ViewIds.giftContainer);
        this.container.setOnClickListener(this);
        ImageView imageView = (ImageView) this.container.findViewById(ViewIds.giftIcon);
        TextView textView = (TextView) this.container.findViewById(ViewIds.giftName);
        TextView textView2 = (TextView) this.container.findViewById(ViewIds.giftDetails);
        ImageLoader.displayImage(imageView, this.gift.getIconPath());
        textView.setText(this.gift.getTitle());
        textView2.setText(this.gift.getDescription());
        View createNativeAd = AdManager.getInstance().createNativeAd(this.placement, "exit_native_ad", LayoutIds.nativeAdLayout);
        if (createNativeAd != null) {
            this.admobLayout = (AdmobNativeLayout) createNativeAd.findViewById(ViewIds.nativeAdView);
            ((FrameLayout) view.findViewById(ViewIds.adContainer)).addView(createNativeAd, new FrameLayout.LayoutParams(-1, -2));
        } else {
            // With no ad, the placeholder view is made visible instead and admobLayout stays null,
            // so getView applies the flag only to the container.
            RtlUtils.setViewVisible(view.findViewById(ViewIds.noAdView), true);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        AppWallManager.getInstance().openGift(this.gift);
    }
}
