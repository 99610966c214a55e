/*
 * Debounces requests to run a callback off the calling thread. scheduleDelayed queues a message on
 * a Handler bound to the constructing thread's Looper. About 500 ms after the last request, that
 * handler passes a new Task to a shared executor. Task records its state (0 new, 1 running, 2
 * finished), and startTask reads it to choose between starting a fresh task and setting pending.
 * consumePending turns a set pending flag into one more delayed request.
 */
package app.nativead;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.threading.ExecutorPools;

public class DelayedRunner {
    private final Callback callback;
    private final Handler handler;
    private Task task;
    private boolean pending;

    public DelayedRunner(Callback callback) {
        this.callback = callback;

        // Must be constructed on a thread that has a Looper, because handleMessage runs on that
        // thread.
        this.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                startTask();
            }
        };
    }

    private void startTask() {
        if (task == null || task.state == 2) {
            task = new Task();
            ExecutorPools.getFiveThreadExecutor().execute(task);
        } else {
            // A task is still running: remember to run again once it is done
            if (task.getState() == 1) {
                pending = true;
            }
        }
    }

    public boolean consumePending() {
        if (pending) {
            scheduleDelayed();
            pending = false;
            return true;
        }
        return false;
    }

    public void scheduleDelayed() {
        if (handler != null) {
            // Removing the queued message first makes calls within 500 ms collapse into one run,
            // timed from the last call.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public interface Callback {
        void onExecute();
    }

    public class Task implements Runnable {
        private int state = 0;

        public Task() {
        }

        public int getState() {
            return state;
        }

        @Override
        public void run() {
            state = 1;
            callback.onExecute();
            state = 2;
        }
    }
}
