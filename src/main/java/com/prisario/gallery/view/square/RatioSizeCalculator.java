/*
 * Returns equal exact MeasureSpecs for width and height, so the view is always square.
 */
package com.prisario.gallery.view.square;

import android.view.View;

/**
 * A square whose side is the smaller measured side times the ratio.
 */
public class RatioSizeCalculator implements SquareSizeFactory.SizeCalculator {
    private final float ratio;

    RatioSizeCalculator(float ratio) {
        // Zero or negative ratios fall back to 1.
        this.ratio = ratio <= 0.0f ? 1.0f : ratio;
    }

    @Override
    public int[] calculate(int measureWidth, int measureHeight) {
        // Example: 400 by 300 with a ratio of 0.5 gives a side of 150; the cast truncates.
        int size = (int) (Math.min(measureWidth, measureHeight) * ratio);
        return new int[]{
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)};
    }
}
