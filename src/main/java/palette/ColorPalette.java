/*
 * Builds both colour lists once, in the private constructor, from the two tables, and then hands
 * the same list objects to every caller. Several getters are aliases of the same two lists.
 * getAllColors is the one method that builds a new list each time, and the order there is solids
 * then gradients.
 */
package palette;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import color.BgPattern;

/**
 * The colours the editor's colour lists offer: solid colours (white and black first) and
 * two-colour gradients, as BgPatterns, built once and shared.
 */
public class ColorPalette {

    /**
     * 30 entries, shown in this order.
     */
    private static final int[] SOLID_COLORS = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548, 0xFFF44336,
            0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4,
            0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFFFCDD2, 0xFFF8BBD0, 0xFFE1BEE7,
            0xFFBBDEFB, 0xFFB2EBF2, 0xFFC8E6C9, 0xFFFFF9C4, 0xFFFFE0B2, 0xFFD7CCC8
    };

    /**
     * 20 pairs, each passed whole to BgPattern's array constructor.
     */
    private static final int[][] GRADIENTS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFFFAD0C4, 0xFFFFD1FF},
            {0xFFFFECD2, 0xFFFCB69F}, {0xFFFF9A9E, 0xFFFECFEF}, {0xFFF6D365, 0xFFFDA085},
            {0xFFFBC2EB, 0xFFA6C1EE}, {0xFFFDCBF1, 0xFFE6DEE9}, {0xFFA1C4FD, 0xFFC2E9FB},
            {0xFFD4FC79, 0xFF96E6A1}, {0xFF84FAB0, 0xFF8FD3F4}, {0xFFCFD9DF, 0xFFE2EBF0},
            {0xFFA6C0FE, 0xFFF68084}, {0xFFFCCB90, 0xFFD57EEB}, {0xFFE0C3FC, 0xFF8EC5FC},
            {0xFFF093FB, 0xFFF5576C}, {0xFF4FACFE, 0xFF00F2FE}, {0xFF43E97B, 0xFF38F9D7},
            {0xFFFA709A, 0xFFFEE140}, {0xFF30CFD0, 0xFF330867}
    };

    /**
     * Made on first request and kept for the life of the process.
     */
    private static ColorPalette instance;

    /**
     * Raw lists of BgPattern. The getters return these very lists, so a change by one caller is
     * seen by all.
     */
    private final List solidColors = new ArrayList<BgPattern>();
    private final List gradientColors = new ArrayList<BgPattern>();

    private ColorPalette() {
        for (int color : SOLID_COLORS) {
            solidColors.add(new BgPattern(BgPattern.TYPE_SOLID, color));
        }
        for (int[] colors : GRADIENTS) {
            gradientColors.add(new BgPattern(colors));
        }
    }

    /**
     * synchronized so two threads can't each build a palette; context is not used.
     */
    public static synchronized ColorPalette getInstance(Context context) {
        if (instance == null) {
            instance = new ColorPalette();
        }
        return instance;
    }

    public static ColorPalette from(Context context) {
        return getInstance(context);
    }

    /** The solid colours. */
    public List getColors() {
        return solidColors;
    }

    public List getSolidColors() {
        return solidColors;
    }

    /** The gradients. */
    public List getGradientColors() {
        return gradientColors;
    }

    public List getGradients() {
        return gradientColors;
    }

    public List getPatterns() {
        return gradientColors;
    }

    /** The solid colours followed by the gradients. */
    public List getAllColors() {
        // A new list of 50 each call, so changing it leaves the palette's lists as they are,
        // though the BgPatterns are shared.
        List all = new ArrayList<BgPattern>(solidColors);
        all.addAll(gradientColors);
        return all;
    }
}
