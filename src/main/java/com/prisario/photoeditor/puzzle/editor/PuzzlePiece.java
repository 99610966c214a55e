/*
 * Wraps one SelectImage of a puzzle: the path, the key and whether the slot is empty all come from
 * the image. getBitmap decodes the file on demand and stores the result in PuzzleCache under the
 * image key, so later calls reuse it until the cache evicts it. clear empties the slot by dropping
 * the cached bitmap and setting the path to null.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.photoeditor.puzzle.PuzzleCache;
import com.prisario.photoeditor.puzzle.select.SelectImage;

/**
 * One picture of a puzzle: the chosen image and its bitmap, decoded on first use to at most
 * MAX_SIZE pixels a side and kept in the puzzle cache under the image's key. A piece whose image
 * has no file is a placeholder, an empty slot waiting for a picture.
 */
public class PuzzlePiece {

    /**
     * The longest side a decoded piece may have.
     */
    private static final int MAX_SIZE = 1280;

    private final Context context;
    private final SelectImage image;

    public PuzzlePiece(Context context, SelectImage image) {
        this.context = context;
        this.image = image;
    }

    public SelectImage getImage() {
        return image;
    }

    public String getPath() {
        return image.getPath();
    }

    public String getImageKey() {
        return image.getKey();
    }

    public boolean isPlaceholder() {
        return image.isEmpty();
    }

    /** Empties the slot: the picture and its cached bitmap are dropped. */
    public void clear() {
        PuzzleCache.remove(getImageKey());
        image.setPath(null);
    }

    /** The decoded picture, or null for a placeholder or a file that cannot be read. */
    public Bitmap getBitmap() {
        if (isPlaceholder()) {
            return null;
        }
        Bitmap bitmap = PuzzleCache.getBitmap(getImageKey());
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the size, so the sample factor is chosen before any
            // pixels are loaded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getPath(), options);
            int sample = 1;
            // Doubles until the longest side fits; e.g. 5000 x 3000 gives sample 4 (1250 px). If
            // the bounds can't be read, the sizes aren't positive and the sample stays 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(getPath(), options);
            // A failed decode isn't cached, so the next call tries the file again.
            if (bitmap != null) {
                PuzzleCache.putBitmap(getImageKey(), bitmap);
            }
        }
        return bitmap;
    }
}
