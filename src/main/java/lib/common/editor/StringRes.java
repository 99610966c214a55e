package lib.common.editor;

import com.prisario.gallery.R;

/**
 * String resource ids that ShopDetailsActivity reads, taken from the app's R.
 */
public abstract class StringRes {
    public static int background = R.string.background;
    public static int background_count = R.string.background_count;
    public static int download_fail_tips = R.string.download_fail_tips;
    public static int home_download_net_error_tip = R.string.home_download_net_error_tip;
    public static int sticker = R.string.sticker;
    public static int sticker_show = R.string.sticker_show;
}
