/*
 * Keeps one process-wide reference to the latest save task. execute stores it and gives it to
 * BackgroundExecutor. stop, progress, results, finished state and the listener all act on that
 * single task.
 */
package app.photo.save;

import java.util.List;

import executor.BackgroundExecutor;

public class TaskRunner {

    /**
     * volatile, together with the locked second check in getInstance, makes sure only one instance
     * is built and published.
     */
    private static volatile TaskRunner instance;
    private BaseSaveTask task;

    private TaskRunner() {

    }

    public static TaskRunner getInstance() {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) {
                    instance = new TaskRunner();
                }
            }
        }
        return instance;
    }


    public void stop() {
        if (task != null)
            task.cancel();
    }

    public void execute(BaseSaveTask task) {
        // Replaces any earlier task, so stop, progress and results refer only to the newest one.
        this.task = task;
        BackgroundExecutor.getInstance().execute(task);
    }

    /**
     * Runs any other task in the background; only save tasks are held.
     */
    public void execute(Runnable task) {
        BackgroundExecutor.getInstance().execute(task);
    }

    public int getProgress() {
        // 0 before any save task has been started.
        return task == null ? 0 : task.getProgress();
    }

    public List getResults() {
        return task == null ? null : task.getSavedPaths();
    }

    public boolean isFinished() {
        // True when there is no task, or once its progress reaches 100.
        return task == null || task.getProgress() == 100;
    }

    public void setListener(SaveProgressListener listener) {
        // Does nothing if there is no task yet, so the listener is set only after execute.
        if (task != null) {
            task.setProgressListener(listener);
        }
    }


}
