/*
 * Uses one left-to-right GradientDrawable as the view's background, so setColors and
 * setCornerRadius change what is drawn directly, without an onDraw of its own.
 */
package com.prisario.photoeditor.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A swatch of a gradient of the colour lists: its colours run from left to right.
 */
public class ColorGradientButton extends View {

    /**
     * Starts with no colours until setColors is called.
     */
    private final GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);

    public ColorGradientButton(Context context) {
        this(context, null);
    }

    public ColorGradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(drawable);
    }

    public void setColors(int[] colors) {
        drawable.setColors(colors);
    }

    public void setCornerRadius(float radius) {
        drawable.setCornerRadius(radius);
    }
}
