/*
 * When run, calls the select screen's list refresh, unless the activity is finishing.
 */
package com.prisario.photoeditor.puzzle.select;

/**
 * Reloads the albums and the shown album's photos of the select screen.
 */
public class RefreshRunnable implements Runnable {

    private final PuzzleSelectActivity activity;

    public RefreshRunnable(PuzzleSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.listController.refresh();
        }
    }
}
