/*
 * Forwards each request unchanged to the static entry points DialogProgress.show and
 * ActivityAccredit.start, so code that holds a DialogLauncher can be given another implementation.
 */
package ui.dialog;

import android.content.Context;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public class DefaultDialogLauncher implements DialogLauncher {
    @Override
    public void showProgress(Context context, int opMode, int opState, int autoCloseDelayMs, OperationParam param) {
        DialogProgress.show(context, opMode, opState, autoCloseDelayMs, param);
    }

    @Override
    public void showAccredit(Context context, int requestCode, OperationParam param) {
        ActivityAccredit.start(context, requestCode, param);
    }
}
