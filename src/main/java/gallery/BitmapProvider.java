/*
 * Supplies a Bitmap on demand to callers that need an image without knowing its source.
 */
package gallery;

import android.graphics.Bitmap;

/**
 * 图片提供器，用于获取Bitmap
 */
public interface BitmapProvider {
    Bitmap getBitmap();
}
