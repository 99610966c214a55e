/*
 * Sizes a view as a square whose side is the smaller measured side times a factor picked by the
 * value DensityUtil.px2dp returns for that side.
 */
package com.prisario.gallery.view.square;

import android.view.View;

import util.DensityUtil;

public class DensitySizeCalculator implements SquareSizeFactory.SizeCalculator {
    private final float ratio;

    DensitySizeCalculator(float ratio) {
        // A zero or negative ratio falls back to 1.
        this.ratio = ratio <= 0.0f ? 1.0f : ratio;
    }

    @Override
    public int[] calculate(int measureWidth, int measureHeight) {
        int min = Math.min(measureWidth, measureHeight);
        int density = (int) DensityUtil.px2dp(com.lb.library.ApplicationHolder.getInstance().getApplication(), (float) min);
        float ratioValue;

        // Below 240 the factor is 0.95, below 300 it is 0.8, otherwise the configured ratio; a
        // value of 250 for a 500 px side gives 400 px.
        if (density < 240) {
            ratioValue = 0.95f;
        }
        else if (density < 300) {
            ratioValue = 0.8f;
        }
        else {
            ratioValue = this.ratio;
        }

        int finalSize = (int) (min * ratioValue);

        return new int[] {
            View.MeasureSpec.makeMeasureSpec(finalSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(finalSize, View.MeasureSpec.EXACTLY)};
    }
}
