/*
 * Runs on the background executor, taking the editor's current bitmap when the fragment has none,
 * then posting ApplyCropStateTask to the UI thread.
 */
package app.background;

import com.welmerix.crop.CropConfig;

class CropLoadTask implements Runnable {
    final CropFragment fragment;
    final CropConfig cropConfig;

    CropLoadTask(CropFragment fragment, CropConfig cropConfig) {
        this.fragment = fragment;
        this.cropConfig = cropConfig;
    }

    @Override
    public void run() {
        if (CropFragment.getBitmap(fragment) == null) {
            CropFragment.setBitmap(fragment, CropFragment.getEditorActivity(fragment).getCurrentBitmap());
        }
        // UI work is posted back because the views may only be touched on the UI thread.
        CropFragment.getEditorActivity(fragment).runOnUiThread(new ApplyCropStateTask(this));
    }
}
