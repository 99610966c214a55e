/*
 * Puts a progress bar, found by its tag, in the centre of the editor's ConstraintLayout.
 * showLoading creates and adds the bar the first time, then shows it above its siblings.
 * hideLoading removes the bar entirely, so the next show builds a new one that takes the theme
 * colour current at that time.
 */
package app.editor;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.theme2.ThemeManager;
import gallery.LoadingView2;
import util.DensityUtil;

/**
 * The gallery's loading indicator for the photo editor: a spinning progress bar in the gallery's
 * theme colour, centred over the editor's layout while it works.
 */
public class EditorDialogHandler implements LoadingView2 {

    /**
     * The tag lets both methods find the bar with findViewWithTag, so repeated calls to
     * showLoading reuse one bar instead of stacking several.
     */
    private static final String TAG = "gallery_loading";

    @Override
    public void showLoading(Activity activity, ConstraintLayout mainLayout) {
        View loading = mainLayout.findViewWithTag(TAG);
        if (loading == null) {
            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            // The theme colour is read only when the bar is created.
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(ThemeManager.getInstance().getTheme().getThemeColor()));
            progressBar.setTag(TAG);
            int size = DensityUtil.dpToPx(activity, 48.0F);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
            // Tying all four sides to the parent centres the 48 dp square both ways.
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            mainLayout.addView(progressBar, params);
            loading = progressBar;
        }
        loading.setVisibility(View.VISIBLE);
        // Views added after the bar would otherwise draw over it.
        loading.bringToFront();
    }

    @Override
    public void hideLoading(Activity activity, ConstraintLayout mainLayout) {
        View loading = mainLayout.findViewWithTag(TAG);
        if (loading != null) {
            mainLayout.removeView(loading);
        }
    }
}
