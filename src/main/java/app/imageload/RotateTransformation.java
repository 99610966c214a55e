/*
 * Glide bitmap transformation that rotates the whole decoded bitmap by a fixed angle in degrees,
 * with no crop and no regard for the requested output size.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {
    private float angle;

    public RotateTransformation(float angle) {
        this.angle = angle;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(this.angle);
        // For 90 or 270 degrees the result has width and height swapped: 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public String getKey() {
        // The float angle prints with a decimal, so an angle of 90 gives the key rotate90.0.
        return "rotate" + this.angle;
    }
}
