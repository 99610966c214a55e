/*
 * A FrameLayout whose one side follows the other by a fixed ratio, read from XML attributes, with
 * width mode and ratio 1 as the defaults.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.photoeditor.R;

public class SquareFrameLayout extends FrameLayout {
    public static int MODE_HEIGHT = 1;
    public static int MODE_WIDTH = 0;
    private float aspectRatio;
    private int mode;

    public SquareFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mode = MODE_WIDTH;
        this.aspectRatio = 1.0f;
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SquareFrameLayout);
            this.aspectRatio = obtainStyledAttributes.getFloat(R.styleable.SquareFrameLayout_ratio, 1.0f);
            this.mode = obtainStyledAttributes.getInt(R.styleable.SquareFrameLayout_mode, MODE_WIDTH);
            obtainStyledAttributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In width mode, height is width times the ratio, so 400 wide at 0.75 gives 300. In height
        // mode, width is height divided by the ratio, so 300 high at 0.75 gives 400. 1073741824 is
        // MeasureSpec.EXACTLY, so the derived side is fixed; any other mode measures as given.
        if (this.mode == MODE_WIDTH) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (this.aspectRatio * ((float) size)), 1073741824);
        } else if (this.mode == MODE_HEIGHT) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (((float) MeasureSpec.getSize(heightMeasureSpec)) / this.aspectRatio), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
