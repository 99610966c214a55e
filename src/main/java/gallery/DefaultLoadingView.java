/*
 * Shows a spinner over a ConstraintLayout by adding, once, a 60dp view centered in the parent with
 * this instance's SpinnerDrawable as its background. Hiding only stops the drawable; the view
 * stays attached, and showLoading finds it again by tag and restarts the spinner.
 */
package gallery;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import animation.SpinnerDrawable;
import app.resources2.ResourceIdsGroupOne;
import util.DensityUtil;

/**
 * 自定义loading layout
 */
public class DefaultLoadingView implements LoadingView2 {
    /**
     * One drawable per instance, so every view this instance adds shares its animation state.
     */
    private final SpinnerDrawable loadingDrawable = new SpinnerDrawable();

    @Override
    public void hideLoading(Activity activity, ConstraintLayout mainLayout) {
        // The view stays in the layout, but a stopped SpinnerDrawable draws nothing.
        loadingDrawable.stop();
    }

    @Override
    public void showLoading(Activity activity, ConstraintLayout mainLayout) {
        // The tag lookup stops repeated show calls from adding a second spinner view.
        if (mainLayout.findViewWithTag("loading_view") == null) {
            View loading = activity.getLayoutInflater().inflate(ResourceIdsGroupOne.loadingView, null);
            loading.setBackground(loadingDrawable);
            loading.setTag("loading_view");
            int size = DensityUtil.dpToPx(activity, 60.0F);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(size, size);
            // Constraining all four edges to the parent centers the 60dp view both ways.
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            mainLayout.addView(loading, layoutParams);
        }
        loadingDrawable.start();
    }
}
