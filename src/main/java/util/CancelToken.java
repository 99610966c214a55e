/*
 * A flag one thread sets and a job on another thread polls to stop early.
 */
package util;

/**
 * Lets one thread ask a running job on another thread to stop; the job checks isCancelled.
 */
public class CancelToken {

    /**
     * volatile makes a cancel on one thread visible to the job's next check without a lock.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
