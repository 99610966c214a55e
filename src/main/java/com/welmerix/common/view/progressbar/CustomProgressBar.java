/*
 * A ProgressBar that paints two rounded GradientDrawables: a full-width track and a fill whose
 * length follows progress/max. The constructor reads max, progress, bar height, corner radius and
 * both colours from XML attributes, falling back to defaults of 100, 50, 3 dp, 1.5 dp, grey and
 * blue. The base class computes bounds in onSizeChanged, after which the track takes those bounds,
 * while the fill recomputes its own bounds on every draw.
 */
package com.welmerix.common.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import hd.LayoutDirection;

import res.Styleable;

import util.DensityUtil;

public class CustomProgressBar extends ProgressBar {
    private final GradientDrawable backgroundDrawable;
    private final GradientDrawable progressDrawable;
    private int backgroundColor;
    private int progressColor;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, Styleable.CustomProgressBar);
        // These assign the protected fields inherited from ProgressBar, which onMeasure and
        // onSizeChanged there read.
        max = array.getInt(Styleable.CustomProgressBar_max, 100);
        progress = array.getInt(Styleable.CustomProgressBar_progress, 50);
        barHeight = (int) array.getDimension(Styleable.CustomProgressBar_progressHeight, DensityUtil.dp2px(context, 3));
        cornerRadius = (int) array.getDimension(Styleable.CustomProgressBar_radius, DensityUtil.dp2px(context, 1.5f));
        backgroundColor = array.getInt(Styleable.CustomProgressBar_backgroundColor, 0xFF888888);
        progressColor = array.getInt(Styleable.CustomProgressBar_progressColor, 0xFF0000FF);
        // The TypedArray is recycled only after every attribute has been read.
        array.recycle();
        backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setColor(backgroundColor);
        backgroundDrawable.setCornerRadius(cornerRadius);

        progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setColor(progressColor);
        progressDrawable.setCornerRadius(cornerRadius);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Draws with whatever bounds onSizeChanged last set.
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void drawProgress(Canvas canvas) {
        progressDrawable.setCornerRadius(cornerRadius);
        // in right-to-left layouts the bar fills from the right edge
        if (LayoutDirection.isRtl()) {
            // The 1f factor forces float division, because in integer arithmetic any progress
            // below max would give 0. For example, with progress 30, max 100 and a bounds width of
            // 200 ending at 210, the left edge is 210 − 0.3 × 200 = 150.
            progressDrawable.setBounds((int) (bounds.right - progress * 1f / max * bounds.width()),
                    bounds.top, bounds.right, bounds.bottom);
        } else {
            progressDrawable.setBounds(bounds.left, bounds.top,
                    (int) (bounds.left + progress * 1f / max * bounds.width()), bounds.bottom);
        }
        progressDrawable.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs after super so that bounds already holds the rectangle computed in
        // ProgressBar.onSizeChanged.
        backgroundDrawable.setBounds(bounds);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        // Updates only the track drawable, and invalidate schedules a redraw so the new colour
        // appears.
        backgroundDrawable.setColor(color);
        invalidate();
    }
}
