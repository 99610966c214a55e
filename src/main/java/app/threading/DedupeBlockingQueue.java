/*
 * A LinkedBlockingQueue that first removes any queued element equal to the one being inserted, so
 * a resubmitted task moves to the tail instead of appearing twice. Every insert method, including
 * the timed and blocking ones, does this.
 */
package app.threading;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 线程池队列去重
 */
public class DedupeBlockingQueue extends LinkedBlockingQueue {

    @Override
    public boolean add(Object e) {
        remove(e);
        return super.add(e);
    }

    @Override
    public boolean addAll(Collection c) {
        // Removes every queued element equal to any in the collection before appending them all.
        removeAll(c);
        return super.addAll(c);
    }

    @Override
    public boolean offer(Object e) {
        remove(e);
        return super.offer(e);
    }

    @Override
    public boolean offer(Object e, long timeout, TimeUnit unit) throws InterruptedException {
        remove(e);
        return super.offer(e, timeout, unit);
    }

    @Override
    public void put(Object e) throws InterruptedException {
        remove(e);
        super.put(e);
    }
}
