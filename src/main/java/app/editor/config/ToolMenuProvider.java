/*
 * Builds the photo editor's menus as lists of CollageItem, each holding a numeric id, an icon
 * resource and a label resource. Every getter makes a new list on each call and keeps no state.
 * Within a menu, ids from 0 upward name that screen's own actions, while 100, 101 and 105 mark a
 * shared group of three entries placed mid-list in many menus. An item's id and its list position
 * therefore often differ. Several getters return getBeautyTools' two-entry list, and attachToolbar
 * wires a tip bar to the hosting activity.
 */
package app.editor.config;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.activity.PhotoSelectActivity;

import app.photoeditor.core.CollageItem;
import app.photoeditor.core.EditorMenuProvider;

import java.util.ArrayList;
import java.util.List;

import app.resources2.ColorIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds3;
import resources.StringIds;
import resources.ViewIds;

/**
 * Ids only mean something within one menu: id 0 is the filter entry in getBasicTools but the
 * replace entry in getFilterTools, so code reading a click must know which menu produced the item.
 */
public class ToolMenuProvider implements EditorMenuProvider {
    @Override
    public List getFavoriteTools() {
        return getBeautyTools();
    }

    @Override
    public List getRecentTools() {
        // Icon 0 marks entries shown by label only; the ids here run 0 to 5 in list order.
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.cutoutLabel));
        tools.add(new CollageItem(1, 0, StringIds.effectLabel));
        tools.add(new CollageItem(2, 0, StringIds.glitchLabel));
        tools.add(new CollageItem(3, 0, StringIds.mosaicLabel));
        tools.add(new CollageItem(4, 0, StringIds.cropLabel));
        tools.add(new CollageItem(5, 0, StringIds.frameLabel));
        return tools;
    }

    @Override
    public List getBasicTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));

        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(0, ResourceIds.filterIcon, StringIds.filterLabel));
        tools.add(new CollageItem(1, ResourceIds.frameIcon, StringIds.frameLabel));
        tools.add(new CollageItem(2, ResourceIds.adjustIcon, StringIds.adjustLabel));
        return tools;
    }

    @Override
    public List getAdjustTools() {
        List tools = new ArrayList<>();
        // The multi-fit menu: each title names what it opens.
        tools.add(new CollageItem(0, ResourceIds.cropIcon, StringIds.backgroundLabel));
        tools.add(new CollageItem(1, ResourceIds.rotateIcon, StringIds.ratioLabel));
        tools.add(new CollageItem(2, ResourceIds.flipIcon, StringIds.borderLabel));
        tools.add(new CollageItem(3, ResourceIds.mirrorIcon, StringIds.shadowLabel));
        return tools;
    }

    @Override
    public List getFilterTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.replaceIcon, StringIds.replaceLabel));
        tools.add(new CollageItem(1, ResourceIds.rotateIcon, StringIds.rotateLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(2, ResourceIds.adjustIcon, StringIds.adjustLabel));

        return tools;
    }

    @Override
    public List getEffectTools() {
        List tools = new ArrayList<>();
        // The stitch's photo menu, each title naming what it opens or does: 100 the effect tabs on
        // the filters, 101 on the adjustments, 105 the glitches alone.
        tools.add(new CollageItem(100, ResourceIds.filterIcon, StringIds.filterLabel));
        tools.add(new CollageItem(101, ResourceIds.adjustIcon, StringIds.adjustLabel));

        tools.add(new CollageItem(105, ResourceIds.glitchIcon, StringIds.glitchLabel));

        // After the three 1xx effect entries, the menu's own ids restart at 0 and run through 6 in
        // list order.
        tools.add(new CollageItem(0, ResourceIds.editIcon, StringIds.editLabel));

        tools.add(new CollageItem(1, ResourceIds.rotateIcon, StringIds.rotateLabel));
        tools.add(new CollageItem(2, ResourceIds.cropIcon, StringIds.cropLabel));
        // These two labels are resolved from ResourceIds3 rather than StringIds, unlike the rest
        // of this menu.
        tools.add(new CollageItem(3, ResourceIds.iconFlipVertical, ResourceIds3.textFlipVertical));
        tools.add(new CollageItem(4, ResourceIds.iconFlipHorizontal, ResourceIds3.textFlipHorizontal));
        tools.add(new CollageItem(5, ResourceIds.replaceIcon, StringIds.replaceLabel));
        tools.add(new CollageItem(6, ResourceIds.deleteIcon, StringIds.deleteLabel));
        return tools;
    }

    @Override
    public List getTextTools() {
        return getBeautyTools();
    }

    @Override
    public List getStickerTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.emojiIcon, StringIds.emojiLabel));
        tools.add(new CollageItem(1, ResourceIds.badgeIcon, StringIds.badgeLabel));
        tools.add(new CollageItem(2, ResourceIds.bubbleIcon, StringIds.bubbleLabel));
        return tools;
    }

    @Override
    public List getFrameTools() {
        return getBeautyTools();
    }

    @Override
    public List getMosaicTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.collageLabel));
        tools.add(new CollageItem(1, 0, StringIds.emojiLabel));
        tools.add(new CollageItem(2, 0, StringIds.moreLabel));
        return tools;
    }

    @Override
    public List getDoodleTools() {
        // Two label-only entries; the emoji and more labels take ids 0 and 1 here, not the 1 and 2
        // they carry in the three-entry menus.
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.emojiLabel));
        tools.add(new CollageItem(1, 0, StringIds.moreLabel));
        return tools;
    }

    @Override
    public void attachToolbar(PhotoSelectActivity activity, LinearLayout parent) {
        parent.setOnClickListener(activity);
        parent.findViewById(ViewIds.proTipAction).setOnClickListener(activity);

        TextView textPro = parent.findViewById(ViewIds.proTipText);
        // The format string takes the highlight as its argument, and the same highlight is fetched
        // again below so its position in the result can be found.
        String proText = activity.getString(StringIds.proTipFormat,
                activity.getString(StringIds.proTipHighlight));
        String proSubText = activity.getString(StringIds.proTipHighlight);
        // The span covers the first occurrence of the highlight: for a formatted tip "Try Pro now"
        // with highlight "Pro", start is 4 and end is 7. If the formatted text lacked the
        // highlight, indexOf would return -1 and setSpan would reject the range.
        // INCLUSIVE_EXCLUSIVE means text inserted at the start would take the color, while text
        // added at the end would not.
        SpannableString spannable = new SpannableString(proText);
        // color the highlighted word inside the formatted tip
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, ColorIds.accent)),
                proText.indexOf(proSubText), proText.indexOf(proSubText) + proSubText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textPro.setText(spannable);
    }

    @Override
    public List getStitchTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.collageLabel));
        tools.add(new CollageItem(1, 0, StringIds.emojiLabel));
        tools.add(new CollageItem(2, 0, StringIds.moreLabel));
        return tools;
    }

    @Override
    public List getCollageTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.frameIcon, StringIds.frameLabel));
        tools.add(new CollageItem(1, ResourceIds.borderIcon, StringIds.borderLabel));
        tools.add(new CollageItem(2, ResourceIds.mosaicIcon, StringIds.mosaicLabel));
        tools.add(new CollageItem(3, ResourceIds.filterIcon, StringIds.filterLabel));
        tools.add(new CollageItem(4, ResourceIds.enhanceIcon, StringIds.enhanceLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(5, ResourceIds.effectIcon, StringIds.effectLabel));
        tools.add(new CollageItem(6, ResourceIds.glitchIcon, StringIds.glitchLabel));
        tools.add(new CollageItem(7, ResourceIds.beautyIcon, StringIds.beautyLabel));

        tools.add(new CollageItem(8, ResourceIds.blurIcon, StringIds.blurLabel));

        tools.add(new CollageItem(9, ResourceIds.collageIcon, StringIds.collageLabel));
        tools.add(new CollageItem(10, ResourceIds.lightIcon, StringIds.lightLabel));
        tools.add(new CollageItem(11, ResourceIds.adjustIcon, StringIds.adjustLabel));
        tools.add(new CollageItem(12, ResourceIds.shadowIcon, StringIds.shadowLabel));
        tools.add(new CollageItem(13, ResourceIds.splashIcon, StringIds.splashLabel));
        return tools;
    }

    @Override
    public List getBeautyTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.stickerLabel));
        tools.add(new CollageItem(1, 0, StringIds.textLabel));
        return tools;
    }

    @Override
    public List getLightTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.templateIcon, StringIds.templateLabel));
        tools.add(new CollageItem(1, ResourceIds.cutoutIcon, StringIds.cutoutLabel));
        tools.add(new CollageItem(2, ResourceIds.fitIcon, StringIds.fitLabel));
        tools.add(new CollageItem(3, ResourceIds.rotateIcon, StringIds.rotateLabel));
        tools.add(new CollageItem(4, ResourceIds.freeCropIcon, StringIds.cropLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));

        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(5, ResourceIds.effectIcon, StringIds.effectLabel));
        tools.add(new CollageItem(6, ResourceIds.beautyIcon, StringIds.beautyLabel));
        tools.add(new CollageItem(7, ResourceIds.mosaicIcon, StringIds.mosaicLabel));
        tools.add(new CollageItem(8, ResourceIds.frameIcon, StringIds.frameLabel));
        tools.add(new CollageItem(9, ResourceIds.adjustIcon, StringIds.adjustLabel));
        tools.add(new CollageItem(10, ResourceIds.gridIcon, StringIds.gridLabel));
        return tools;
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public List getShapeTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.collageLabel));
        tools.add(new CollageItem(1, 0, StringIds.emojiLabel));
        tools.add(new CollageItem(2, 0, StringIds.moreLabel));
        return tools;
    }

    @Override
    public List getSplashTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.squareIcon, StringIds.squareLabel));
        tools.add(new CollageItem(1, ResourceIds.rotateIcon, StringIds.rotateLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(2, ResourceIds.blurIcon, StringIds.blurLabel));
        tools.add(new CollageItem(3, ResourceIds.borderIcon, StringIds.borderLabel));
        tools.add(new CollageItem(4, ResourceIds.replaceIcon, StringIds.replaceLabel));
        tools.add(new CollageItem(5, ResourceIds.ratioIcon, StringIds.ratioLabel));
        tools.add(new CollageItem(6, ResourceIds.layoutIcon, StringIds.layoutLabel));
        tools.add(new CollageItem(7, ResourceIds.backgroundIcon, StringIds.backgroundLabel));

        return tools;
    }

    @Override
    public List getBlurTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.splashLabel));
        tools.add(new CollageItem(1, 0, StringIds.eraseLabel));
        return tools;
    }

    @Override
    public List getCropTools() {
        return getBeautyTools();
    }

    @Override
    public List getRotateTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.opacityIcon, StringIds.opacityLabel));
        tools.add(new CollageItem(1, ResourceIds.replaceIcon, StringIds.replaceLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(2, ResourceIds.blurIcon, StringIds.blurLabel));
        tools.add(new CollageItem(3, ResourceIds.ratioIcon, StringIds.ratioLabel));
        tools.add(new CollageItem(4, ResourceIds.layoutIcon, StringIds.layoutLabel));

        tools.add(new CollageItem(5, ResourceIds.cornerIcon, StringIds.cornerLabel));
        tools.add(new CollageItem(6, ResourceIds.strokeIcon, StringIds.strokeLabel));
        tools.add(new CollageItem(7, ResourceIds.tiltIcon, StringIds.tiltLabel));
        tools.add(new CollageItem(8, ResourceIds.perspectiveIcon, StringIds.perspectiveLabel));

        tools.add(new CollageItem(9, ResourceIds.borderIcon, StringIds.borderLabel));
        tools.add(new CollageItem(10, ResourceIds.backgroundIcon, StringIds.backgroundLabel));
        tools.add(new CollageItem(11, ResourceIds.spacingIcon, StringIds.spacingLabel));
        return tools;
    }

    @Override
    public List getFreestyleTools() {
        return getBeautyTools();
    }

    @Override
    public List getWatermarkTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.replaceIcon, StringIds.replaceLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(1, ResourceIds.ratioIcon, StringIds.ratioLabel));
        tools.add(new CollageItem(2, ResourceIds.layoutIcon, StringIds.layoutLabel));
        tools.add(new CollageItem(3, ResourceIds.cornerIcon, StringIds.cornerLabel));
        tools.add(new CollageItem(4, ResourceIds.strokeIcon, StringIds.strokeLabel));
        tools.add(new CollageItem(5, ResourceIds.tiltIcon, StringIds.tiltLabel));
        tools.add(new CollageItem(6, ResourceIds.perspectiveIcon, StringIds.perspectiveLabel));
        tools.add(new CollageItem(7, ResourceIds.borderIcon, StringIds.borderLabel));
        tools.add(new CollageItem(8, ResourceIds.blurIcon, StringIds.blurLabel));
        tools.add(new CollageItem(9, ResourceIds.backgroundIcon, StringIds.backgroundLabel));
        return tools;
    }

    @Override
    public List getSkinTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.templateIcon, StringIds.templateLabel));
        tools.add(new CollageItem(1, ResourceIds.cropIcon, StringIds.cropLabel));
        tools.add(new CollageItem(2, ResourceIds.rotateIcon, StringIds.rotateLabel));
        tools.add(new CollageItem(3, ResourceIds.flipIcon, StringIds.flipLabel));
        tools.add(new CollageItem(4, ResourceIds.mirrorIcon, StringIds.mirrorLabel));
        return tools;
    }

    @Override
    public List getPaintTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.paintIcon, StringIds.paintLabel));
        tools.add(new CollageItem(1, ResourceIds.adjustIcon, StringIds.adjustLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(2, ResourceIds.effectIcon, StringIds.effectLabel));
        tools.add(new CollageItem(3, ResourceIds.mosaicIcon, StringIds.mosaicLabel));
        tools.add(new CollageItem(4, ResourceIds.beautyIcon, StringIds.beautyLabel));
        return tools;
    }

    @Override
    public List getLayerTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, ResourceIds.templateIcon, StringIds.templateLabel));
        tools.add(new CollageItem(1, ResourceIds.cutoutIcon, StringIds.cutoutLabel));

        tools.add(new CollageItem(3, ResourceIds.rotateIcon, StringIds.rotateLabel));
        tools.add(new CollageItem(4, ResourceIds.freeCropIcon, StringIds.cropLabel));

        tools.add(new CollageItem(100, ResourceIds.stickerIcon, StringIds.stickerLabel));
        tools.add(new CollageItem(101, ResourceIds.textIcon, StringIds.textLabel));
        tools.add(new CollageItem(105, ResourceIds.doodleIcon, StringIds.doodleLabel));

        tools.add(new CollageItem(5, ResourceIds.effectIcon, StringIds.effectLabel));
        tools.add(new CollageItem(6, ResourceIds.beautyIcon, StringIds.beautyLabel));
        tools.add(new CollageItem(7, ResourceIds.mosaicIcon, StringIds.mosaicLabel));
        tools.add(new CollageItem(8, ResourceIds.frameIcon, StringIds.frameLabel));
        tools.add(new CollageItem(9, ResourceIds.adjustIcon, StringIds.adjustLabel));
        return tools;
    }

    @Override
    public List getMaskTools() {
        List tools = new ArrayList<>();
        tools.add(new CollageItem(0, 0, StringIds.collageLabel));
        tools.add(new CollageItem(1, 0, StringIds.emojiLabel));
        tools.add(new CollageItem(2, 0, StringIds.moreLabel));
        return tools;
    }
}
