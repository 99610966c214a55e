/*
 * Rounded-corner clipping frame whose measured size comes from the size calculator that
 * SquareSizeFactory builds from the same attributes.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;

public class SquareCornerFrameLayout extends CornerFrameLayout {
    private SquareSizeFactory.SizeCalculator sizeFactory;

    public SquareCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sizeFactory = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First records the default size from the incoming specs, then lets the calculator turn it
        // into the two specs FrameLayout measures with; without a calculator measuring is
        // unchanged.
        if (this.sizeFactory != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] dimen = this.sizeFactory.calculate(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(dimen[0], dimen[1]);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
