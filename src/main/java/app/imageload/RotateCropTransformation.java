package app.imageload;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import q2.d_2;

import w2.h0_2;

/**
 * Center-crops to the target size and then rotates, so the rotated output swaps sides for 90 or
 * 270 degrees.
 */
public class RotateCropTransformation extends w2.h_2 {
    private float angle;

    RotateCropTransformation(float angle) {
        this.angle = angle;
    }

    @Override
    public void a(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes());
    }

    @Override
    protected Bitmap c(d_2 pool, Bitmap bitmap, int outWidth, int outHeight) {
        Bitmap cropped = h0_2.b(pool, bitmap, outWidth, outHeight);
        Matrix matrix = new Matrix();
        matrix.postRotate(this.angle);
        return Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
    }

    /**
     * Must change whenever the output changes, since it feeds the cache key.
     */
    public String getKey() {
        return "center_crop_rotate" + this.angle;
    }
}
