/*
 * View ids the collage screen looks up, kept as public static, non-final ints initialised from the
 * R.id of the same name. Being non-final, they are read at runtime rather than inlined where used,
 * and an assignment changes the id every later lookup gets.
 */
package core.lib.editor;

import com.prisario.gallery.R;

/**
 * View resource ids that GridCollageActivity reads, taken from the app's R.
 */
public abstract class IdRes {
    public static int backButtonId = R.id.backButtonId;
    public static int backgroundButtonId = R.id.backgroundButtonId;
    public static int borderButtonId = R.id.borderButtonId;
    public static int bottomBarId = R.id.bottomBarId;
    public static int clearTextId = R.id.clearTextId;
    public static int collageFrameId = R.id.collageFrameId;
    public static int colorPickerId = R.id.colorPickerId;
    public static int doneButtonId = R.id.doneButtonId;
    public static int filterButtonId = R.id.filterButtonId;
    public static int flipButtonId = R.id.flipButtonId;
    public static int groupButtonId = R.id.groupButtonId;
    /**
     * BackgroundPanel finds the collage layout through this field, so it must name a
     * JigsawModelLayout in the inflated screen, or the typed lookup fails.
     */
    public static int jigsawLayoutId = R.id.jigsawLayoutId;
    public static int layoutButtonId = R.id.layoutButtonId;
    public static int maskId = R.id.maskId;
    public static int mirrorButtonId = R.id.mirrorButtonId;
    public static int ratioButtonId = R.id.ratioButtonId;
    public static int ratioViewId = R.id.ratioViewId;
    public static int rootId = R.id.rootId;
    public static int rotateButtonId = R.id.rotateButtonId;
    public static int scrollViewId = R.id.scrollViewId;
    public static int shareButtonId = R.id.shareButtonId;
    public static int stickerButtonId = R.id.stickerButtonId;
    public static int stickerViewId = R.id.stickerViewId;
    public static int textButtonId = R.id.textButtonId;
    public static int textEditButtonId = R.id.textEditButtonId;
    public static int textInputId = R.id.textInputId;
    public static int textMaskId = R.id.textMaskId;
    public static int topContainerId = R.id.topContainerId;
}
