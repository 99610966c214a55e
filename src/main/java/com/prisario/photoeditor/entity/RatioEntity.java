/*
 * Builds ratio entries from two parallel tables indexed by position, the sizes and the icons, and
 * gives the canvas and crop tools their lists. Each entry copies its table size into its own width
 * and height, so the custom entry can take the size dialog's values without touching the table or
 * any other entry. Custom and free take their names from string resources; the others take theirs
 * from their size.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;

import com.prisario.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An aspect ratio the editors offer, by its position in the ratio table: 0 the custom size (its
 * width and height are set by the size dialog, 1:1 at first), 1 free cropping (no ratio), then the
 * fixed ratios. Two entries are the same ratio when their positions are equal.
 */
public class RatioEntity {

    /** Width, height, icon of each position; custom starts square, free has no size. */
    private static final float[][] SIZES = {
            {1, 1}, {0, 0}, {3, 4}, {4, 3}, {9, 16}, {16, 9}, {1, 1}, {4, 5}, {2, 3}, {3, 2}
    };
    /**
     * Must stay in step with SIZES: position i reads SIZES[i] and ICONS[i], so both tables need
     * ten rows; a position outside 0 to 9 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ICONS = {
            R.drawable.ratio_custom, R.drawable.ratio_free, R.drawable.ratio_3_4, R.drawable.ratio_4_3,
            R.drawable.ratio_9_16, R.drawable.ratio_16_9, R.drawable.ratio_1_1, R.drawable.ratio_4_5,
            R.drawable.ratio_2_3, R.drawable.ratio_3_2
    };

    private final int position;
    private final int drawableId;
    private final String ratioName;
    private float width;
    private float height;

    private RatioEntity(Context context, int position) {
        this.position = position;
        this.drawableId = ICONS[position];
        this.width = SIZES[position][0];
        this.height = SIZES[position][1];
        if (position == 0) {
            ratioName = context.getString(R.string.ratio_custom);
        } else if (position == 1) {
            ratioName = context.getString(R.string.ratio_free);
        } else {
            // Built from the truncated size, e.g. position 4, {9, 16}, gives "9:16"; position 6
            // gives "1:1".
            ratioName = (int) width + ":" + (int) height;
        }
    }

    /** The entry at position in the ratio table. */
    public static RatioEntity getRatioEntity(Context context, int position) {
        // A new entry on every call, so changes to its width and height stay with the caller.
        return new RatioEntity(context, position);
    }

    /** The ratios of the canvas tools: the custom size first, then the fixed ratios, square first. */
    public static List<RatioEntity> getCanvasRatios(Context context) {
        List<RatioEntity> list = new ArrayList<>();
        // These positions give custom, 1:1, 4:5, 3:4, 4:3, 9:16, 16:9, 2:3, 3:2.
        for (int position : new int[]{0, 6, 7, 2, 3, 4, 5, 8, 9}) {
            list.add(new RatioEntity(context, position));
        }
        return list;
    }

    /** The ratios of the crop tool: free cropping first, then the fixed ratios, square first. */
    public static List<RatioEntity> getCropRatios(Context context) {
        List<RatioEntity> list = new ArrayList<>();
        // Same order as the canvas list, with free cropping (position 1) in place of the custom
        // size.
        for (int position : new int[]{1, 6, 7, 2, 3, 4, 5, 8, 9}) {
            list.add(new RatioEntity(context, position));
        }
        return list;
    }

    public int getPosition() {
        return position;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getRatioName() {
        return ratioName;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Changes only this entry; equals and hashCode ignore the size.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        // Position alone decides, so a custom entry resized to 5:7 still equals a fresh custom
        // entry, while the fixed 1:1 (6) never equals the custom entry (0), though both start at
        // 1:1.
        return o instanceof RatioEntity && ((RatioEntity) o).position == position;
    }

    @Override
    public int hashCode() {
        return position;
    }
}
