/*
 * Holds ten view ids as static ints, assigned once when the class initializes, for findViewById
 * lookups in the reading views' inflated layouts.
 */
package app.resourceids;

import com.prisario.gallery.R;

/**
 * View resource ids that ExitNativeAdView, GiftBannerView and GiftImageView read, taken from the
 * app's R.
 */
public abstract class ViewIds {
    /**
     * Each id resolves only inside a layout that declares it; elsewhere findViewById returns null.
     */
    public static int adContainer = R.id.adContainer;
    public static int giftButton = R.id.giftButton;
    public static int giftContainer = R.id.giftContainer;
    public static int giftDetails = R.id.giftDetails;
    public static int giftIcon = R.id.giftIcon;
    public static int giftName = R.id.giftName;
    public static int giftPanel = R.id.giftPanel;
    public static int giftPoster = R.id.giftPoster;
    public static int nativeAdView = R.id.nativeAdView;
    public static int noAdView = R.id.noAdView;
}
