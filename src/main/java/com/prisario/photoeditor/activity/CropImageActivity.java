/*
 * Same two accessors as the crop screen: getCropBitmap returns getCurrentBitmap, and setCropBitmap
 * passes the new picture to updateBitmap.
 */
package com.prisario.photoeditor.activity;

import android.graphics.Bitmap;

/**
 * The photo editor opened on its cut-out tool alone (ActivityLauncher's cut-out mode): the part
 * cut out of the photo goes back to the caller as a transparent picture.
 */
public class CropImageActivity extends PhotoEditorActivity {

    public Bitmap getCropBitmap() {
        return getCurrentBitmap();
    }

    public void setCropBitmap(Bitmap bitmap) {
        updateBitmap(bitmap);
    }
}
