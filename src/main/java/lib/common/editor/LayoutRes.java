package lib.common.editor;

import com.prisario.gallery.R;

/**
 * Layout resource ids that ShopDetailsActivity reads, taken from the app's R.
 */
public abstract class LayoutRes {
    public static int activity_download_more_details = R.layout.activity_download_more_details;
    public static int item_download_more_preview = R.layout.item_download_more_preview;
}
