/*
 * Wraps the bitmap in a BitmapProvider and runs a SaveImageTask synchronously with the first entry
 * of ImageFormats.formats. It then passes the first saved path to the callback, or false and null
 * when nothing was saved.
 */
package core.app.editor.task.save;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import app.photo.save.SaveImageTask;
import gallery.BitmapProvider;
import media.ImageFormats;

/**
 * Saves an editor screen's finished picture as a JPEG into the editor's save folder, on the
 * calling thread (never the main thread), and reports the result to the callback.
 */
public class ImageSaver {

    public static void save(Context context, final Bitmap bitmap, SaveCallback callback) {
        SaveImageTask task = new SaveImageTask(new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        }, null, ImageFormats.formats[0]);
        // run executes on the calling thread, so the saved paths can be read as soon as it
        // returns.
        task.run();
        List paths = task.getSavedPaths();
        boolean saved = !paths.isEmpty();
        callback.onSaved(saved, saved ? (String) paths.get(0) : null);
    }
}
