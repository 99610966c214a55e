package lib.common.editor;

import com.prisario.gallery.R;

/**
 * View resource ids that ShopDetailsActivity reads, taken from the app's R.
 */
public abstract class IdRes {
    public static int btn_download_more = R.id.btn_download_more;
    public static int iv_conversation_icon = R.id.iv_conversation_icon;
    public static int iv_download_more_cover = R.id.iv_download_more_cover;
    public static int rv_download_more = R.id.rv_download_more;
    public static int toolbar = R.id.toolbar;
    public static int tv_download_more_detail_count = R.id.tv_download_more_detail_count;
    public static int tv_download_more_detail_title = R.id.tv_download_more_detail_title;
}
