package app.gallery.operation;

import android.content.Context;

/**
 * One file of an OperationTask: the object it stands for (getData, usually the ImageEntity) and
 * the file work it does.
 */
public interface TaskItem {

    /** The object the item stands for, handed back to the task's callbacks. */
    Object getData();

    /**
     * Does the item's file work on the task's thread; true when it succeeded.
     */
    boolean execute(Context context);
}
