/*
 * Its single callback receives the new colour as an int.
 */
package com.prisario.gallery.view.skinview;

/**
 * A view coloured by the skin, told by SkinManager when the skin colour changes.
 */
public interface SkinColorObserver {
    void onSkinColorChanged(int color);
}
