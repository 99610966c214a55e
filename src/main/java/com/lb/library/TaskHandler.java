/*
 * Holds one Handler bound to the main looper, created when the class loads, so anything posted
 * through getInstance runs on the main thread.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Looper;

/**
 * The app's one Handler on the main thread, for tasks posted to run there.
 */
public class TaskHandler extends Handler {

    private static final TaskHandler INSTANCE = new TaskHandler();

    private TaskHandler() {
        super(Looper.getMainLooper());
    }

    public static TaskHandler getInstance() {
        return INSTANCE;
    }
}
