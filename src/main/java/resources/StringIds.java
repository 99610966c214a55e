/*
 * Copies editor string ids from R. Most fields keep R's name, but a field name does not always
 * find its R entry: deleteLabel holds R.string.delete, and editLabel holds R.string.edit. Fields
 * are in alphabetical order by field name, so the two renamed entries sit under their Label names
 * rather than their R names.
 */
package resources;

import com.prisario.gallery.R;

/**
 * String resource ids that EditorItemProvider, ShortcutUtil and ToolMenuProvider read, taken from
 * the app's R.
 */
public abstract class StringIds {
    /**
     * The only upper-case field, and it matches R's own upper-case key, unlike the camel-case
     * Label fields after it.
     */
    public static int SHORTCUT_FAILED = R.string.SHORTCUT_FAILED;
    public static int adjustLabel = R.string.adjustLabel;
    public static int animalLabel = R.string.animalLabel;
    public static int backgroundLabel = R.string.backgroundLabel;
    public static int badgeLabel = R.string.badgeLabel;
    public static int beachLabel = R.string.beachLabel;
    public static int beautyLabel = R.string.beautyLabel;
    public static int blurLabel = R.string.blurLabel;
    public static int borderLabel = R.string.borderLabel;
    public static int bubbleLabel = R.string.bubbleLabel;
    public static int cityLabel = R.string.cityLabel;
    public static int collageLabel = R.string.collageLabel;
    public static int cornerLabel = R.string.cornerLabel;
    public static int cropLabel = R.string.cropLabel;
    public static int cutoutLabel = R.string.cutoutLabel;
    public static int dailyLabel = R.string.dailyLabel;
    /**
     * Renamed: the R entry is delete, so searching R for deleteLabel finds nothing, and changing
     * the R name breaks this line rather than the readers.
     */
    public static int deleteLabel = R.string.delete;
    public static int dessertLabel = R.string.dessertLabel;
    public static int doodleLabel = R.string.doodleLabel;
    /**
     * Renamed in the same way: the R entry is edit.
     */
    public static int editLabel = R.string.edit;
    public static int effectLabel = R.string.effectLabel;
    public static int emojiLabel = R.string.emojiLabel;
    public static int enhanceLabel = R.string.enhanceLabel;
    public static int eraseLabel = R.string.eraseLabel;
    public static int filterLabel = R.string.filterLabel;
    public static int fitLabel = R.string.fitLabel;
    public static int flipLabel = R.string.flipLabel;
    public static int foodLabel = R.string.foodLabel;
    public static int frameLabel = R.string.frameLabel;
    public static int glitchLabel = R.string.glitchLabel;
    public static int gridLabel = R.string.gridLabel;
    public static int layoutLabel = R.string.layoutLabel;
    public static int lightLabel = R.string.lightLabel;
    public static int mirrorLabel = R.string.mirrorLabel;
    public static int moreLabel = R.string.moreLabel;
    public static int mosaicLabel = R.string.mosaicLabel;
    public static int movieLabel = R.string.movieLabel;
    public static int natureLabel = R.string.natureLabel;
    public static int nightLabel = R.string.nightLabel;
    public static int opacityLabel = R.string.opacityLabel;
    public static int paintLabel = R.string.paintLabel;
    public static int perspectiveLabel = R.string.perspectiveLabel;
    public static int petLabel = R.string.petLabel;
    public static int portraitLabel = R.string.portraitLabel;
    /**
     * proTipFormat and proTipHighlight are the only fields besides SHORTCUT_FAILED that do not end
     * in Label.
     */
    public static int proTipFormat = R.string.proTipFormat;
    public static int proTipHighlight = R.string.proTipHighlight;
    public static int ratioLabel = R.string.ratioLabel;
    public static int replaceLabel = R.string.replaceLabel;
    public static int rotateLabel = R.string.rotateLabel;
    public static int shadowLabel = R.string.shadowLabel;
    public static int spacingLabel = R.string.spacingLabel;
    public static int splashLabel = R.string.splashLabel;
    public static int sportLabel = R.string.sportLabel;
    public static int squareLabel = R.string.squareLabel;
    public static int stickerLabel = R.string.stickerLabel;
    public static int strokeLabel = R.string.strokeLabel;
    public static int templateLabel = R.string.templateLabel;
    public static int textLabel = R.string.textLabel;
    public static int tiltLabel = R.string.tiltLabel;
}
