/*
 * Holds the editable state of one photo in the long stitched image and turns it into a
 * PhotoTransformation. setRealPath, every setter, rotate and both flips raise version, which goes
 * into the cache key, so the next load after any change misses Glide's caches and is drawn again.
 * The size fields follow the drawn file and, together with the turn, give the photo's
 * width-to-height ratio through getRatio.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.Transformation;
import com.prisario.gallery.entity.ImageEntity;
import com.welmerix.crop.CropConfig;

import app.filter.AdjustFilter;
import filter.Filter;

/**
 * One photo of the long stitched image: the gallery image, the file drawn now (the image or its
 * cropped or edited copy, with the crop settings kept for cropping again), its turn and mirror,
 * and its own filter (with the filter group it was picked from), adjustments and glitch. All edits
 * are drawn while the bitmap loads, through getTransformation.
 */
public class StitchPhoto {
    /** Tells this run's cached bitmaps from those of an earlier run. */
    private static final long SESSION = System.currentTimeMillis();

    private final Context context;
    private final ImageEntity photo;
    private String realPath;
    /**
     * Pixel size of realPath as stored, before the turn; taken from the gallery entry at first,
     * then read from the file by setRealPath.
     */
    private int realWidth;
    private int realHeight;
    private CropConfig cropConfig;
    /**
     * Always 0, 90, 180 or 270: besides rotate's steps, it is only ever reset to 0.
     */
    private int rotationDegrees;
    private boolean flipH;
    private boolean flipV;
    private Filter filter;
    /**
     * Used neither in drawing nor in the cache key.
     */
    private int filterSetPosition;
    private AdjustFilter adjustFilter;
    private Filter glitchFilter;
    /** Counts the edits, so each state of the photo has its own cache key. */
    private int version;

    public StitchPhoto(Context context, ImageEntity photo) {
        this.context = context.getApplicationContext();
        this.photo = photo;
        this.realPath = photo.getPath();
        this.realWidth = photo.getWidth();
        this.realHeight = photo.getHeight();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return realPath;
    }

    /** A crop or edit result replaces the drawn file; the turn and mirror start again from it. */
    public void setRealPath(String realPath, CropConfig cropConfig) {
        this.realPath = realPath;
        // Reads only the file's header (inJustDecodeBounds) to get its size without loading
        // pixels; if the file can't be decoded, both sizes become -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(realPath, options);
        realWidth = options.outWidth;
        realHeight = options.outHeight;
        this.cropConfig = cropConfig;
        rotationDegrees = 0;
        flipH = false;
        flipV = false;
        version++;
    }

    public CropConfig getCropConfig() {
        return cropConfig;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** Turns the photo a quarter clockwise. */
    public void rotate(Context context) {
        // Steps 0, 90, 180, 270 and back to 0.
        rotationDegrees = (rotationDegrees + 90) % 360;
        version++;
    }

    /** Mirrors the photo left to right, as it is shown now. */
    public void hFlip(Context context) {
        // At 0 or 180 degrees this toggles flipH; at 90 or 270 it toggles flipV instead.
        if (rotationDegrees % 180 == 0) {
            flipH = !flipH;
        } else {
            flipV = !flipV;
        }
        version++;
    }

    /** Mirrors the photo top to bottom, as it is shown now. */
    public void vFlip(Context context) {
        // The reverse of hFlip: it toggles flipV at 0 or 180 degrees and flipH at 90 or 270.
        if (rotationDegrees % 180 == 0) {
            flipV = !flipV;
        } else {
            flipH = !flipH;
        }
        version++;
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

    /** Width over height of the photo as it is drawn, after its turn. */
    public float getRatio() {
        // E.g. a 4000x3000 file gives 1.333; turned 90 or 270 degrees it gives 0.75.
        float ratio = (float) realWidth / realHeight;
        return rotationDegrees % 180 == 0 ? ratio : 1f / ratio;
    }

    public Transformation<Bitmap> getTransformation() {
        // The identity hash keeps two photos of the same image apart, and version changes with
        // each edit, e.g. a key ending ":0" ends ":1" after one rotate.
        return new PhotoTransformation(context, rotationDegrees, flipH, flipV,
                "stitch-photo:" + SESSION + ":" + System.identityHashCode(this) + ":" + version,
                adjustFilter, filter, glitchFilter);
    }
}
