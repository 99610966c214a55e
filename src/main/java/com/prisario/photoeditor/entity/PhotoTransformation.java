/*
 * Applies a photo's turn, mirror and GPU filters to a bitmap while Glide loads it, and gives Glide
 * one key for the result. The photo classes build one in their getTransformation from their
 * current edits and a key that changes with each edit. transform runs the matrix pass, then feeds
 * the bitmap through one GpuRenderer per non-null filter. Glide's caches compare transformations
 * only by that key, so the key, not the drawn fields, decides whether a cached bitmap is reused.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.prisario.photoeditor.gpu.GpuRenderer;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import filter.Filter;

/**
 * The edits of one photo of the stitch, multi-fit, template and freestyle editors as a Glide
 * transformation: the bitmap is turned and mirrored first, then the photo's filters (adjustments,
 * filter, glitch, any of them null) are drawn over it on the GPU, in that order. The key names
 * one state of the photo, so a bitmap drawn with older edits is not taken from the cache.
 */
public class PhotoTransformation extends BitmapTransformation {
    /**
     * Application context, so a transformation held in Glide's cache keeps no activity alive.
     */
    private final Context context;
    private final int rotation;
    private final boolean flipH;
    private final boolean flipV;
    /**
     * Drawn in array order; null entries are skipped, so callers can pass unset filters as they
     * are.
     */
    private final Filter[] filters;
    /**
     * The only value equals, hashCode and the disk cache key read; it must change whenever any
     * other field would draw a different bitmap.
     */
    private final String key;

    public PhotoTransformation(Context context, int rotation, boolean flipH, boolean flipV, String key, Filter... filters) {
        this.context = context.getApplicationContext();
        this.rotation = rotation;
        this.flipH = flipH;
        this.flipV = flipV;
        this.filters = filters;
        this.key = key;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // With no turn, no mirror and no non-null filter, the input bitmap itself is returned.
        Bitmap result = toTransform;
        if (rotation != 0 || flipH || flipV) {
            Matrix matrix = new Matrix();
            // Turn first, then mirror, both about the origin; createBitmap moves the result back
            // into view, so a 90 degree turn of a 400x300 bitmap gives 300x400.
            matrix.postRotate(rotation);
            matrix.postScale(flipH ? -1f : 1f, flipV ? -1f : 1f);
            // The last argument, true, smooths the pixels while they are transformed.
            result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        }
        for (Filter filter : filters) {
            if (filter == null) {
                continue;
            }
            // A new renderer for each filter, fed the previous pass's output, so with adjustments,
            // filter and glitch all set the bitmap goes through three GPU passes.
            GpuRenderer renderer = new GpuRenderer(context);
            renderer.setImage(result);
            renderer.setFilter(filter);
            result = renderer.getBitmapWithFilter();
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equality by key alone; filters, turn and mirror are not compared.
        return o instanceof PhotoTransformation && key.equals(((PhotoTransformation) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key's UTF-8 bytes name the disk cache entry, so equal keys share one entry.
        messageDigest.update(key.getBytes(StandardCharsets.UTF_8));
    }
}
