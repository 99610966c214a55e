/*
 * Both methods hand the Runnable to the shared BackgroundExecutor and return at once; execute is
 * an alias of runInBackground.
 */
package core.lib.editor.data.task;

import executor.BackgroundExecutor;

/**
 * Runs the editor's loading work off the main thread, on the shared background executor.
 */
public class ThreadHelper {

    public static void runInBackground(Runnable task) {
        BackgroundExecutor.getInstance().execute(task);
    }

    public static void execute(Runnable task) {
        runInBackground(task);
    }
}
