/*
 * Bottom-sheet popup with a single open button that closes itself three seconds after it is shown.
 * show posts dismissRunnable to BackgroundExecutor. The dismiss listener, installed while the
 * content view is built, removes that posted task, so a manual dismiss leaves no pending run.
 * setButtonGroups chooses the primary ViewSwitch and, when it is immersive, hides the navigation
 * bar. The open button dismisses and then opens through AlbumOperationUtil, passing the primary
 * group only when AppConfig.previewWithGroup is set.
 */
package app.gallery.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import app.gallery.core.AppConfig;
import app.gallery.core2.BaseLayoutDialog;
import app.widget.ViewSwitch;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIdsGroupOne;
import executor.BackgroundExecutor;
import util.DensityUtil;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;

public class MediaPreviewDialog extends BaseLayoutDialog {

    /**
     * Checks isShowing so that a run after the dialog is already gone does nothing. Any exception
     * from dismiss is printed and swallowed.
     */
    private final Runnable dismissRunnable = () -> {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    public MediaPreviewDialog(Context context) {
        super(context);
    }

    @Override
    public void setButtonGroups(ViewSwitch... buttonGroups) {
        this.buttonGroups = buttonGroups;
        // With a null or empty array, primaryGroup keeps whatever value it had before. For
        // example, three groups pick index 1.
        if (buttonGroups != null && buttonGroups.length >= 1) {
            // A single group is the primary one; otherwise the second group is
            primaryGroup = buttonGroups.length == 1 ? buttonGroups[0] : buttonGroups[1];
        }
        // Sticky immersive mode with a hidden navigation bar is applied only when a window exists.
        // A non-immersive group leaves the flags as they were.
        if(primaryGroup != null && primaryGroup.isImmersive()){
            Window window = getWindow();
            if(window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    protected Drawable createBackground() {
        // Falls back to the base class background when AlbumOperationUtil supplies none.
        Drawable background = AlbumOperationUtil.getDialogBackground();
        if (background != null) {
            return background;
        }
        return super.createBackground();
    }

    @Override
    protected boolean isBottomSheet() {
        return true;
    }

    @Override
    protected View createContentView() {
        Window window = getWindow();
        if(window != null){
            // The window elevation takes the bottom margin value from the base class.
            window.setElevation(getBottomMargin());
        }
        View view = LayoutInflater.from(context).inflate(ResourceIdsGroupOne.layoutMediaPreview, null);
        view.findViewById(ResourceIds2.openButton).setOnClickListener(v -> {
            try {
                // Dismisses first and swallows any failure, so the open action still runs.
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This local shadows the field and uses the same rule as setButtonGroups: index 1 when
            // there are two or more groups, else index 0.
            ViewSwitch primaryGroup = null;
            if (buttonGroups != null) {
                if (buttonGroups.length >= 2) {
                    primaryGroup = buttonGroups[1];
                } else if (buttonGroups.length >= 1) {
                    primaryGroup = buttonGroups[0];
                }
            }
            if (AppConfig.previewWithGroup) {
                // context must be a BaseActivity here, or the cast throws.
                AlbumOperationUtil.openWithSwitch((BaseActivity) context, primaryGroup);
            } else {
                AlbumOperationUtil.openDefault((BaseActivity) context);
            }
        });
        // Installed here rather than in show, so the auto-dismiss task is cancelled on every
        // dismiss path once the content view exists.
        setOnDismissListener(dialog -> BackgroundExecutor.getInstance().remove(dismissRunnable));
        return view;
    }

    @Override
    protected int getOffsetY() {
        // The offset is the popup margin in pixels, minus the bar height while the bar is visible.
        // For example, a 60 px margin and a 150 px bar give -90, or 60 when the bar is hidden.
        int margin = DensityUtil.dp2px(context, AlbumOperationUtil.popupOffsetDp);
        int height = BasePreviewActivity.getBarHeight();
        if (BasePreviewActivity.isBarHidden()) {
            return margin;
        } else {
            return margin - height;
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show schedules its own 3000 ms auto-dismiss.
        BackgroundExecutor.getInstance().postDelayed(dismissRunnable, 3000L);
    }
}
