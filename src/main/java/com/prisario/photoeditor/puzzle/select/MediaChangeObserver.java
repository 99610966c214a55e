/*
 * Turns bursts of media store changes into one delayed refresh of the select screen.
 */
package com.prisario.photoeditor.puzzle.select;

import android.database.ContentObserver;

import com.lb.library.TaskHandler;

/**
 * Refreshes the select screen's lists when the device's pictures change; a burst of changes
 * gives one refresh, half a second after the last.
 */
public class MediaChangeObserver extends ContentObserver {

    private final PuzzleSelectActivity activity;

    public MediaChangeObserver(PuzzleSelectActivity activity) {
        // Passing the handler makes onChange run on it, which is the same handler the refresh is
        // posted to.
        super(TaskHandler.getInstance());
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The pending refresh is removed before it is posted again, so changes at 0, 200 and 400
        // ms give a single refresh at 900 ms. This relies on refreshTask being the same Runnable
        // each time.
        TaskHandler.getInstance().removeCallbacks(activity.refreshTask);
        TaskHandler.getInstance().postDelayed(activity.refreshTask, 500);
    }
}
