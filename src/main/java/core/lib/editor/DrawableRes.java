/*
 * Drawable ids kept as public static, non-final ints, each set from the R.drawable of the same
 * name. Readers get the field's value at runtime, not an inlined constant, so assigning a field
 * changes what every later reader uses.
 */
package core.lib.editor;

import com.prisario.gallery.R;

/**
 * Drawable resource ids that GridCollageActivity reads, taken from the app's R.
 */
public abstract class DrawableRes {
    public static int iconBackground = R.drawable.icon_background;
    public static int iconBorder = R.drawable.icon_border;
    public static int iconDelete = R.drawable.icon_delete;
    public static int iconFilter = R.drawable.icon_filter;
    public static int iconFlip = R.drawable.icon_flip;
    public static int iconFlipPhoto = R.drawable.icon_flip_photo;
    public static int iconGroup = R.drawable.icon_group;
    public static int iconLayout = R.drawable.icon_layout;
    public static int iconMirror = R.drawable.icon_mirror;
    public static int iconMirrorPhoto = R.drawable.icon_mirror_photo;
    public static int iconRatio = R.drawable.icon_ratio;
    public static int iconRotate = R.drawable.icon_rotate;
    public static int iconSticker = R.drawable.icon_sticker;
    public static int iconText = R.drawable.icon_text;
}
