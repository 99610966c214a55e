/*
 * Holds one picture's edit state: the file it is drawn from, its crop settings, its filter and
 * strength, its adjustments and its mask. Each setter that changes how the picture looks adds one
 * to version. getLoadOption folds that version into a cache key, so a bitmap cached for an older
 * state is not taken for the new one. The loaded bitmap is stored with setBitmap and does not
 * change the version.
 */
package app.editor.freestyle;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.entity.PhotoTransformation;
import com.welmerix.crop.CropConfig;

import app.filter.AdjustFilter;
import filter.Filter;

/**
 * One picture of the freestyle editor: the gallery photo, the file it is drawn from (the photo or
 * its cropped or edited copy, with the crop settings kept for cropping again), its filter with the
 * filter's strength, its adjustments and its texture mask, and the bitmap loaded with all of them
 * applied (through getLoadOption).
 */
public class EditItem {
    /** Tells this run's cached bitmaps from those of an earlier run. */
    private static final long SESSION = System.currentTimeMillis();

    private final ImageEntity photo;
    private Context context;
    private String imagePath;
    private CropConfig editState;
    private Filter filter;
    /**
     * Full strength until applyFilter sets another value.
     */
    private int filterParam = 100;
    private AdjustFilter adjustFilter;
    private Filter mask;
    private Bitmap bitmap;
    /** Counts the edits, so each state of the picture has its own cache key. */
    private int version;

    public EditItem(Context context, ImageEntity photo) {
        // Only the application context is kept, so the item does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.photo = photo;
        // The picture starts as the photo's own file, and editState stays null until the first
        // crop or edit.
        this.imagePath = photo.getPath();
    }

    public ImageEntity getPhoto() {
        return photo;
    }

    /** The file the picture is drawn from now. */
    public String getImagePath() {
        return imagePath;
    }

    /** A crop or edit result replaces the drawn file; crop settings are kept for the next crop. */
    public void setImagePath(String imagePath, CropConfig editState) {
        this.imagePath = imagePath;
        this.editState = editState;
        version++;
    }

    public CropConfig getEditState() {
        return editState;
    }

    public Filter getFilter() {
        return filter;
    }

    /** The strength the filter is drawn with, 0 to 100. */
    public int getFilterParam() {
        return filterParam;
    }

    public void applyFilter(Context context, Filter filter, int filterParam) {
        // Every apply call replaces the stored context, again with its application context.
        this.context = context.getApplicationContext();
        this.filter = filter;
        this.filterParam = filterParam;
        version++;
    }

    public AdjustFilter getAdjustFilter() {
        return adjustFilter;
    }

    public void applyAdjust(Context context, AdjustFilter adjustFilter) {
        this.context = context.getApplicationContext();
        this.adjustFilter = adjustFilter;
        version++;
    }

    public Filter getMask() {
        return mask;
    }

    public void applyMask(Context context, Filter mask) {
        this.context = context.getApplicationContext();
        this.mask = mask;
        version++;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Storing the loaded result does not change the version, because the picture's look has not
     * changed.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The transformation that draws the adjustments, the filter and the mask while loading. */
    public Transformation<Bitmap> getLoadOption() {
        if (filter != null) {
            // applyFilter only stores the strength, so it is set on the filter object each time a
            // load option is made.
            filter.setIntensity(filterParam);
        }
        // The key joins SESSION, this object's identity hash and version. After three edits it
        // ends in ":3", and a fourth edit makes it end in ":4", a new key.
        return new PhotoTransformation(context, 0, false, false,
                "freestyle-item:" + SESSION + ":" + System.identityHashCode(this) + ":" + version,
                adjustFilter, filter, mask);
    }
}
