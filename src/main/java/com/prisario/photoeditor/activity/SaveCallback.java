/*
 * Links the editor and the save task. The task gets the bitmap through getBitmap and calls run
 * when it is done. run then moves to the UI thread, records the first saved path on the editor and
 * opens the detail page on that file.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.prisario.photoeditor.photoeditor.PhotoDetailActivity;

import java.io.File;
import java.util.List;

import app.photo.save.TaskRunner;
import gallery.BitmapProvider;

/**
 * The editor's side of a save: it hands the save task the picture to write (the edited photo with
 * its frame) and, once the task is done, opens the saved file in the result page. The result page
 * answers under the editor's pick request code: edit this file again, or leave the editor.
 */
class SaveCallback implements BitmapProvider, Runnable {
    private final PhotoEditorActivity activity;

    SaveCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap getBitmap() {
        return activity.getResultBitmap();
    }

    /** Called by the task when it has finished, on its worker thread. */
    @Override
    public void run() {
        // The task calls run off the main thread, so the loading state and the new activity are
        // handled on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.setLoading(false);
                List results = TaskRunner.getInstance().getResults();
                // With no result, loading is hidden but isSaved and savedPath stay unchanged, and
                // no page opens.
                if (results == null || results.isEmpty()) {
                    return;
                }
                activity.isSaved = true;
                activity.savedPath = (String) results.get(0);
                Intent intent = new Intent(activity, PhotoDetailActivity.class);
                intent.setData(Uri.fromFile(new File(activity.savedPath)));
                activity.startActivityForResult(intent, 1);
            }
        });
    }
}
