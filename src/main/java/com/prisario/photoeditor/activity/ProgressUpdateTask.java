/*
 * Captures a history position and size and, when run, enables or dims the editor's undo and redo
 * buttons from them.
 */
package com.prisario.photoeditor.activity;

import android.view.View;

/**
 * Runs on the UI thread after the undo history changed: undo is usable when a step lies before the
 * one shown, redo when one lies after it; unusable buttons are dimmed.
 */
class ProgressUpdateTask implements Runnable {
    private final PhotoEditorActivity activity;
    private final int progress;
    private final int max;

    ProgressUpdateTask(PhotoEditorActivity activity, int progress, int max) {
        this.activity = activity;
        this.progress = progress;
        this.max = max;
    }

    @Override
    public void run() {
        setUsable(activity.undoButton, progress > 0);
        // progress is a zero-based index among max steps: with max 3 and progress 2, the test 2 <
        // 2 fails, so redo is off; progress 0 turns undo off.
        setUsable(activity.redoButton, progress < max - 1);
    }

    private static void setUsable(View button, boolean usable) {
        button.setEnabled(usable);
        button.setAlpha(usable ? 1.0f : 0.4f);
    }
}
