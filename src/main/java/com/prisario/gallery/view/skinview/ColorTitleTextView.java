/*
 * Text view painted with SkinManager's contrast color: its text by default, and its compound
 * drawables and background when the matching attributes are set. The color is applied only when
 * the view is notified, and it is registered only while attached. Unlike ColorTextView, it keeps
 * no copy of the earlier text colors.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.prisario.gallery.ThemeAttrs;
import com.prisario.gallery.manager.SkinManager;

public class ColorTitleTextView extends TextView implements SkinColorObserver {

    private boolean colorText = true;
    private boolean colorBackground = false;
    private boolean colorDrawables = false;

    @Override
    public void onSkinColorChanged(int color) {
        // The argument is ignored; the contrast color is read instead.
        int contrastColor = SkinManager.getInstance().getContrastColor();
        if (colorText) {
            setTextColor(contrastColor);
        }
        if (colorDrawables) {
            // Empty compound slots are skipped.
            for (Drawable drawable : getCompoundDrawables()) {
                if (drawable != null) {
                    drawable.setColorFilter(new LightingColorFilter(contrastColor, 1));
                }
            }
        }
        if (!colorBackground) {
            return;
        }
        // An existing background, plain color or not, is filtered; only a missing one is replaced
        // by a solid color.
        if (getBackground() != null) {
            getBackground().setColorFilter(new LightingColorFilter(contrastColor, 1));
        } else {
            setBackgroundColor(contrastColor);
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

    public ColorTitleTextView(Context context) {
        super(context);
    }

    public ColorTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 2, 1 and 0 give the text, drawable and background switches; a missing attribute
        // keeps the default.
        TypedArray typedArray = getResources().obtainAttributes(attrs, ThemeAttrs.COLOR_VIEW_ATTRS);
        colorText = typedArray.getBoolean(2, colorText);
        colorDrawables = typedArray.getBoolean(1, colorDrawables);
        colorBackground = typedArray.getBoolean(0, colorBackground);
        typedArray.recycle();
    }

    /**
     * This constructor and the one-argument one read no attributes, so only the text is colored.
     */
    public ColorTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
