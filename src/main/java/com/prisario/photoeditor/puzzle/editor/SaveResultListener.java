/*
 * Receives SaveImageTask's result for the puzzle editor. A null path means the save failed and
 * shows a toast; any other path opens the share screen with the saved file.
 */
package com.prisario.photoeditor.puzzle.editor;

import com.prisario.photoeditor.StringResources;
import com.prisario.photoeditor.model.SaveImageTask;
import com.prisario.photoeditor.puzzle.share.PuzzleShareActivity;

import util.ToastUtils;

/**
 * Ends a save of the puzzle editor: the saved picture opens on the share screen; a failed save
 * is told in a toast.
 */
public class SaveResultListener implements SaveImageTask.Listener {

    private final PuzzleActivity activity;

    public SaveResultListener(PuzzleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaveResult(String path) {
        // A result that arrives after the editor has begun finishing is ignored, so it starts
        // neither a toast nor a new screen.
        if (activity.isFinishing()) {
            return;
        }
        if (path == null) {
            ToastUtils.show(activity, StringResources.saveFailed);
        } else {
            PuzzleShareActivity.start(activity, path);
        }
    }
}
