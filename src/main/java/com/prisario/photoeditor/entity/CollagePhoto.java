/*
 * Keeps the editing state of one collage photo and turns it into a Glide transformation when the
 * bitmap loads. Each setter that changes how the photo looks (filter, adjustments, glitch,
 * rotation, flip) also stores an application context and raises version. getTransformation then
 * builds a PhotoTransformation whose cache key is made of SESSION, this object's identity hash and
 * version. As a result, every change yields a new key, and a bitmap cached with the old settings
 * is not reused.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.prisario.gallery.entity.ImageEntity;
import com.welmerix.crop.CropConfig;

import app.filter.AdjustFilter;
import filter.Filter;

/**
 * One photo of a collage: the gallery image it came from, the file it is drawn from now (the
 * image itself, or the result of cropping or editing it, with the crop settings kept for a later
 * crop), the filter, adjustments and glitch chosen for it, and the bitmap the collage shows. The
 * filters are applied while the bitmap loads, through getTransformation.
 */
public class CollagePhoto {

    /** Tells this run's cached bitmaps from those of an earlier run. */
    private static final long SESSION = System.currentTimeMillis();

    private final ImageEntity photo;
    /**
     * Always set to the application context, here and in every setter, so the photo never keeps a
     * reference to an activity.
     */
    private Context context;
    private String realPath;
    private CropConfig cropConfig;
    private Filter filter;
    /**
     * Starts at 100, the full strength, until setFilter gives another value.
     */
    private int filterSetPosition = 100;
    private AdjustFilter adjustFilter;
    private Filter glitchFilter;
    private Bitmap bitmap;
    /** Counts the filter changes, so a bitmap loaded with older filters is not taken from cache. */
    private int version;
    /** The quarter turns and flips the user gave the photo (the grid collage's rotate and flip). */
    private int rotation;
    private boolean flipH;
    private boolean flipV;

    public CollagePhoto(Context context, ImageEntity photo) {
        this.context = context.getApplicationContext();
        this.photo = photo;
        // Starts as the gallery image's own path; a crop or edit replaces it through setRealPath.
        this.realPath = photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    /** The file the collage draws: the original image, or its cropped or edited copy. */
    public String getRealPath() {
        return realPath;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    /** The settings of the last crop, so cropping again starts from them. */
    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public void setCropConfig(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    public Filter getFilter() {
        return filter;
    }

    /** The strength of the filter, 0 to 100. */
    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Context context, Filter filter, int intensity) {
        this.context = context.getApplicationContext();
        this.filter = filter;
        this.filterSetPosition = intensity;
        // Raising version changes the cache key that getTransformation builds next, so the bitmap
        // is reloaded with the new filter.
        version++;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(Context context, AdjustFilter adjustFilter) {
        this.context = context.getApplicationContext();
        this.adjustFilter = adjustFilter;
        version++;
    }

    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(Context context, Filter glitchFilter) {
        this.context = context.getApplicationContext();
        this.glitchFilter = glitchFilter;
        version++;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Turns the photo a quarter turn clockwise. */
    public void rotate(Context context) {
        this.context = context.getApplicationContext();
        // Steps through 0, 90, 180 and 270; a fourth call brings 270 back to 0, so four turns
        // leave no rotation.
        rotation = (rotation + 90) % 360;
        version++;
    }

    /** Mirrors the photo left to right. */
    public void hFlip(Context context) {
        this.context = context.getApplicationContext();
        flipH = !flipH;
        version++;
    }

    /** Turns the photo upside down (mirrored top to bottom). */
    public void vFlip(Context context) {
        this.context = context.getApplicationContext();
        flipV = !flipV;
        version++;
    }

    /**
     * The transformation that draws the photo's adjustments, filter and glitch over the loaded
     * bitmap, in that order; null while the photo has none of them. The filter takes this photo's
     * strength now, as a filter object may be shared with other photos.
     */
    public Transformation<Bitmap> getTransformation() {
        // Rotation and flips count as well, so a photo that is only turned still gets a
        // transformation.
        if (adjustFilter == null && filter == null && glitchFilter == null && rotation == 0 && !flipH && !flipV) {
            return null;
        }
        if (filter != null) {
            // The strength is written into the filter object just before the transformation is
            // built, because another photo may have left a different value on the same object.
            filter.setIntensity(filterSetPosition);
        }
        // For example, with version 2 the key ends in ":2"; the next setFilter call makes it ":3",
        // so a bitmap cached under ":2" is not picked up again.
        return new PhotoTransformation(context, rotation, flipH, flipV,
                "collage-photo:" + SESSION + ":" + System.identityHashCode(this) + ":" + version,
                adjustFilter, filter, glitchFilter);
    }
}
