/*
 * Glide bitmap transformation that center-crops the decoded bitmap to the requested output size
 * and then rotates the crop by a fixed angle in degrees. The cache key string includes the angle,
 * so results for different angles are cached apart.
 */
package app.imageload;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class RotateCropTransformation extends BitmapTransformation {
    private float angle;

    RotateCropTransformation(float angle) {
        this.angle = angle;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {
        // Cropping comes before rotation, so for 90 or 270 degrees the output has width and height
        // swapped: a 270x200 request yields 200x270.
        Bitmap cropped = TransformationUtils.centerCrop(pool, bitmap, outWidth, outHeight);
        Matrix matrix = new Matrix();
        matrix.postRotate(this.angle);
        return Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
    }

    public String getKey() {
        return "center_crop_rotate" + this.angle;
    }
}
