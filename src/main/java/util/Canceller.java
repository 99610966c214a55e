/*
 * A one-way cancel flag a task polls between its steps.
 */
package util;

/**
 * A flag a running task checks between its steps: once cancel is called, isCancelled stays true.
 */
public class Canceller {

    /**
     * volatile makes the set flag visible to the polling thread at its next check.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
