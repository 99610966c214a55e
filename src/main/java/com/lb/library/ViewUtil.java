/*
 * Swaps a view's background drawable, then restores the four padding values it read beforehand.
 */
package com.lb.library;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtil {

    /**
     * Sets the background and keeps the view's padding, which a new background would replace.
     */
    public static void setBackground(View view, Drawable background) {
        // The padding is read first because after setBackground the view's padding can already
        // reflect the new drawable.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackground(background);
        view.setPadding(left, top, right, bottom);
    }
}
