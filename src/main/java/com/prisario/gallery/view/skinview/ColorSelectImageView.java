/*
 * Image view whose main-color tint follows its selected state: selecting it applies the cached
 * color and deselecting clears the filter. It starts tinted, applies the current color at
 * construction and registers with SkinManager while attached.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.graphics.LightingColorFilter;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.prisario.gallery.manager.SkinManager;

public class ColorSelectImageView extends AppCompatImageView implements SkinColorObserver {

    /**
     * Starts true although the view starts unselected, so the tint shows until the first
     * setSelected(false).
     */
    private boolean selectedTint = true;
    private int cachedColor;

    @Override
    public void onSkinColorChanged(int color) {
        // New colors are cached even while the view is unselected, so the next selection uses the
        // latest one.
        int mainColor = SkinManager.getInstance().getMainColor();
        if (cachedColor == mainColor) {
            return;
        }
        cachedColor = mainColor;
        if (selectedTint) {
            setColorFilter(new LightingColorFilter(mainColor, 1));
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

	@Override
	public void setSelected(boolean isSelected) {
		super.setSelected(isSelected);
		// Acts only on a change. Calling setSelected(true) twice filters once, and a first
		// setSelected(false) clears the filter applied at construction.
		if (selectedTint != isSelected) {
			selectedTint = isSelected;
			if (selectedTint) {
				setColorFilter(new LightingColorFilter(cachedColor, 1));
			} else {
				setColorFilter(null);
			}
		}
	}

    public ColorSelectImageView(Context context) {
        this(context, null);
    }

    public ColorSelectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onSkinColorChanged(SkinManager.getInstance().getSkinColor());
    }

}
