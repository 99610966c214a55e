/*
 * Runs tasks one at a time on a single pool thread, letting new work pre-empt older work whose
 * priority number is equal or lower. Every submission is wrapped as a PriorityTask. Unless its
 * priority is -1, the queue is drained, matching queued tasks are cancelled and dropped, the rest
 * go back in their original order, and the running task is flagged on the same rule. It finds that
 * task through the static slot PriorityTask fills while running.
 */
package gallery.loader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Description: 优先级queue
 */
public class PriorityExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    public PriorityExecutor() {
        // One core thread, one maximum thread and an unbounded FIFO queue, so tasks run strictly
        // one after another in submission order.
        executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
    }

    private void cancelRunningBelow(PriorityTask task) {
        PriorityTask runningTask = PriorityTask.current();
        if (runningTask != null && runningTask.priority != -1 && runningTask.priority <= task.priority) {
            runningTask.cancel();
        }
    }

    private void cancelQueuedBelow(PriorityTask task) {
        List<Runnable> removed = new ArrayList<>();
        executor.getQueue().drainTo(removed);
        if (!removed.isEmpty()) {
            Iterator<Runnable> it = removed.iterator();
            while (it.hasNext()) {
                // The cast holds because execute wraps every runnable in a PriorityTask before
                // queueing it. Example: with queued priorities 1, 9 and -1, a new task of 5
                // cancels only the 1, and 9 and -1 are requeued.
                PriorityTask next = (PriorityTask) it.next();
                if (next.priority != -1 && next.priority <= task.priority) {
                    next.cancel();
                    it.remove();
                }
            }
            for (Runnable leave : removed) {
                // Requeues through the inner pool rather than this.execute, so surviving tasks do
                // not start another cancel pass.
                executor.execute(leave);
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        PriorityTask task;
        if (runnable instanceof PriorityTask) {
            task = (PriorityTask) runnable;
        } else {
            task = new PriorityTask(1, runnable);
        }
        if (task.priority != -1) {
            cancelQueuedBelow(task);
            cancelRunningBelow(task);
        }
        executor.execute(task);
    }

    /**
     * 待执行的任务，包含一个数字，表示优先级。
     */
    public static class PriorityTask implements Runnable {
        private static final AtomicReference<PriorityTask> current = new AtomicReference<>();
        final int priority;
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        private Runnable task;

        public PriorityTask(int priority) {
            this.priority = priority;
        }

        public PriorityTask(int priority, Runnable task) {
            this.priority = priority;
            this.task = task;
        }

        static PriorityTask current() {
            return current.get();
        }

        public void cancel() {
            cancelled.set(true);
            Thread.interrupted();
        }

        protected void onRun() {

        }

        public int getPriority() {
            return this.priority;
        }

        public boolean isCancelled() {
            return cancelled.get();
        }

        @Override
        public final void run() {
            // Cancellation is checked only here, before the work starts; a task already running
            // keeps going unless its own code polls isCancelled.
            if (!isCancelled()) {
                current.set(this);
                try {
                    if (this.task != null) {
                        this.task.run();
                    }
                    onRun();
                } catch (Exception e) {
                    current.set(null);
                } catch (Throwable th) {
                    current.set(null);
                    throw th;
                }
                current.set(null);
            }
        }

    }

}
