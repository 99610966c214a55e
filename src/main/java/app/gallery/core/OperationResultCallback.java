/*
 * Reports the end of a trash-restore task. The ResultCallback gets true when at least one item was
 * processed, followed by a restored toast and DataChangeEvent 10, or by a restore-failed toast.
 */
package app.gallery.core;

import com.prisario.gallery.base.BaseActivity;

import java.util.List;

import app.gallery.operation.OperationTask;
import util.ToastUtils;
import org.greenrobot.eventbus.EventBus;
import app.event.DataChangeEvent;
import app.resources2.ResourceIds3;

/**
 * Keeps the caller's callback and the activity used to show toasts.
 */
class OperationResultCallback extends OperationTask.ResultListener {
    final ImageActions.ResultCallback callback;
    final BaseActivity activity;

    OperationResultCallback(ImageActions.ResultCallback resultCallback, BaseActivity ctx) {
        this.callback = resultCallback;
        this.activity = ctx;
    }

    @Override
    public void onCompleted(List list, int result) {
        // The callback may be null, and the toast and event then still follow.
        if (callback != null) callback.onFinished(result > 0);
        if (result > 0) {
            ToastUtils.showToast(activity, ResourceIds3.toastRestored);
            EventBus.getDefault().post(DataChangeEvent.of(10));
        } else {
            ToastUtils.showToast(activity, ResourceIds3.toastRestoreFailed);
        }
    }
}
