/*
 * String ids for the collage screen's tool labels and messages, kept as public static, non-final
 * ints initialised from R.string. Readers get whatever the field holds when they look, not a
 * compile-time copy.
 */
package core.lib.editor;

import com.prisario.gallery.R;

/**
 * String resource ids that GridCollageActivity reads, taken from the app's R.
 */
public abstract class StringRes {
    public static int labelBackground = R.string.labelBackground;
    public static int labelBorder = R.string.labelBorder;
    public static int labelFilter = R.string.labelFilter;
    public static int labelFlip = R.string.labelFlip;
    public static int labelGroup = R.string.labelGroup;
    public static int labelLayout = R.string.labelLayout;
    public static int labelMirror = R.string.labelMirror;
    public static int labelRatio = R.string.labelRatio;
    public static int labelRotate = R.string.labelRotate;
    public static int labelSticker = R.string.labelSticker;
    public static int labelText = R.string.labelText;
    public static int msgLowStorage = R.string.msgLowStorage;
    public static int msgSaveFailed = R.string.msgSaveFailed;
    public static int msgSelectPhoto = R.string.msgSelectPhoto;
}
