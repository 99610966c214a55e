/*
 * Wraps a gallery image for the multi-fit editor and builds its Glide transformation from the
 * editor's shared SolnoRoConfigure. It keeps no edits of its own: no turn, mirror or crop, and the
 * filters are read from the configure each time getTransformation is called.
 */
package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.view.solnoro.SolnoRoConfigure;

/**
 * One photo of the multi-fit editor: the gallery image, drawn with the filter, adjustments and
 * glitch that all photos share through the editor's SolnoRoConfigure.
 */
public class SolnoRoPhoto {
    /** Tells this run's cached bitmaps from those of an earlier run. */
    private static final long SESSION = System.currentTimeMillis();

    private final Context context;
    private final ImageEntity photo;
    private final SolnoRoConfigure configure;

    public SolnoRoPhoto(Context context, ImageEntity photo, SolnoRoConfigure configure) {
        this.context = context.getApplicationContext();
        this.photo = photo;
        this.configure = configure;
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    public String getRealPath() {
        return photo.getPath();
    }

    public Transformation<Bitmap> getTransformation() {
        // The key has no per-object part, so two entries with the same path share cached bitmaps.
        // It changes for every photo at once when getFilterVersion returns a new value, e.g. a key
        // ending ":3" becomes ":4".
        return new PhotoTransformation(context, 0, false, false,
                "solnoro-photo:" + SESSION + ":" + photo.getPath() + ":" + configure.getFilterVersion(),
                configure.getAdjustFilter(), configure.getFilter(), configure.getGlitchFilter());
    }
}
