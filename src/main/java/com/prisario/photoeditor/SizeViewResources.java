/*
 * Hands out drawable resource ids through public static fields that are not final, so any of them
 * can be swapped at runtime before a screen reads it. The class is abstract and keeps no instance
 * state.
 */
package com.prisario.photoeditor;

/**
 * Drawables of the older editor screens: the tool button icons of the photo editor and the result
 * page, and the two-layer circle the brush size view draws (layer 1 is the dot).
 */
public abstract class SizeViewResources {
    /**
     * Tool icons, one field per button, each mirroring the R.drawable id of the same name.
     */
    public static int ic_sticker = R.drawable.ic_sticker;
    public static int ic_text = R.drawable.ic_text;
    public static int ic_filter = R.drawable.ic_filter;
    public static int ic_blur = R.drawable.ic_blur;
    public static int ic_crop = R.drawable.ic_crop;
    public static int ic_effect = R.drawable.ic_effect;
    public static int ic_mosaic = R.drawable.ic_mosaic;
    public static int ic_adjust = R.drawable.ic_adjust;
    public static int ic_rotate = R.drawable.ic_rotate;
    public static int ic_doodle = R.drawable.ic_doodle;
    public static int ic_frame = R.drawable.ic_frame;
    public static int ic_share = R.drawable.ic_share;
    public static int ic_delete = R.drawable.ic_delete;
    public static int ic_set_as = R.drawable.ic_set_as;
    public static int ic_edit = R.drawable.ic_edit;
    public static int sizeCircle = R.drawable.size_circle;
}
