/*
 * Returns exact width and height MeasureSpecs, deriving the height from the width alone.
 */
package com.prisario.gallery.view.square;

import android.view.View;

/**
 * Sizing from the measured width: the height is the width times the ratio (1 gives a square).
 */
public class DefaultSizeCalculator implements SquareSizeFactory.SizeCalculator {
    private final float ratio;

    DefaultSizeCalculator(float ratio) {
        // Zero or negative ratios fall back to 1.
        this.ratio = ratio <= 0.0f ? 1.0f : ratio;
    }

    @Override
    public int[] calculate(int measureWidth, int measureHeight) {
        // Example: a width of 300 and a ratio of 1.5 give 300 by 450; the height is truncated
        // toward zero.
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (measureWidth * ratio), View.MeasureSpec.EXACTLY)};
    }
}
