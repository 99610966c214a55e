/*
 * Text view that paints its text, and by attribute its compound drawables and background, with
 * SkinManager's main color while attached as an observer. It keeps the text colors it had before
 * the first tint, so setTintEnabled(false) can restore them. Only the two-argument constructor
 * reads the switches; the others keep text on and drawables and background off.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prisario.gallery.ThemeAttrs;
import com.prisario.gallery.manager.SkinManager;

public class ColorTextView extends TextView implements SkinColorObserver {

    private boolean colorText = true;
    private boolean colorBackground = false;
    private boolean colorDrawables = false;
    /**
     * The text colors from before the first tint, put back when the tint is switched off.
     */
    private ColorStateList plainTextColors;

    @Override
    public void onSkinColorChanged(int color) {
        // The argument is ignored; the main color is read from SkinManager.
        int mainColor = SkinManager.getInstance().getMainColor();
        if (colorText) {
            // Captured only once, before the first setTextColor, so later tints don't overwrite
            // the original colors.
            if (plainTextColors == null) {
                plainTextColors = getTextColors();
            }
            setTextColor(mainColor);
        }
        if (colorDrawables) {
            // Empty compound-drawable slots are skipped; each present drawable gets a multiply
            // filter.
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(mainColor, 1));
                }
            }
        }
        if (!colorBackground) {
            return;
        }
        // Any existing background, a plain-color one included, is filtered; only a missing
        // background is replaced by a solid color.
        if (getBackground() != null) {
            getBackground().setColorFilter(new LightingColorFilter(mainColor, 1));
        } else {
            setBackgroundColor(mainColor);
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

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0, 1 and 2 of COLOR_VIEW_ATTRS set the background, drawable and text switches;
        // an absent attribute keeps the field's default.
        TypedArray typedArray = getResources().obtainAttributes(attrs, ThemeAttrs.COLOR_VIEW_ATTRS);
        colorText = typedArray.getBoolean(2, colorText);
        colorDrawables = typedArray.getBoolean(1, colorDrawables);
        colorBackground = typedArray.getBoolean(0, colorBackground);
        typedArray.recycle();
    }

    /**
     * This constructor reads none of the switches.
     */
    public ColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTintEnabled(boolean tint) {
        // Only the text color is affected. Turning the tint off restores the saved colors if a
        // tint has ever run, and drawable and background filters stay; turning it on repaints
        // everything enabled, through onSkinColorChanged.
        if (colorText == tint) {
            return;
        }
        colorText = tint;
        if (tint) {
            onSkinColorChanged(SkinManager.getInstance().getSkinColor());
        } else if (plainTextColors != null) {
            setTextColor(plainTextColors);
        }
    }
}
