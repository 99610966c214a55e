/*
 * Loads every item's bitmap on a background thread, then posts RefreshCompleteTask to the UI
 * thread to copy bitmaps into the cells, hide loading and clear the changed flag.
 */
package com.prisario.photoeditor.view.freestyle;

import java.util.concurrent.ExecutionException;

import app.editor.freestyle.EditItem;

import app.settings.ImageLoader;

/**
 * Loads the bitmap of every item in the background, then hands back to the UI thread.
 */
class RefreshTask implements Runnable {

    final FreeStyleView view;
    final boolean animate;

    RefreshTask(FreeStyleView freeStyleView, boolean z) {
        this.view = freeStyleView;
        this.animate = z;
    }

    @Override
    public void run() {
        for (EditItem editItem : FreeStyleView.getItemsOf(this.view)) {
            try {
                // The item count is passed to the loader along with each item's path and load
                // option.
                editItem.setBitmap(ImageLoader.loadBitmap(FreeStyleView.getActivity(this.view), FreeStyleView.getItemsOf(this.view).size(), editItem.getImagePath(), editItem.getLoadOption()));
            } catch (ExecutionException | InterruptedException e) {
                // A failed load is logged and that item keeps its previous bitmap; the loop goes
                // on.
                e.printStackTrace();
            }
        }
        // Posted after every item is tried, whether or not each load worked.
        FreeStyleView.getActivity(this.view).runOnUiThread(new RefreshCompleteTask(this));
    }
}
