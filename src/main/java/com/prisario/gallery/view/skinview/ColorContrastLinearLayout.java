/*
 * Linear layout whose background takes SkinManager's main color each time it is notified as an
 * observer, which happens only while it is attached.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.gallery.manager.SkinManager;

public class ColorContrastLinearLayout extends LinearLayout implements SkinColorObserver {

    @Override
    public void onSkinColorChanged(int color) {
        // The argument is ignored; the main color is read instead. A missing or plain-color
        // background becomes a solid fill, and any other drawable keeps its shape under a multiply
        // filter. After the first call a missing background has become a ColorDrawable, so later
        // calls take the first branch.
        int mainColor = SkinManager.getInstance().getMainColor();
        if (getBackground() == null || getBackground() instanceof ColorDrawable) {
            setBackgroundColor(mainColor);
        } else {
            getBackground().setColorFilter(new LightingColorFilter(mainColor, 1));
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
     * The constructors set no color; the first one arrives through onSkinColorChanged.
     */
    public ColorContrastLinearLayout(Context context) {
        super(context);
    }

    public ColorContrastLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorContrastLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
