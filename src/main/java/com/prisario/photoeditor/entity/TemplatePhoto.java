/*
 * Holds the editable state of one photo placed in a poster template and turns it into a
 * PhotoTransformation for Glide. setRealPath and each setter raise version, which goes into the
 * cache key, so the next load after a change isn't served the older bitmap. It has no turn or
 * mirror, so the transformation always gets 0 and false for them.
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
 * One photo of a poster template: the gallery image, the file drawn now (the image or its cropped
 * or edited copy, with the crop settings kept for cropping again), and its own filter (with the
 * filter group it was picked from), adjustments and glitch, drawn while the bitmap loads through
 * getTransformation.
 */
public class TemplatePhoto {
    /** Tells this run's cached bitmaps from those of an earlier run. */
    private static final long SESSION = System.currentTimeMillis();

    private final Context context;
    private final ImageEntity photo;
    private String realPath;
    private CropConfig cropConfig;
    private Filter filter;
    /**
     * Used neither in drawing nor in the cache key.
     */
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private Filter glitchFilter;
    /** Counts the edits, so each state of the photo has its own cache key. */
    private int version;

    public TemplatePhoto(Context context, ImageEntity photo) {
        this.context = context.getApplicationContext();
        this.photo = photo;
        this.realPath = photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    /**
     * The filters stay set and are drawn over the new file; only the crop settings are replaced,
     * and null clears them.
     */
    public void setRealPath(String realPath, CropConfig cropConfig) {
        this.realPath = realPath;
        this.cropConfig = cropConfig;
        version++;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public Filter getFilter() {
        return filter;
    }

    public int getFilterSetPosition() {
        return filterSetPosition;
    }

    public void setFilter(Filter filter, int filterSetPosition) {
        this.filter = filter;
        this.filterSetPosition = filterSetPosition;
        version++;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void setAdjustFilter(AdjustFilter adjustFilter) {
        this.adjustFilter = adjustFilter;
        version++;
    }

    public Filter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(Filter glitchFilter) {
        this.glitchFilter = glitchFilter;
        version++;
    }

    public Transformation<Bitmap> getTransformation() {
        // Session, identity hash and version, e.g. a key ending ":2" after a crop and a filter
        // change.
        return new PhotoTransformation(context, 0, false, false,
                "template-photo:" + SESSION + ":" + System.identityHashCode(this) + ":" + version,
                adjustFilter, filter, glitchFilter);
    }
}
