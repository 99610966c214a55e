/*
 * Builds and drives a progress dialog for file operations in a DialogProgress. createView inflates
 * the layout, sizes and themes the container, titles it by operation type, caches the child views
 * in fields and wires the cancel button. updateProgress, updateLayoutWidth and the two state
 * toggles then work on those cached views. Apart from the -1/-1 finish, they guard on a cached
 * view, so calls made before createView change nothing. setupWindow sets up the window and can
 * hide the navigation bar for full-screen operations.
 */
package app.nativead;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.gallery.core.ViewHelper;
import app.theme.ColorScheme;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import app.theme2.ThemeManager;

import java.text.NumberFormat;

import util.DialogUtils;
import util.ScreenUtil;

import ui.dialog.ProgressDialogUi;

import app.resources2.ResourceIds2;
import app.resources2.ResourceIds3;
import app.resources2.ResourceIdsGroupOne;

public class ProgressDialogView implements ProgressDialogUi {

    private View dialogContainer;
    private View loadingView;
    private View doneView;
    private ProgressBar progressBar;
    private TextView percentText;
    private TextView countText;

    /**
     * Formats with no fraction digits and follows the default locale.
     */
    private final NumberFormat percentFormat;

    public ProgressDialogView() {
        // Rounding is half-even, so 0.456 shows as "46%" in an English locale.
        this.percentFormat = NumberFormat.getPercentInstance();
        this.percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void updateProgress(DialogProgress dialog, int progress, int total) {
        // A -1/-1 pair is a signal to finish the dialog; it runs even before createView and
        // touches no view.
        if (progress == -1 && total == -1) {
            dialog.finish();
        } else if (total != 0 && progressBar != null) {
            // Reaching the total finishes the dialog, but the views below still get the final
            // values. For example, 10 of 10 leaves the bar full and shows "100%".
            if (progress >= total) {
                dialog.finish();
            }
            progressBar.setProgress(progress);
            progressBar.setMax(total);
            countText.setText(String.format("%1d/%2d", progress, total));
            if (percentFormat != null) {
                // For example, 3 of 8 gives 0.375, which shows as "38%".
                double percentage = progress / (double) total;
                percentText.setText(percentFormat.format(percentage));
            } else {
                percentText.setText("");
            }
        }
    }

    @Override
    public void updateLayoutWidth(DialogProgress dialog, boolean isMultiColumn) {
        if (dialogContainer != null) {
            ViewGroup.LayoutParams params = dialogContainer.getLayoutParams();
            if (isMultiColumn) {
                // For a 1080 px screen, multi-column gives 756 px and single-column gives 1026 px.
                params.width = (int) (ScreenUtil.getScreenWidth(dialog) * 0.7f);
            } else {
                params.width = (int) (ScreenUtil.getScreenWidth(dialog) * 0.95f);
            }
            dialogContainer.setLayoutParams(params);
        }
    }

    @Override
    public void showDoneState() {
        // Only loadingView is checked, because createView assigns doneView in the same call.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupWindow(DialogProgress dialog, OperationParam param) {
        DialogUtils.initWindow(dialog);
        DialogUtils.setSystemBars(dialog, false, 0, false, 0);
        // When param.isFullScreen() holds, the navigation bar is hidden and comes back only on a
        // swipe, so the dialog stays immersive.
        if (param.isFullScreen()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public void showProgressState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(DialogProgress dialog, OperationParam param, Runnable onCancel, Runnable onAccept) {
        View layout = LayoutInflater.from(dialog).inflate(ResourceIdsGroupOne.progressDialogLayout, null);
        dialogContainer = layout.findViewById(ResourceIds2.dialogContainer);

        // The cast requires the current theme to be a ColorScheme, otherwise it throws
        // ClassCastException.
        ColorScheme theme = (ColorScheme) ThemeManager.getInstance().getTheme();
        dialogContainer.setBackground(theme.getToolbarDrawable());

        ViewGroup.LayoutParams params = dialogContainer.getLayoutParams();
        // The initial width depends on orientation, using the same 0.7 and 0.95 factors as
        // updateLayoutWidth.
        if (ScreenUtil.isLandscape(dialog)) {
            params.width = (int) (ScreenUtil.getScreenWidth(dialog) * 0.7f);
        } else {
            params.width = (int) (ScreenUtil.getScreenWidth(dialog) * 0.95f);
        }
        dialogContainer.setLayoutParams(params);

        TextView title = layout.findViewById(ResourceIds2.titleText);
        int operationType = param.getOperationType();
        // Delete and trash share one title; any other operation type keeps the layout's default
        // text.
        if (operationType == OperationParam.TYPE_DELETE || operationType == OperationParam.TYPE_TRASH) {
            title.setText(ResourceIds3.operationTitleFirst);
        } else if (operationType == OperationParam.TYPE_COPY) {
            title.setText(ResourceIds3.operationTitleSecond);
        } else if (operationType == OperationParam.TYPE_MOVE) {
            title.setText(ResourceIds3.operationTitleThird);
        } else if (operationType == OperationParam.TYPE_HIDE) {
            title.setText(ResourceIds3.operationTitleFourth);
        } else if (operationType == OperationParam.TYPE_RESTORE) {
            title.setText(ResourceIds3.operationTitleFifth);
        } else if (operationType == OperationParam.TYPE_SAVE) {
            title.setText(ResourceIds3.operationTitleSixth);
        }

        loadingView = layout.findViewById(ResourceIds2.loadingView);
        doneView = layout.findViewById(ResourceIds2.doneView);
        progressBar = layout.findViewById(ResourceIds2.progressBar);
        percentText = layout.findViewById(ResourceIds2.percentText);
        countText = layout.findViewById(ResourceIds2.countText);
        layout.findViewById(ResourceIds2.cancelButton).setOnClickListener(v -> onCancel.run());

        // Replaces the layout's progress drawable with the one from ViewHelper for this dialog.
        Drawable progressDrawable = ViewHelper.createDefaultProgressDrawable(dialog);
        progressBar.setProgressDrawable(progressDrawable);

        return layout;
    }
}
