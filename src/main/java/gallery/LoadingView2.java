/*
 * Pair of calls that show and hide a loading indicator inside an activity's ConstraintLayout.
 */
package gallery;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

public interface LoadingView2 {
    void hideLoading(Activity activity, ConstraintLayout mainLayout);
    void showLoading(Activity activity, ConstraintLayout mainLayout);
}
