/*
 * Holds four layout ids as static ints, assigned once when the class initializes and never
 * reassigned here; readers inflate them.
 */
package app.resourceids;

import com.prisario.gallery.R;

/**
 * Layout resource ids that ExitNativeAdView, GiftBannerView and GiftImageView read, taken from the
 * app's R.
 */
public abstract class LayoutIds {
    public static int exitAdLayout = R.layout.exit_ad_layout;
    public static int exitGiftAdLayout = R.layout.exit_gift_ad_layout;
    public static int exitGiftLayout = R.layout.exit_gift_layout;
    public static int nativeAdLayout = R.layout.native_ad_layout;
}
