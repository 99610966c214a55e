/*
 * Relative layout whose height follows its width by the ratio attribute, default 1 for a square.
 */
package com.prisario.gallery.view.square;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.resources2.ResourceIds4;

public class SquareLayout extends RelativeLayout {
    private float aspectRatio = 1.0f;

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds4.SquareLayout);
        this.aspectRatio = array.getFloat(ResourceIds4.SquareLayout_ratio, 1.0f);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec only affects the first stored size; both final specs are exact,
        // so 300 px wide with ratio 0.75 measures the children in 300 by 225.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (width * this.aspectRatio), MeasureSpec.EXACTLY));
    }
}
