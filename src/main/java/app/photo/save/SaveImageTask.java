/*
 * Saves the bitmap from a BitmapProvider as JPEG or PNG from a Runnable, and reports progress 0,
 * 60, 95 and 100 through the inherited listener. On Android 11 and later without all-files access
 * it writes through a MediaStore sink, and otherwise through a file sink. On success it records
 * the path, refreshes the gallery, copies EXIF from the source image when that can be read and
 * calls the save listener once. On failure it shows a toast. Every return path ends in finish,
 * which sends 100, completes the listener and then shares or runs the finish callback.
 */
package app.photo.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;

import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.ApplicationHolder;

import java.io.IOException;
import java.io.OutputStream;

import media.GalleryManager;
import media.ImageFormats;
import app.resources.StringIds;
import app.settings.ExifCopier;
import executor.BackgroundExecutor;
import util.DebugConfig;
import util.ToastUtils;
import gallery.BitmapProvider;

public class SaveImageTask extends BaseSaveTask {

    private BitmapProvider source;
    private String folder;
    private String suffix;
    private Context context;
    private ImageEntity image;
    private int saveMode;

    public SaveImageTask(BitmapProvider source, String folder, String suffix) {
        // Passes no source image and save mode 0. With a null image the EXIF read below throws
        // inside its try, so no EXIF is copied.
        this(source, folder, suffix, null, 0);
    }

    public SaveImageTask(BitmapProvider source, String folder, String suffix, ImageEntity image, int saveMode) {
        this.source = source;
        this.folder = folder;
        this.suffix = suffix;
        this.context = ApplicationHolder.getInstance().getContext();
        this.image = image;
        this.saveMode = saveMode;
    }


    private void setProgress(final int progress) {
        // Stored so TaskRunner can read it with getProgress; the listener is notified through
        // BackgroundExecutor.post.
        this.progress = progress;
        if (progressListener != null) {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onProgress(progress);
                }
            });
        }
    }

    private void finish() {
        setProgress(100);
        if (progressListener != null) {
            BackgroundExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    progressListener.onComplete();
                    // The listener is cleared after onComplete, so it is completed at most once.
                    progressListener = null;
                }
            });
        }
        // Sharing or the finish callback runs only when an activity is set; the share delegate, if
        // present, is handed the finish callback.
        if (activity != null) {
            if (shareDelegate != null) {
                shareDelegate.goShare(activity, finishCallback);
            } else {
                finishCallback.run();
            }
        }
    }

    @Override
    public void run() {
        // Without mounted external storage nothing is written, but finish still runs, so listeners
        // reach 100.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            finish();
            return;
        }

        boolean success = false;
        setProgress(0);

        Bitmap bitmap = source.getBitmap();

        // Checked once the bitmap has been obtained, before anything is written; a cancel here
        // ends the task without a toast.
        if (canceller.isCancelled()) {
            finish();
            return;
        }

        setProgress(60);

        ImageSaveInfo saveInfo = SaveUtils.createImageSaveInfo(context, bitmap, folder, suffix, null);
        saveInfo.setSource(saveMode, image);

        ExifInterface exif = null;
        try {
            // EXIF is read from the source image's data path. Any failure, including a null image,
            // leaves exif null, and the copy step is then skipped.
            exif = new ExifInterface(image.getData());
        } catch (Exception exception) {
            if (DebugConfig.enabled)
                exception.printStackTrace();
        }


        StreamSink sink;
        // On Android 11 (R) and later without all-files access the image goes to MediaStore;
        // otherwise it is written to a file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            sink = new MediaStoreStreamSink(saveInfo);
        } else {
            sink = new FileStreamSink(saveInfo);
        }
        OutputStream os = null;
        try {
            os = sink.open();
            if (os != null) {
                // The first two entries of ImageFormats.formats give JPEG; any other suffix is
                // written as PNG, both at quality 100.
                if (suffix.equals(ImageFormats.formats[0]) || suffix.equals(ImageFormats.formats[1])) {
                    success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                } else {
                    success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                }
                // Even after a good compress, a cancel noticed now counts as a failed save.
                if (!success) {
                    success = false;
                } else if (canceller.isCancelled()) {
                    success = false;
                } else
                    success = true;
            }
            setProgress(95);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The sink is finished in every case, with the stream (possibly null) and the outcome.
            sink.finish(os, success);
        }

        if (success) {
            savedPaths.add(saveInfo.getFilePath());
            GalleryManager.getInstance().refresh();

            if (exif != null) {
                ExifInterface exifNew = null;
                try {
                    // Opened on the saved file's path, so EXIF can only be copied after the image
                    // has been written.
                    exifNew = new ExifInterface(saveInfo.getFilePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (exifNew != null) {
                    ExifCopier.copy(exif, exifNew, saveInfo);
                }
            }
            if (this.saveListener != null) {
                this.saveListener.onPhotoSaved(savedPaths);
                // Cleared so the save listener is called only once.
                this.saveListener = null;
            }
        } else {
            // A cancel noticed after writing also ends up here and shows the failure toast.
            ToastUtils.show(context, StringIds.saveFailed);
        }


        finish();
    }
}
