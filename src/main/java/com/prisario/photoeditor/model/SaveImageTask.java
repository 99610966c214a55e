/*
 * Saves one bitmap as a JPEG on a background thread and reports on the main thread. doInBackground
 * picks the folder, writes and scans the file and returns its path. onPostExecute passes that
 * path, or null, to whatever listener is set when it runs.
 */
package com.prisario.photoeditor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a finished picture as a JPEG file into the given folder (the pictures folder's "Puzzle"
 * folder when none is given), adds it to the media store and hands the file's path, or null when
 * it could not be written, to the listener on the main thread. The bitmap is recycled afterwards.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {

    /** Gets the saved file's path, or null when saving failed. */
    public interface Listener {
        void onSaveResult(String path);
    }

    private final Context context;
    private final Bitmap bitmap;
    private final String saveDir;
    private Listener listener;

    public SaveImageTask(Context context, Bitmap bitmap, String saveDir) {
        this.context = context;
        this.bitmap = bitmap;
        this.saveDir = saveDir;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // A null or empty saveDir picks the default folder.
        File dir = TextUtils.isEmpty(saveDir)
                ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Puzzle")
                : new File(saveDir);
        // When the folder can't be made, opening the file below throws an IOException, and the
        // task returns null.
        dir.mkdirs();
        File file = new File(dir, "Puzzle_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 95 of 100; a false return means no usable image was written, so the partial
            // file is removed.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                file.delete();
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return null;
        } finally {
            // Runs on every path, success or failure, so the bitmap can't be drawn once the task
            // has run; callers must pass one they no longer need.
            bitmap.recycle();
        }
        // Runs after the try has closed the stream, so the scanner sees the whole file.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{"image/jpeg"}, null);
        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        if (listener != null) {
            listener.onSaveResult(path);
        }
    }
}
