/*
 * ColorImageView that measures itself as a square whose side is the width it is given.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.util.AttributeSet;

import com.prisario.gallery.manager.SkinManager;

public class ColorSquareImageView extends ColorImageView {

    /**
     * There is no single-argument constructor, so the view is built from XML or with an
     * AttributeSet.
     */
    public ColorSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        SkinManager.getInstance().addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes are first taken from the specs, then the width becomes an exact spec for both
        // sides. Width EXACTLY 300 and height AT_MOST 500 give 300 by 300; an UNSPECIFIED width
        // gives 0 by 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

}
