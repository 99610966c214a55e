/*
 * Rotates gallery images on disk, either by rewriting only the EXIF orientation tag or by decoding
 * the file, rotating its pixels and re-encoding over the same path while carrying selected EXIF
 * tags across. Two static synchronized sets are shared by all callers: pendingPaths marks files
 * with a rotation queued or in progress, and pendingEntities is a separate set filled and read
 * only through the static helpers. Each instance holds at most one deferred rotation for one
 * image. setPending replaces it, handing a superseded nonzero rotation to
 * ImageActions.rotateImage, and cancelPending applies or drops it. rotateImage clears its path
 * from pendingPaths on each of its return paths.
 */
package gallery.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;

import app.gallery.core.ImageActions;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.photo.save.StorageAccess;

import util.IoUtil;

public class PhotoRotator {
    /**
     * Static and wrapped by Collections.synchronizedSet, so one set is shared by every
     * PhotoRotator and single add, remove and contains calls can come from any thread.
     */
    public static final Set pendingEntities = Collections.synchronizedSet(new HashSet());
    /**
     * Holds paths from ImageEntity.getData(); setPending adds them, while rotateImage,
     * cancelPending, setPending and removePendingPath remove them.
     */
    public static final Set pendingPaths = Collections.synchronizedSet(new HashSet());

    private final BaseActivity activity;
    /**
     * The single deferred rotation of this instance; null until setPending runs, and a
     * pendingRotation of 0 means there is nothing to apply.
     */
    private ImageEntity pendingEntity;
    private int pendingRotation;

    public PhotoRotator(BaseActivity activity) {
        this.activity = activity;
    }

    public static void addPending(ImageEntity image) {
        pendingEntities.add(image);
    }

    public static void clearPending() {
        pendingEntities.clear();
    }

    public static void removePendingPath(String path) {
        pendingPaths.remove(path);
    }

    /**
     * Only the values 6, 3 and 8 count as 90, 180 and 270 degrees; any other input, mirrored ones
     * included, counts as 0. Any sum that is not exactly 90, 180 or 270 maps to 1, so a rotation
     * that isn't a multiple of 90 yields 1. Example: orientation 6 plus 90 gives 180 and returns
     * 3.
     */
    public static int getRotatedOrientation(int orientation, int rotation) {
        int base = orientation == 6 ? 90 : orientation == 3 ? 180 : orientation == 8 ? 270 : 0;
        int result = (base + rotation) % 360;
        // Java's % keeps the dividend's sign, so a negative rotation leaves a negative remainder;
        // orientation 1 with -90 gives -90, corrected to 270, which returns 8.
        if (result < 0) result += 360;

        if (result == 90) return 6;
        if (result == 180) return 3;
        return result == 270 ? 8 : 1;
    }

    /**
     * Returns a new list, so callers can iterate it while other threads keep changing the set.
     */
    public static List getPendingEntities() {
        return new ArrayList(pendingEntities);
    }

    /**
     * Below API 30 this returns true without any check; from API 30 on it needs all-files access
     * to have been granted.
     */
    public static boolean canAccessStorage() {
        return Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager();
    }

    public static boolean isPendingPath(String path) {
        return pendingPaths.contains(path);
    }

    /**
     * Returns src itself when there is nothing to do, which rotateImage relies on when deciding
     * whether to recycle the source bitmap.
     */
    private static Bitmap rotateBitmap(Bitmap src, int degrees) {
        if (degrees == 0 || src == null) return src;

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
    }

    /**
     * Changes only the Orientation tag and leaves the pixels untouched; a missing tag reads as 1.
     * Returns false when the file can't be read or saved as EXIF.
     */
    public static boolean rewriteOrientation(String path, int rotateDegrees) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt("Orientation", 1);
            String newOrientation = String.valueOf(getRotatedOrientation(orientation, rotateDegrees));
            exif.setAttribute("Orientation", newOrientation);
            exif.saveAttributes();
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public static boolean rotateImage(Context context, ImageEntity image, int rotateDegrees) {
        String path = image.getData();

        // When hasValidKind() is false the EXIF-only rewrite is tried first and ends the call on
        // success; if it fails, or hasValidKind() is true, the pixels are rotated below.
        if (!image.hasValidKind() && rewriteOrientation(path, rotateDegrees)) {
            pendingPaths.remove(path);
            return true;
        }

        // Opened before the file is overwritten so its tags can be copied onto the re-encoded
        // image; if reading fails it stays null and saveBitmap copies nothing.
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException ignored) {
        }

        // Any path not ending in .png, in any letter case, is decoded and written as JPEG.
        String ext = path.toLowerCase().endsWith(".png") ? "png" : "jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Must be cleared before the real decode, otherwise decodeFile returns null and the call
        // would end at the null check below.
        options.inJustDecodeBounds = false;
        // PNG keeps ARGB_8888 for its alpha channel; other files use RGB_565 at two bytes per
        // pixel instead of four, halving the memory for the bitmap and its rotated copy.
        options.inPreferredConfig = "png".equals(ext) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        options.inMutable = true;

