/*
 * Runs on the UI thread once CropLoadTask has a bitmap: hides the loading indicator, hands the
 * bitmap to the fragment, then reapplies any saved ratio and crop state.
 */
package app.background;

class ApplyCropStateTask implements Runnable {
    final CropLoadTask loadTask;

    ApplyCropStateTask(CropLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        CropFragment.getEditorActivity(loadTask.fragment).showLoading(false);
        loadTask.fragment.onBitmapLoaded(CropFragment.getBitmap(loadTask.fragment));
        if (loadTask.cropConfig != null) {
            // restoreState runs after setRatio, so the saved crop info is applied last on top of
            // the ratio's aspect setting.
            loadTask.fragment.setRatio(CropFragment.getRatioEntities(loadTask.fragment).get(loadTask.cropConfig.getRatioIndex()), false);
            CropFragment.getCropView(loadTask.fragment).restoreState(loadTask.cropConfig.getCropInfo());
            CropFragment.getRatioAdapter(loadTask.fragment).refreshSelection();
            if (loadTask.cropConfig.getRatioIndex() == 0 && loadTask.cropConfig.getCropInfo().aspectRatio != 0.0f) {
                CropFragment.getLockButton(loadTask.fragment).setSelected(true);
            }
        }
    }
}
