/*
 * An eager singleton: the one instance is built at class load and owns a fixed worker pool plus a
 * Handler on the main looper, both shared by every caller. Work goes to the pool through execute
 * or getExecutor and comes back to the UI thread through post or postDelayed. remove and
 * removeCallbacks cancel only those main-thread posts, never pool tasks.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared worker threads for background work, plus the main-thread handler that
 * delivers results back (post, postDelayed, remove).
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    /**
     * The pool always has at least two threads: a single-core device gets 2, an eight-core device
     * gets 8.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public static BackgroundExecutor get() {
        return getInstance();
    }

    public static ExecutorService getExecutor() {
        return INSTANCE.executor;
    }

    /**
     * Runs the task on a worker thread.
     */
    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * Runs the task on the main thread.
     */
    public void post(Runnable task) {
        mainHandler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * Drops a task posted to the main thread that has not run yet.
     */
    public void remove(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public void removeCallbacks(Runnable task) {
        remove(task);
    }
}
