/*
 * Worker-thread job that queries the images of the fragment's current group and mode, then hands
 * the list back on the UI thread to switch the fragment to image mode.
 */
package app.gallery.page;

import java.util.List;

import app.database.MediaDatabase;

class DataLoadTask implements Runnable {
    final FolderBrowserFragment fragment;

    DataLoadTask(FolderBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        List images = MediaDatabase.getInstance().queryImagesForAlbum(
                FolderBrowserFragment.getGroup(fragment),
                FolderBrowserFragment.getMode(fragment));
        fragment.activity.runOnUiThread(() ->
                FolderBrowserFragment.updateItems(fragment, images));
    }
}
