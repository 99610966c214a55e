/*
 * Bitmap helpers of the editors that read or write files: downscaling before a save, writing in a
 * chosen format, loading a file into a mask, and blending the texture layers over a photo. They
 * keep no state; ownership of bitmaps is the caller's, except that write can recycle and apply
 * recycles what it decodes.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap work of the editors that ends in a file or starts from one: scaling and writing a
 * bitmap, drawing an image file into a mask, and laying texture images over a photo.
 */
public class BitmapFileWriter {

    /**
     * Shrinks the bitmap to fit inside maxWidth x maxHeight, keeping its proportions; a bitmap
     * that already fits is returned as it is.
     */
    public static Bitmap resize(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Example: a 4000x3000 bitmap into 1000x1000 takes scale min(0.25, 0.333) = 0.25 and
        // becomes 1000x750.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1f) {
            // The same object is returned here, so the caller must not recycle both input and
            // result in this case.
            return bitmap;
        }
        // Math.max keeps a very thin bitmap at least one pixel wide or high.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Writes the bitmap to path in the given format at full quality, then recycles it if asked.
     * Returns whether the file was written.
     */
    public static boolean write(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        // Starts as null so the finally block has a value to close when the stream could not be
        // opened.
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Quality 100 is full quality for JPEG and WEBP; PNG ignores the number.
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            DebugConfig.logError("BitmapFileWriter", e);
            return false;
        } finally {
            IoUtil.close(out);
            // Recycling sits in finally, so the bitmap is recycled also when writing failed.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Replaces the mask's content with the image at path, stretched to the mask's size; the mask
     * is left as it is when the file cannot be decoded.
     */
    public static void apply(Bitmap mask, String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return;
        }
        Canvas canvas = new Canvas(mask);
        // Clearing first keeps the old mask from showing through transparent parts of the new
        // image; the mask must be mutable for the Canvas.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(source, null, new Rect(0, 0, mask.getWidth(), mask.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
        // The decoded source is only needed for this draw, so it is freed at once.
        source.recycle();
    }

    /**
     * A copy of the photo with two texture layers stretched over it: the first lightens it
     * (screen), the second darkens it (multiply). A missing layer is skipped.
     */
    public static Bitmap compose(Bitmap photo, Bitmap screenLayer, Bitmap multiplyLayer) {
        // Drawing goes into a mutable ARGB_8888 copy, so the photo passed in is never changed.
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Rect bounds = new Rect(0, 0, result.getWidth(), result.getHeight());
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (screenLayer != null) {
            // The screen layer is drawn first and the multiply layer over its result, one paint
            // reused with its blend mode swapped.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            canvas.drawBitmap(screenLayer, null, bounds, paint);
        }
        if (multiplyLayer != null) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawBitmap(multiplyLayer, null, bounds, paint);
        }
        return result;
    }
}
