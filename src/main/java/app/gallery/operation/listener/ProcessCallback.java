/*
 * Per-item hooks that an OperationTask calls on its own thread, in the order onPrepare, execute,
 * onResult.
 */
package app.gallery.operation.listener;

import android.content.Context;

import app.gallery.operation.TaskItem;

/**
 * Told by an OperationTask around each item, on the task's thread: onPrepare before its file work
 * (e.g. to choose the target path), onResult after it with whether it succeeded (to update the
 * databases).
 */
public interface ProcessCallback {

    void onPrepare(Context context, TaskItem taskItem);

    /**
     * success is also false when the item's execute threw.
     */
    void onResult(Context context, TaskItem taskItem, boolean success);
}
