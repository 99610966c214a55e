/*
 * Builds size calculators for the square views from a mode and a ratio, either given in code or
 * read from SquareLayout attributes.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.resources2.ResourceIds4;

public abstract class SquareSizeFactory {

    /**
     * Turns a measured width and height into the width and height measure specs, in that order,
     * that the views pass to their superclass onMeasure.
     */
    public interface SizeCalculator {

        int[] calculate(int i, int i2);
    }

    public static SizeCalculator createCalculator(int mode, float ratio) {
        // Mode 1 picks RatioSizeCalculator, mode 2 DensitySizeCalculator and any other value
        // DefaultSizeCalculator, so an unknown mode never yields null.
        if (mode == 1) {
            return new RatioSizeCalculator(ratio);
        }
        if (mode == 2) {
            return new DensitySizeCalculator(ratio);
        }
        return new DefaultSizeCalculator(ratio);
    }

    public static SizeCalculator fromAttributes(Context context, AttributeSet attrs) {
        int mode = 0;
        float ratio = 1.0f;
        // Without attributes the defaults mode 0 and ratio 1 apply.
        if (attrs != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, ResourceIds4.SquareLayout);
            mode = obtainStyledAttributes.getInt(ResourceIds4.SquareLayout_mode, 0);
            ratio = obtainStyledAttributes.getFloat(ResourceIds4.SquareLayout_ratio, 1.0f);
            obtainStyledAttributes.recycle();
        }
        return createCalculator(mode, ratio);
    }
}
