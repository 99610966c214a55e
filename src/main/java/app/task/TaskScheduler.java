/*
 * Queues OperationTask runs on one daemon thread named FileTasks. submit returns at once, tasks
 * run strictly in submission order, and the daemon flag keeps the thread from holding the process
 * alive.
 */
package app.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gallery.operation.OperationTask;

/**
 * Runs the file operation tasks one after another on a thread of their own, so two batches never
 * touch the same files at once.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "FileTasks");
        thread.setDaemon(true);
        return thread;
    });

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void submit(OperationTask task) {
        executor.execute(task::run);
    }
}
