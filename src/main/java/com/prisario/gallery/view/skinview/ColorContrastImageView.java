/*
 * Image view tinted with SkinManager's contrast color. It applies the current color once at
 * construction and receives changes while attached.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.graphics.LightingColorFilter;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prisario.gallery.manager.SkinManager;

public class ColorContrastImageView extends AppCompatImageView implements SkinColorObserver {

    private boolean tintEnabled = true;
    private int cachedColor;

    @Override
    public void onSkinColorChanged(int color) {
        int contrastColor = SkinManager.getInstance().getContrastColor();
        if (cachedColor == contrastColor) {
            return;
        }
        cachedColor = contrastColor;
        if (tintEnabled) {
            setColorFilter(new LightingColorFilter(contrastColor, 1));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration follows window attachment, so a detached view gets no color updates.
        SkinManager.getInstance().addObserver(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().removeObserver(this);
        super.onDetachedFromWindow();
    }

    public ColorContrastImageView(Context context) {
        this(context, null);
    }

    public ColorContrastImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorContrastImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onSkinColorChanged(SkinManager.getInstance().getSkinColor());
    }
}
