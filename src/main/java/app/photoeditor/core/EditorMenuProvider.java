/*
 * Declares where each editor gets its tool lists, one getter per tool family. It also attaches a
 * toolbar into a container on the photo-select screen and reports whether that toolbar is visible.
 * The lists are raw, so callers decide their element type.
 */
package app.photoeditor.core;

import android.widget.LinearLayout;

import com.prisario.photoeditor.activity.PhotoSelectActivity;

import java.util.List;

public interface EditorMenuProvider {
    List getFavoriteTools();

    List getRecentTools();

    List getBasicTools();

    List getAdjustTools();

    List getFilterTools();

    List getEffectTools();

    List getTextTools();

    List getStickerTools();

    List getFrameTools();

    List getMosaicTools();

    List getDoodleTools();

    void attachToolbar(PhotoSelectActivity activity, LinearLayout container);

    List getFreestyleTools();

    List getCollageTools();

    List getBeautyTools();

    List getLightTools();

    boolean isToolbarVisible();

    List getShapeTools();

    List getSplashTools();

    List getBlurTools();

    List getCropTools();

    List getRotateTools();

    List getWatermarkTools();

    List getSkinTools();

    List getPaintTools();

    List getLayerTools();

    List getMaskTools();

    List getStitchTools();
}
