/*
 * Runs tasks on the main thread after a delay, keyed by tag, with one waiting task per tag. The
 * map TASKS and the handler's queue are kept in step under the class lock: schedule and cancel add
 * and remove from both, and a task drops its own map entry when it runs.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs a task on the main thread after a delay, by tag: scheduling a tag again replaces its
 * waiting task, and cancel drops it.
 */
public class DelayedTask {

    /**
     * Bound to the main looper, so every task runs on the main thread whichever thread scheduled
     * it.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> TASKS = new HashMap<>();

    public static synchronized void schedule(String tag, Runnable task, long delayMillis) {
        // Cancelling first keeps at most one waiting task per tag.
        cancel(tag);
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedTask.class) {
                    // The identity check stops a task that is already running from removing a
                    // newer task scheduled under the same tag; the entry is gone before task.run,
                    // so the task may reschedule its own tag.
                    if (TASKS.get(tag) == this) {
                        TASKS.remove(tag);
                    }
                }
                task.run();
            }
        };
        TASKS.put(tag, wrapper);
        HANDLER.postDelayed(wrapper, delayMillis);
    }

    public static synchronized void cancel(String tag) {
        // Cancelling an unknown or already run tag does nothing.
        Runnable waiting = TASKS.remove(tag);
        if (waiting != null) {
            HANDLER.removeCallbacks(waiting);
        }
    }
}
