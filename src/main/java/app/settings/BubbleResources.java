/*
 * Static arrays hold drawable ids in list order, so a position chosen in a list is an index into
 * the matching array. Methods build fresh lists on each call: filter objects for the adjust panel,
 * icon and title ids in the same order, and ratio lists from RatioEntity. createAdjustFilters has
 * no reversed form, so icons and titles line up with the filters only when reversed is false, and
 * both must be fetched with the same flag to line up with each other.
 */
package app.settings;

import android.content.Context;

import com.prisario.gallery.R;
import com.prisario.photoeditor.entity.RatioEntity;

import java.util.ArrayList;
import java.util.List;

import app.filter.item.BlurFilter;
import app.filter.item.ColorFilterItem;
import photo.gl.BasicFilter;
import photo.gl.ContrastFilter;
import photo.gl.GrainFilter;
import photo.gl.SaturationFilter;

/**
 * The editors' built-in materials: the text bubbles (index 0 no bubble), the textures and patterns
 * text can be filled with, the tiled background styles and textures, the brush icons, the adjust
 * filters with their icons and titles, and the aspect ratios.
 */
public class BubbleResources {

    /** The bubble drawables; a text style's bubble index points into these three lists. */
    public static int[] bubbles = {
            R.drawable.bubble_none, R.drawable.bubble1, R.drawable.bubble2, R.drawable.bubble3, R.drawable.bubble4,
            R.drawable.bubble5, R.drawable.bubble6, R.drawable.bubble7, R.drawable.bubble8, R.drawable.bubble9,
            R.drawable.bubble10, R.drawable.bubble11, R.drawable.bubble12, R.drawable.bubble13, R.drawable.bubble14
    };
    /** The style id a text sticker reports for each bubble (its drawable). */
    public static int[] bubbleStyleIds = bubbles;
    /** The pictures shown for the bubbles in the bubble list. */
    public static int[] bubbleImages = bubbles;

    /**
     * Six texture ids, so valid indexes run 0 to 5, as for the six text patterns below.
     */
    public static int[] textTextures = {
            R.drawable.text_texture_1, R.drawable.text_texture_2, R.drawable.text_texture_3,
            R.drawable.text_texture_4, R.drawable.text_texture_5, R.drawable.text_texture_6
    };

    public static int[] textPatterns = {
            R.drawable.text_pattern_1, R.drawable.text_pattern_2, R.drawable.text_pattern_3,
            R.drawable.text_pattern_4, R.drawable.text_pattern_5, R.drawable.text_pattern_6
    };

    /** The tiled background styles. */
    public static int[] styles = {
            R.drawable.shader_style_1, R.drawable.shader_style_2, R.drawable.shader_style_3, R.drawable.shader_style_4,
            R.drawable.shader_style_5, R.drawable.shader_style_6, R.drawable.shader_style_7, R.drawable.shader_style_8
    };
    /**
     * Another name for the same array object as styles, as bubbleStyleIds and bubbleImages are for
     * bubbles, so changing an element through one name changes it for all of them.
     */
    public static int[] SHADER_DRAWABLES = styles;

    /** The background textures a collage can be tiled with. */
    public static int[] bubbleIds = {
            R.drawable.bg_texture_1, R.drawable.bg_texture_2, R.drawable.bg_texture_3, R.drawable.bg_texture_4,
            R.drawable.bg_texture_5, R.drawable.bg_texture_6, R.drawable.bg_texture_7, R.drawable.bg_texture_8,
            R.drawable.bg_texture_9, R.drawable.bg_texture_10, R.drawable.bg_texture_11, R.drawable.bg_texture_12
    };

    /**
     * Index i here, in ADJUST_TITLES and in the filter list all describe the same filter; a new
     * filter needs an entry in all three, at the same position.
     */
    private static final int[] ADJUST_ICONS = {
            R.drawable.adjust_brightness, R.drawable.adjust_contrast, R.drawable.adjust_saturation,
            R.drawable.adjust_color, R.drawable.adjust_grain, R.drawable.adjust_blur
    };
    private static final int[] ADJUST_TITLES = {
            R.string.adjust_brightness, R.string.adjust_contrast, R.string.adjust_saturation,
            R.string.adjust_color, R.string.adjust_grain, R.string.adjust_blur
    };

    /** The icons of the brushes, in the order of the doodle tools' brush list. */
    public static int[] getImageIds() {
        // A new array on each call, so a caller may change it without affecting later calls.
        return new int[]{R.drawable.brush_pen, R.drawable.brush_dash, R.drawable.brush_glow, R.drawable.brush_image};
    }

    /**
     * The adjust filters, in the order of getIconIds and getTitleIds: brightness, contrast,
     * saturation, colour (warmth), grain and blur, all starting neutral. New objects each call,
     * since the panels set their values.
     */
    public static List createAdjustFilters(Context context) {
        List filters = new ArrayList();
        filters.add(new BasicFilter());
        filters.add(new ContrastFilter());
        filters.add(new SaturationFilter());
        filters.add(new ColorFilterItem());
        filters.add(new GrainFilter());
        filters.add(new BlurFilter());
        return filters;
    }

    /**
     * createFilters, getFilters and loadFilters all return a new list from createAdjustFilters.
     */
    public static List createFilters(Context context) {
        return createAdjustFilters(context);
    }

    public static List getFilters(Context context) {
        return createAdjustFilters(context);
    }

    public static List loadFilters(Context context) {
        return createAdjustFilters(context);
    }

    /** The adjust filters' icons; reversed lists them from the last filter to the first. */
    public static List getIconIds(boolean reversed) {
        // With reversed true, the first icon is blur's and the last is brightness's.
        return toList(ADJUST_ICONS, reversed);
    }

    /** The adjust filters' titles; reversed lists them from the last filter to the first. */
    public static List getTitleIds(boolean reversed) {
        return toList(ADJUST_TITLES, reversed);
    }

    /**
     * Copies ids into a new list, reading from the far end when reversed: for six ids, i = 0 takes
     * ids[5] and i = 5 takes ids[0].
     */
    private static List toList(int[] ids, boolean reversed) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            list.add(ids[reversed ? ids.length - 1 - i : i]);
        }
        return list;
    }

    /** The ratios of the canvas tools (collage, background): the custom size first. */
    public static List getRatios(Context context) {
        return RatioEntity.getCanvasRatios(context);
    }

    /**
     * Returns the same canvas ratios as getRatios, not the crop ratios of getRatioEntities.
     */
    public static List getRatioList(Context context) {
        return getRatios(context);
    }

    /** The ratios of the crop tool: free cropping first. */
    public static List<RatioEntity> getRatioEntities(Context context) {
        return RatioEntity.getCropRatios(context);
    }
}
