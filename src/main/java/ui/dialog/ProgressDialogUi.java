/*
 * Drives the progress dialog's view: build it with confirm and cancel callbacks, style its window,
 * push progress counts, switch between the progress and done panels, and resize its card.
 */
package ui.dialog;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public interface ProgressDialogUi {
    View createView(DialogProgress dialog, OperationParam param, Runnable onConfirm, Runnable onCancel);

    void setupWindow(DialogProgress dialog, OperationParam param);

    void updateProgress(DialogProgress dialog, int value, int max);

    void showDoneState();

    void showProgressState();

    void updateLayoutWidth(DialogProgress dialog, boolean layoutRequested);
}
