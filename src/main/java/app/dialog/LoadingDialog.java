/*
 * Shows a non-cancelable loading spinner while a TaskRunner job runs, and closes itself when the
 * runner reports completion. Creating the view registers this instance as the runner's listener
 * and as the static current instance. That lets hide close it from code that holds no reference to
 * it.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.gallery.view.loadingview.LoadingView;

import app.shape.ShapeDrawables;

import app.photo.save.SaveProgressListener;
import app.photo.save.TaskRunner;

import app.resources2.ColorIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;

public class LoadingDialog extends BaseDialogFragment<BActivity> implements SaveProgressListener {

    /**
     * The instance whose view was created last, so hide can close it from anywhere.
     */
    private static LoadingDialog current;

    /**
     * current is cleared after dismissing, so a second call does nothing. An instance closed
     * through onComplete stays in current until hide runs or a newer view replaces it.
     */
    public static void hide() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsGroupOne.dialog_loading, null);
        ((LoadingView) view.findViewById(ResourceIds2.loading_view)).setColor(getResources().getColor(ColorIds.loading_color));
        // Back presses and outside taps cannot close it; within this class only onComplete or hide
        // do.
        this.setCancelable(false);
        // The shared runner calls back into this instance, which is how onComplete reaches the
        // dialog.
        TaskRunner.getInstance().setListener(this);
        current = this;
        return view;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete() {
        // Uses the state-loss variant because completion may arrive after the host has saved its
        // state, and plain dismiss throws in that case.
        dismissAllowingStateLoss();
    }

    @Override
    protected boolean isFullWidth() {
        return false;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ShapeDrawables.roundRect(Color.WHITE, 8);
    }

    @Override
    protected int getHorizontalMargin() {
        return 16;
    }
}
