/*
 * Tells whether the caller is on the main thread and hands out the shared background executor.
 */
package tasks;

import android.os.Looper;

import java.util.concurrent.ExecutorService;

import executor.BackgroundExecutor;

/**
 * Thread checks and the shared background executor.
 */
public class ThreadUtils {

    public static boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; a thread without a looper
        // gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static ExecutorService getExecutor() {
        return BackgroundExecutor.getExecutor();
    }
}
