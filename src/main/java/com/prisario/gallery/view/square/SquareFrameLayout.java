/*
 * Frame layout measured through a replaceable size calculator, set from XML attributes at
 * construction or later in code.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    private SquareSizeFactory.SizeCalculator sizeCalculator;

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sizeCalculator = SquareSizeFactory.fromAttributes(context, attrs);
    }

    public void setSizeCalculator(SquareSizeFactory.SizeCalculator calculator) {
        // A null calculator restores plain FrameLayout measuring; requestLayout makes the new rule
        // take effect on the next pass.
        this.sizeCalculator = calculator;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.sizeCalculator != null) {
            // The default size from the specs is stored first only so getMeasuredWidth and
            // getMeasuredHeight can feed the calculator, whose two specs then drive the real
            // measure.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] dimen = this.sizeCalculator.calculate(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(dimen[0], dimen[1]);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
