/*
 * Callback that receives a picked brush size as the size's index.
 */
package com.prisario.photoeditor.photoeditor.view;

/** Told which brush size SizeView's user picked (its index, smallest first). */
public interface OnSizeSelectListener {
    void onSizeSelected(int index);
}