        Bitmap original = BitmapFactory.decodeFile(path, options);
        // An undecodable file ends the call with false, but its pending mark is still cleared.
        if (original == null) {
            pendingPaths.remove(path);
            return false;
        }

        Bitmap rotated = rotateBitmap(original, rotateDegrees);
        // With 0 degrees rotated is the same object as original, so it must not be recycled before
        // saving.
        if (rotated != original && !original.isRecycled()) {
            original.recycle();
        }

        // Writes over the source file itself; the outcome of this save is the method's result.
        boolean saved = saveBitmap(context, rotated, new File(path), ext, exif);
        if (!rotated.isRecycled()) {
            rotated.recycle();
        }

        pendingPaths.remove(path);
        return saved;
    }

    private static boolean saveBitmap(Context context, Bitmap bitmap, File file, String ext, ExifInterface exif) {
        OutputStream outputStream = null;
        try {
            // On API 30 and later, or when the file is directly writable, a plain FileOutputStream
            // is used; otherwise the stream comes from StorageAccess.openOutputStream2.
            if (Build.VERSION.SDK_INT >= 30 || file.canWrite()) {
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
            } else {
                outputStream = StorageAccess.openOutputStream2(context, file);
            }

            Bitmap.CompressFormat format = "png".equals(ext) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            // Quality 100 is the highest JPEG quality; PNG is lossless and ignores it.
            bitmap.compress(format, 100, outputStream);
            outputStream.flush();

            // Bitmap.compress writes none of the source's tags, so they are copied afterwards;
            // flushing first puts the new bytes in the file before ExifInterface reopens it by
            // path.
            if (exif != null) {
                copyExifAttributes(file.getAbsolutePath(), exif);
            }

            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            IoUtil.closeQuietly(outputStream);
        }
    }

    /**
     * Copies each listed tag the source has; tags missing there (null) are left unset. An
     * IOException is swallowed, so saveBitmap still reports success.
     */
    private static void copyExifAttributes(String path, ExifInterface source) {
        try {
            ExifInterface exif = new ExifInterface(path);

            List tags = new ArrayList();
            tags.add("Make");
            tags.add("Model");
            tags.add("DateTime");
            tags.add("DateTimeDigitized");
            tags.add("ExposureTime");
            tags.add("ISOSpeedRatings");
            tags.add("FNumber");
            tags.add("Flash");
            tags.add("FocalLength");
            tags.add("GPSLatitude");
            tags.add("GPSLatitudeRef");
            tags.add("GPSLongitude");
            tags.add("GPSLongitudeRef");
            tags.add("GPSAltitude");
            tags.add("GPSAltitudeRef");
            tags.add("GPSTimeStamp");
            tags.add("GPSDateStamp");
            tags.add("WhiteBalance");
            tags.add("Orientation");

            // From API 24 more tags are added; FNumber and ISOSpeedRatings appear twice, which
            // only sets the same value again.
            if (Build.VERSION.SDK_INT >= 24) {
                tags.add("DateTimeOriginal");
                tags.add("FNumber");
                tags.add("ColorSpace");
                tags.add("PixelXDimension");
                tags.add("PixelYDimension");
                tags.add("ApertureValue");
                tags.add("BrightnessValue");
                tags.add("ISOSpeedRatings");
                tags.add("ShutterSpeedValue");
                tags.add("ResolutionUnit");
                tags.add("XResolution");
                tags.add("YResolution");
            }

            for (Iterator it = tags.iterator(); it.hasNext(); ) {
                String tag = (String) it.next();
                String value = source.getAttribute(tag);
                if (value != null) {
                    exif.setAttribute(tag, value);
                }
            }

            // Nothing reaches the file until this call; setAttribute alone only changes the
            // in-memory copy.
            exif.saveAttributes();
        } catch (IOException ignored) {
        }
    }

    /**
     * A nonzero rotation is applied now and the state reset; with zero rotation only the entity's
     * pending mark is dropped and pendingEntity stays set. With no entity pendingRotation is 0, so
     * nothing happens.
     */
    public void cancelPending() {
        if (pendingRotation != 0) {
            ImageActions.rotateImage(activity, pendingEntity, pendingRotation);
            pendingEntity = null;
            pendingRotation = 0;
        } else if (pendingEntity != null) {
            pendingPaths.remove(pendingEntity.getData());
        }
    }

    /**
     * The new path is marked before the previous image is resolved. A different previous image
     * with a nonzero rotation is applied through ImageActions.rotateImage; one with zero rotation
     * just loses its mark. For the same image by equals, the new rotation replaces the old one
     * rather than adding to it: 90 then 180 leaves 180.
     */
    public void setPending(ImageEntity image, int rotation) {
        pendingPaths.add(image.getData());

        if (pendingEntity != null && !image.equals(pendingEntity) && pendingRotation != 0) {
            ImageActions.rotateImage(activity, pendingEntity, pendingRotation);
        } else if (pendingEntity != null && !image.equals(pendingEntity)) {
            pendingPaths.remove(pendingEntity.getData());
        }

        pendingEntity = image;
        pendingRotation = rotation;
    }
}
