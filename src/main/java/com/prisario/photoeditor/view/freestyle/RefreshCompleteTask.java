package com.prisario.photoeditor.view.freestyle;

/**
 * Runs on the UI thread once the bitmaps have been loaded.
 */
class RefreshCompleteTask implements Runnable {

    final RefreshTask task;

    RefreshCompleteTask(RefreshTask refreshTask) {
        this.task = refreshTask;
    }

    @Override
    public void run() {
        this.task.view.applyItemsToCells(this.task.animate);
        FreeStyleView.getActivity(this.task.view).showLoading(false);
        // Clearing changed only after the bitmaps are applied keeps the flag set while loading
        // runs.
        FreeStyleView.setChangedOf(this.task.view, false);
    }
}
