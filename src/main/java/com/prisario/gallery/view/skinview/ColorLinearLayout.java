/*
 * Linear layout that uses the color SkinManager passes to its observers as its background, and
 * registers only while attached.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.gallery.manager.SkinManager;

public class ColorLinearLayout extends LinearLayout implements SkinColorObserver {

    @Override
    public void onSkinColorChanged(int color) {
        // Unlike the contrast variant, this uses the passed color directly. A missing or
        // plain-color background becomes a solid fill; any other drawable keeps its shape under a
        // multiply filter.
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(color);
        } else {
            getBackground().setColorFilter(new LightingColorFilter(color, 1));
        }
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

    /**
     * No color is set at construction; the first notification supplies it.
     */
    public ColorLinearLayout(Context context) {
        super(context);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
