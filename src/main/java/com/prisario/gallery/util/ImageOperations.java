/*
 * Forwards photo operations to ImageActions and PrintHelper. For delete and hide it also keeps a
 * process-wide count of operations that have not yet reported back. track raises the count and
 * wraps the caller's callback so that it is lowered when the result arrives. isBusy reads that
 * count, so a screen can hold off while work is pending.
 */
package com.prisario.gallery.util;

import android.net.Uri;

import androidx.print.PrintHelper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.gallery.core.ImageActions;
import app.widget.ViewSwitch;

/**
 * The operations of the older album screens on selected photos, carried out by ImageActions. It
 * counts the operations still running, so a screen can wait for them (isBusy).
 */
public class ImageOperations {
    /**
     * Shared by every caller in the process; atomic, so increments and decrements from any thread
     * are not lost.
     */
    private static final AtomicInteger running = new AtomicInteger();

    private ImageOperations() {
    }

    /** True while a delete or hide started here has not finished. */
    public static boolean isBusy() {
        return running.get() > 0;
    }

    /** Wraps a callback so the operation counts as running until it reports back. */
    private static ImageActions.ResultCallback track(ImageActions.ResultCallback callback) {
        // The count rises when the callback is wrapped, before the operation starts, so isBusy is
        // already true when the operation begins.
        running.incrementAndGet();
        return success -> {
            // The count drops before the caller's callback runs, so a callback that checks isBusy
            // sees false when this was the last pending operation.
            running.decrementAndGet();
            if (callback != null) {
                callback.onFinished(success);
            }
        };
    }

    /** Deletes the items; the switch is the dialog's "apply to all", or null. */
    public static void deleteImages(BaseActivity activity, ViewSwitch applyToAll, List images, ImageActions.ResultCallback callback) {
        // Wrapping here counts the delete as pending until ImageActions reports its result.
        ImageActions.deleteImages(activity, images, track(callback), applyToAll);
    }

    /** Moves the items into the private album (asking for a password first when none is set). */
    public static void hideImages(BaseActivity activity, List images, ImageActions.ResultCallback callback) {
        ImageActions.ResultCallback tracked = track(callback);
        // Without a password the move waits for one and nothing runs now.
        if (!ImageActions.moveToPrivate(activity, images, null, tracked)) {
            // track has already counted this operation, so when nothing starts the count must be
            // taken back here, or isBusy would stay true.
            running.decrementAndGet();
        }
    }

    /** Marks the items as favourites, or takes them out of the favourites. */
    public static void setAllowOriginal(BaseActivity activity, List images, boolean favourite) {
        ImageActions.setImagesHidden(activity, images, favourite);
    }

    /** Sets the photo as the wallpaper. */
    public static void setAs(BaseActivity activity, ImageEntity image) {
        ImageActions.setAsWallpaper(activity, image);
    }

    /** Sends the photos to the system's print service, one print job each. */
    public static void printImages(BaseActivity activity, List images) {
        PrintHelper printHelper = new PrintHelper(activity);
        // SCALE_MODE_FIT keeps the whole picture on the page instead of cropping it to fill.
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        for (Object item : images) {
            ImageEntity image = (ImageEntity) item;
            // Entries that are not images are skipped silently.
            if (!image.isImage()) {
                continue;
            }
            File file = new File(image.getData());
            try {
                // Each job is named after the file. A missing file only logs its stack trace, and
                // the loop goes on with the remaining photos.
                printHelper.printBitmap(file.getName(), Uri.fromFile(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
