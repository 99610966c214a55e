/*
 * Contract for building the accredit screen's view with its accredit and go-back callbacks,
 * styling its window and resizing its card.
 */
package ui.dialog;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

public interface AccreditDialogUi {
    View createView(ActivityAccredit activity, Runnable onAccredit, Runnable onGoBack);

    void setupWindow(ActivityAccredit activity, OperationParam param);

    void updateLayoutWidth(ActivityAccredit activity, boolean layoutRequested);
}
