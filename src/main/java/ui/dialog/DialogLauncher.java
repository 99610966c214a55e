/*
 * Shows the progress dialog or the accredit screen for an operation described by an
 * OperationParam.
 */
package ui.dialog;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

public interface DialogLauncher {
    void showProgress(Context context, int opMode, int opState, int autoCloseDelayMs, OperationParam param);

    void showAccredit(Context context, int requestCode, OperationParam param);
}
