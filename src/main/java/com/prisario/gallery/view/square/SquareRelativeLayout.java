/*
 * Relative layout measured through the size calculator built from SquareLayout attributes.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    private SquareSizeFactory.SizeCalculator sizeCalculator;

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sizeCalculator = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size from the specs is stored first so the calculator can read it back; its
        // two specs then replace the originals, and without a calculator measuring is unchanged.
        if (this.sizeCalculator != null) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] dimen = this.sizeCalculator.calculate(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(dimen[0], dimen[1]);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
