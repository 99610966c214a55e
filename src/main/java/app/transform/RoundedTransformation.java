/*
 * Glide calls transform on each loaded bitmap and uses equals, hashCode and updateDiskCacheKey to
 * tell this transformation's results from another's. All three are therefore keyed on the radius
 * together with a fixed id.
 */
package app.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A Glide transformation that rounds the corners of the loaded bitmap by radius pixels. */
public class RoundedTransformation extends BitmapTransformation {
    private static final String ID = "app.transform.RoundedTransformation";

    private final int radius;

    public RoundedTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform,
            int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same radius are equal, so Glide can reuse a cached result across
        // separate requests.
        return o instanceof RoundedTransformation && ((RoundedTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The disk key is the id followed by the radius; radius 8 writes the id plus "8", so each
        // radius gets its own cache entries.
        messageDigest.update((ID + radius).getBytes(StandardCharsets.UTF_8));
    }
}
