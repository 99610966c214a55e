/*
 * Holds a path or a bitmap. The constructor is private, and each factory fills one field and
 * leaves the other null, so a caller tells the two kinds apart by checking getBitmap for null.
 */
package com.prisario.gallery.view.subscaleview;

import android.graphics.Bitmap;

/**
 * Where ScaleImageView takes a picture from: a bitmap already in memory, or a file path that the
 * view decodes itself at the detail the screen can show.
 */
public class ImageSource {
    private final String path;
    private final Bitmap bitmap;

    private ImageSource(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    /** A picture file, given by its path. */
    public static ImageSource uri(String path) {
        return new ImageSource(path, null);
    }

    /** A bitmap that is already decoded (for example from the image cache). */
    public static ImageSource cachedBitmap(Bitmap bitmap) {
        return new ImageSource(null, bitmap);
    }

    public String getPath() {
        return path;
    }

    /**
     * Null for a source built by uri.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
