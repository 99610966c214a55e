/*
 * An abstract bar view that handles measuring and computes the rectangle the bar occupies, leaving
 * all painting to subclasses. onSizeChanged records the size and fills the shared bounds rectangle
 * from barHeight and the horizontal padding. onDraw then calls drawBackground and drawProgress in
 * that order. Subclasses must set barHeight, max and progress, because measuring and layout read
 * those fields.
 */
package com.welmerix.common.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import util.ScreenUtil;

public abstract class ProgressBar extends View {
    /**
     * The bar's rectangle, shared with subclasses and rewritten on every size change.
     */
    protected final Rect bounds = new Rect();
    protected int barHeight;
    protected int cornerRadius;
    protected int max;
    protected int progress;
    protected int width;
    protected int height;

    public ProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract void drawBackground(Canvas canvas);

    protected abstract void drawProgress(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn first so the progress fill paints on top of it.
        drawBackground(canvas);
        drawProgress(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtil.getScreenWidth(getContext());
        // This local height shadows the field of the same name.
        int height = barHeight + getPaddingTop() + getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpec = MeasureSpec.getSize(heightMeasureSpec);

        // Unless the size is EXACTLY, the width falls back to the screen width (capped by an AT_MOST
        // limit) and the height to barHeight plus vertical padding.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSpec
                        : widthMode == MeasureSpec.AT_MOST ? Math.min(screenWidth, widthSpec) : screenWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSpec : height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
        // the bar is centred vertically between the horizontal paddings
        int left = getPaddingLeft();
        // Top and bottom padding do not affect placement: with h = 48 and barHeight = 6, top is 21
        // and bottom is 27.
        int top = (height - barHeight) / 2;
        int right = width - getPaddingRight();
        int bottom = top + barHeight;
        bounds.set(left, top, right, bottom);
    }
}
