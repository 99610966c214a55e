package lib.common.editor;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that ShopDetailsActivity reads, taken from the app's R.
 */
public abstract class DrawableRes {
    public static int image_placeholder = R.drawable.image_placeholder;
    public static int light_item_background = R.drawable.light_item_background;
}
