/*
 * Crop-named accessors over PhotoEditorActivity: getCropBitmap reads the current picture through
 * getCurrentBitmap, and setCropBitmap replaces it through updateBitmap.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

/**
 * The photo editor opened on its crop tool alone (ActivityLauncher's crop mode): the cropped photo
 * and its crop state go back to the caller. The skew and turn tool opened from the crop tool works
 * on the photo being cropped.
 */
public class CropActivity extends PhotoEditorActivity {

    public Bitmap getCropBitmap() {
        return getCurrentBitmap();
    }

    public void setCropBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }
}
