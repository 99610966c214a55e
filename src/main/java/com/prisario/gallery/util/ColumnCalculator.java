/*
 * Derives a grid's column count from the column setting and the screen's aspect ratio, so cells
 * keep about the same size when the screen is wider than it is tall.
 */
package com.prisario.gallery.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Column counts of the photo grids. The view size setting is the number of columns in portrait;
 * a wider screen (landscape) gets as many more columns as it is wider, so the cells keep their
 * size.
 */
public class ColumnCalculator {

    private ColumnCalculator() {
    }

    public static int getSpanCount(Context context, int viewSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // In portrait or square, or with an unknown height, the setting is used unchanged, but
        // never fewer than one column.
        if (width <= height || height == 0) {
            return Math.max(1, viewSize);
        }
        // Example: setting 4 on a 2400x1080 screen gives 4 * 2.222 = 8.89, which rounds to 9
        // columns.
        return Math.max(1, Math.round(viewSize * (float) width / height));
    }
}
