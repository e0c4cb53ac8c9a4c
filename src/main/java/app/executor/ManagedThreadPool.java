/*
 * Wraps a ThreadPoolExecutor that is built on first use and built again whenever it has been shut
 * down or terminated. Each public entry calls ensureExecutor first, then hands the task to
 * whatever executor is current.
 */
package app.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ManagedThreadPool {
    /**
     * 线程池维护线程的最小数量
     */
    private int corePoolSize;
    /**
     * 线程池维护线程的最大数量
     */
    private int maxPoolSize;
    /**
     * 线程池维护线程所允许的空闲时间
     */
    private long keepAliveTime;

    /**
     * 线程池
     */
    private volatile ThreadPoolExecutor executor;

    ManagedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.keepAliveTime = keepAliveTime;
    }

    private void ensureExecutor(){
        // The first check runs without locking and the second runs inside the lock, so only one
        // thread replaces a missing or stopped executor; the volatile field lets other threads see
        // the new instance.
        if (null == executor || executor.isShutdown() || executor.isTerminated()) {
            // The lock is on the class, so it is shared by every instance.
            synchronized (ManagedThreadPool.class) {
                if (null != executor && !executor.isShutdown() && !executor.isTerminated()) {
                    return;
                }
                executor = null;
                ThreadFactory factory = Executors.defaultThreadFactory();
                // Keep-alive is in milliseconds. With a bounded queue of 128, threads beyond
                // corePoolSize start only once the queue is full; with core 2 and max 9, the third
                // thread starts at the 131st pending task. Once all max threads are busy and the
                // queue is full, DiscardPolicy drops the task without an exception.
                this.executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                      TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(128),
                      factory, new ThreadPoolExecutor.DiscardPolicy());
            }
        }
    }

    Executor getExecutor(){
        ensureExecutor();
        return executor;
    }

    /** Runs the task on the pool, with no Future to wait on. */
    public void execute(Runnable runnable){
        ensureExecutor();
        executor.execute(runnable);
    }

    public Future<?> submit(Runnable runnable){
        ensureExecutor();
        return executor.submit(runnable);
    }

    public Future<?> submitCallable(Callable callable){
        ensureExecutor();
        return executor.submit(callable);
    }

}
