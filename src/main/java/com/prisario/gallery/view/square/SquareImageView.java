/*
 * Image view sized by a calculator built from XML attributes, which setRatio can replace in code.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
    private SquareSizeFactory.SizeCalculator sizeCalculator;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sizeCalculator = SquareSizeFactory.fromAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the layouts, this has no null check, so the calculator must be set; the default
        // size from the specs is stored so the calculator can read it back.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int[] dimen = this.sizeCalculator.calculate(getMeasuredWidth(), getMeasuredHeight());
        super.onMeasure(dimen[0], dimen[1]);
    }

    /** Sizes the view from its width: the height is the width times ratio. */
    public void setRatio(float ratio) {
        // Mode 0 selects DefaultSizeCalculator whatever mode the XML chose, and requestLayout
        // re-measures with it.
        this.sizeCalculator = SquareSizeFactory.createCalculator(0, ratio);
        requestLayout();
    }
}
