/*
 * Observer view that tints its image with SkinManager's main color. It caches that color so
 * setTintEnabled can drop and restore the tint, and it forwards setSelected and setVisibility to
 * one linked view. Several setters are aliases of setTintEnabled or setLinkedView.
 */
package com.prisario.gallery.view.skinview;

import android.content.Context;
import android.graphics.LightingColorFilter;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.gallery.manager.SkinManager;

/**
 * Image view tinted with the skin main color, with a switch to drop the tint. A linked view, such
 * as the circle behind a check mark, is shown, hidden and selected together with it.
 */
public class ColorImageView extends AppCompatImageView implements SkinColorObserver {

    private boolean tintEnabled = true;
    /**
     * Last main color seen; setTintEnabled(true) reapplies it without asking SkinManager.
     */
    private int cachedColor;
    private View linkedView;

    @Override
    public void onSkinColorChanged(int color) {
        int mainColor = SkinManager.getInstance().getMainColor();
        if (cachedColor == mainColor) {
            return;
        }
        cachedColor = mainColor;
        if (tintEnabled) {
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

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Applies the current color at creation, before the view is attached and registered.
        onSkinColorChanged(SkinManager.getInstance().getSkinColor());
    }

    public final void setTintEnabled(boolean tint) {
        // A repeated value does nothing. Off clears the whole color filter; on rebuilds it from
        // cachedColor.
        if (tintEnabled == tint) {
            return;
        }
        tintEnabled = tint;
        if (tintEnabled) {
            setColorFilter(new LightingColorFilter(cachedColor, 1));
        } else {
            setColorFilter(null);
        }
    }

    /**
     * This method and setHighlighted only call setTintEnabled; neither changes the selected state.
     */
    public void setSelectedTint(boolean tint) { setTintEnabled(tint); }

    public void setHighlighted(boolean highlighted) { setTintEnabled(highlighted); }

    public void setLinkedView(View view) {
        // The new view gets this view's visibility and selection at once. null unlinks, and a
        // previously linked view is dropped without being changed.
        linkedView = view;
        if (view != null) {
            view.setVisibility(getVisibility());
            view.setSelected(isSelected());
        }
    }

    /**
     * This method, bindBackgroundView and bindTo are aliases of setLinkedView.
     */
    public void setTargetView(View view) { setLinkedView(view); }

    public void bindBackgroundView(View view) { setLinkedView(view); }

    public void bindTo(View view) { setLinkedView(view); }

    @Override
    public void setSelected(boolean selected) {
        // The super call runs first; the linked view then receives the same value.
        super.setSelected(selected);
        if (linkedView != null) {
            linkedView.setSelected(selected);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (linkedView != null) {
            linkedView.setVisibility(visibility);
        }
    }
}
