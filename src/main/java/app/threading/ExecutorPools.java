/*
 * Holds lazily created static executors shared across the process. Each getter creates its pool
 * once under the class lock, with a second null check inside, and later calls return the same
 * instance. Most pools queue work in a DedupeBlockingQueue, so a task submitted again while an
 * equal one is still waiting replaces it at the tail. The three-thread pool uses a plain queue and
 * is the only one that can be shut down and recreated.
 */
package app.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Executor线程池管理类
 * <p>
 * 线程去重
 */
public abstract class ExecutorPools {
    /**
     * 五线程线程池Executor.
     */
    private static Executor fiveThreadExecutor;
    /**
     * 5线程并行线程池Executor.
     */
    private static Executor parallelExecutor;
    /**
     * 缓存线程池
     */
    private static Executor cachedExecutor;
    /**
     * 3线程线程池Executor.
     */
    private static ThreadPoolExecutor threePoolExecutor;
    /**
     * FIFO单例线程池去重.
     */
    private static Executor dedupeExecutor;
    /**
     * 单线程线程池Executor.
     */
    private static Executor singleExecutor;
    /**
     * 单线程线程池Executor.
     */
    private static Executor serialExecutor;

    /**
     * shutdownNow attempts to interrupt running tasks and discards queued ones, and clearing the
     * field makes the next getThreePoolExecutor call build a fresh pool.
     */
    public static void shutdownThreePool() {
        ThreadPoolExecutor executor = threePoolExecutor;
        if (executor != null) {
            executor.shutdownNow();
            threePoolExecutor = null;
        }
    }

    /**
     * Five fixed threads; because ThreadPoolExecutor starts a thread per task until the core size
     * is reached, deduplication applies only to tasks waiting behind five running ones.
     */
    public static Executor getFiveThreadExecutor() {
        if (fiveThreadExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (fiveThreadExecutor == null) {
                    // 去重线程池
                    fiveThreadExecutor = new ThreadPoolExecutor(5, 5,
                            1L, TimeUnit.SECONDS,
                            new DedupeBlockingQueue());
                }
            }
        }
        return fiveThreadExecutor;
    }

    /**
     * Returns the same instance as getFiveThreadExecutor.
     */
    public static Executor getExecutor() { return getFiveThreadExecutor(); }

    /**
     * Configured like the five-thread pool but a separate instance, with its own threads and
     * queue.
     */
    public static Executor getParallelExecutor() {
        if (parallelExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (parallelExecutor == null) {
                    // 去重线程池
                    parallelExecutor = new ThreadPoolExecutor(5, 5,
                            1L, TimeUnit.SECONDS,
                            new DedupeBlockingQueue());
                }
            }
        }
        return parallelExecutor;
    }

    /**
     * Unbounded cached pool from Executors, with no deduplication.
     */
    public static Executor getCachedExecutor() {
        if (cachedExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (cachedExecutor == null) {
                    cachedExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return cachedExecutor;
    }

    /**
     * 获取3线程线程池
     */
    public static Executor getThreePoolExecutor() {
        if (threePoolExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (threePoolExecutor == null) {
                    // Plain unbounded queue, so equal tasks submitted twice both run.
                    threePoolExecutor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return threePoolExecutor;
    }

    /**
     * 获取FIFO单例线程池
     */
    public static Executor getDedupeExecutor() {
        if (dedupeExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (dedupeExecutor == null) {
                    // One thread with a deduplicating queue: tasks run one at a time in submission
                    // order, except that a resubmitted waiting task moves to the back.
                    dedupeExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                            new DedupeBlockingQueue());
                }
            }
        }
        return dedupeExecutor;
    }

    /**
     * 获取单线程池
     */
    public static Executor getSingleExecutor() {
        if (singleExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (singleExecutor == null) {
                    // A separate single-thread instance configured like getDedupeExecutor, so its
                    // work can run at the same time as work on that pool; ordering holds only
                    // within one pool.
                    singleExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                            new DedupeBlockingQueue());
                }
            }
        }
        return singleExecutor;
    }

    /**
     * 获取线程池
     */
    public static Executor getSerialExecutor() {
        if (serialExecutor == null) {
            synchronized (ExecutorPools.class) {
                if (serialExecutor == null) {
                    // Another separate single-thread instance with the same configuration and the
                    // same per-pool ordering.
                    serialExecutor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.SECONDS,
                            new DedupeBlockingQueue());
                }
            }
        }
        return serialExecutor;
    }

}
