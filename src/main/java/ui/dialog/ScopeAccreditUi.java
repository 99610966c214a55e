/*
 * Contract for the scope accredit screen: build its view with the accredit and go-back callbacks,
 * resize its card and style its window.
 */
package ui.dialog;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

public interface ScopeAccreditUi {
    View createView(ActivityScopeAccredit activity, Runnable onAccredit, Runnable onGoBack);

    void updateLayoutWidth(ActivityScopeAccredit activity, boolean layoutRequested);

    void setupWindow(ActivityScopeAccredit activity, OperationParam param);
}
