/*
 * Caps a bitmap's size for Glide loads. Images already within maxWidth by maxHeight pass through
 * as they are, and larger ones shrink by one factor that keeps their aspect ratio. Both limits
 * feed the cache key, equals and hashCode, so transforms with different limits are cached
 * separately.
 */
package app.settings;

import android.graphics.Bitmap;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class ResizeTransform extends BitmapTransformation {
    private final int maxWidth;
    private final int maxHeight;

    public ResizeTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey().getBytes(Key.CHARSET));

    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Both sides must fit; the outWidth and outHeight Glide asks for are ignored.
        if (toTransform.getWidth() <= maxWidth && toTransform.getHeight() <= maxHeight) {
            return toTransform;
        }
        float scaleWidth = maxWidth * 1f / toTransform.getWidth();
        float scaleHeight = maxHeight * 1f / toTransform.getHeight();
        // The smaller ratio keeps both sides in bounds. For 4000x3000 with limits 1000x1000 the
        // ratios are 0.25 and 0.333, so the image becomes 1000x750. The int casts truncate, and
        // the center crop keeps close to the original aspect ratio.
        float scale = Math.min(scaleWidth, scaleHeight);
        int width = (int) (toTransform.getWidth() * scale);
        int height = (int) (toTransform.getHeight() * scale);
        return TransformationUtils.centerCrop(pool, toTransform, width, height);
    }

    public String cacheKey() {
        return "com.prisario.photoeditor.model.glide.ResizeTransformation" + maxWidth + "_" + maxHeight;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResizeTransform && ((ResizeTransform) obj).maxWidth == maxWidth && ((ResizeTransform) obj).maxHeight == maxHeight;
    }

    @Override
    public int hashCode() {
        return (cacheKey().hashCode());
    }

}
