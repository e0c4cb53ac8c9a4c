package app.media2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 任务处理器，实现把任务放在子线程执行
 */
public final class TaskExecutor {
    /**
     * The Constant EXECUTOR.
     */
    public static final Executor EXECUTOR = Executors.newScheduledThreadPool(Runtime.getRuntime()
            .availableProcessors() * 2);

    /**
     * 使用的线程池
     */
    private static Executor executor = EXECUTOR;
    /***存储待处理的任务***/
    private static final List<Task> pendingTasks = new ArrayList<>();

    private static final ThreadLocal<String> currentTag = new ThreadLocal<>();

    /**
     * Instantiates a new task executor.
     */
    private TaskExecutor() {
        // No instantiation
    }

    /**
     * 执行任务或者加入池 类似线程池的功能
     * 如果需要加入执行池进行排序，被封装成Task对象Runnable传入
     *
     * @param task the task
     */
    public static synchronized void enqueue(Task task) {
        //已经有了对应的执行任务
        Future<?> future = null;
        // A keyed task is scheduled only when no scheduled task with the same key is pending.
        // Otherwise it waits in pendingTasks with a null future until onFinished hands it on.
        if (Task.getKey(task) == null || !hasPendingTask(Task.getKey(task))) {
            Task.setScheduled(task, true);
            future = schedule(task, Task.getDelay(task));
        }

        //需要排序
        if ((Task.getTag(task) != null || Task.getKey(task) != null) && !Task.getStarted(task).get()) {
            Task.setFuture(task, future);
            pendingTasks.add(task);
        }
    }

    /**
     * Schedule.
     *
     * @param runnable the runnable
     * @param delay    the delay
     * @return the future
     */
    private static Future<?> schedule(Runnable runnable, long delay) {
        // Any positive delay needs a ScheduledExecutorService. The default pool qualifies and has
        // twice as many threads as processors, for example 8 on 4 cores.
        if (delay > 0) {
            if (!(executor instanceof ScheduledExecutorService)) {
                throw new IllegalArgumentException("The executor set does not support scheduling");
            }
            return ((ScheduledExecutorService) executor).schedule(runnable, delay, TimeUnit.MILLISECONDS);
        } else {
            if (executor instanceof ExecutorService) {
                return ((ExecutorService) executor).submit(runnable);
            }
            // A plain Executor gives no Future, so the task is stored with a null future.
            executor.execute(runnable);
            return null;
        }
    }

    /**
     * Checks if is pending task.
     *
     * @param key the key
     * @return true, if is pending task
     */
    private static boolean hasPendingTask(String key) {
        for (Task task : pendingTasks) {
            // Only scheduled tasks block a key. Tasks still waiting in the list do not.
            if (Task.isScheduled(task) && key.equals(Task.getKey(task))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取下一个待执行的任务
     *
     * @param key the key
     * @return the task
     */
    private static Task removePendingTask(String key) {
        // Returns the earliest-enqueued task with this key, so same-key tasks run in FIFO order.
        for (int i = 0, size = pendingTasks.size(); i < size; i++) {
            Task task = pendingTasks.get(i);
            if (key.equals(Task.getKey(task))) {
                return pendingTasks.remove(i);
            }
        }
        return null;
    }

    /**
     * Gets the current tag.
     *
     * @return the current tag
     */
    static ThreadLocal getCurrentTag() {
        return TaskExecutor.currentTag;
    }

    /**
     * Gets the pending tasks.
     *
     * @return the pending tasks
     */
    static List getPendingTasks() {
        return TaskExecutor.pendingTasks;
    }

    /**
     * Take pending task.
     *
     * @param key the key
     * @return the task
     */
    static Task takePendingTask(String key) {
        return removePendingTask(key);
    }

    /**
     * Task to run
     */
    public static abstract class Task implements Runnable {
        private String tag;
        private long delay;
        private long runAt;
        private String key;
        private Future<?> future;
        private boolean scheduled;
        private AtomicBoolean started = new AtomicBoolean();

        /**
         * @param tag   任务标签
         * @param delay 延时执行
         * @param key   相同 key 的任务依次执行
         */
        public Task(String tag, long delay, String key) {
            // An empty tag or key is stored as null and treated the same as having none.
            if (!"".equals(tag)) {
                this.tag = tag;
            }
            // runAt is fixed at construction. Example: delay 500 at t=1000 gives runAt 1500. If
            // the previous same-key task finishes at 1200, the remaining delay becomes 300. If it
            // finishes at 1700, the delay becomes 0.
            if (delay > 0) {
                this.delay = delay;
                runAt = System.currentTimeMillis() + delay;
            }
            if (!"".equals(key)) {
                this.key = key;
            }
        }

        /**
         * Checks if is scheduled.
         *
         * @param task the task
         * @return true, if is scheduled
         */
        static boolean isScheduled(Task task) {
            return task.scheduled;
        }

        /**
         * Gets the tag.
         *
         * @param task the task
         * @return the tag
         */
        static String getTag(Task task) {
            return task.tag;
        }

        /**
         * Gets the started.
         *
         * @param task the task
         * @return the started
         */
        static AtomicBoolean getStarted(Task task) {
            return task.started;
        }

        /**
         * Gets the delay.
         *
         * @param task the task
         * @return the delay
         */
        static long getDelay(Task task) {
            return task.delay;
        }

        /**
         * Gets the key.
         *
         * @param task the task
         * @return the key
         */
        static String getKey(Task task) {
            return task.key;
        }

        /**
         * Set the scheduled.
         *
         * @param task      the task
         * @param scheduled whether to schedule status
         */
        static void setScheduled(Task task, boolean scheduled) {
            task.scheduled = scheduled;
        }

        /**
         * Set the future.
         *
         * @param task   the task
         * @param future the future
         */
        static void setFuture(Task task, Future<?> future) {
            task.future = future;
        }

        /**
         * 执行task子类的方法
         */
        public abstract void execute();

        /**
         * 任务完成，有其他相同执行的 开启其延时执行
         */
        private void onFinished() {
            // Untagged, unkeyed tasks were never added to pendingTasks, so there is nothing to
            // remove or hand on.
            if (tag == null && key == null) {
                return;
            }
            getCurrentTag().set(null);
            //同步移除当前任务，并开始执行同 key 的下一个任务
            synchronized (TaskExecutor.class) {
                getPendingTasks().remove(this);
                if (key != null) {
                    Task task = takePendingTask(key);
                    if (task != null) {
                        // Tasks created with no delay stay at 0 and are not re-timed.
                        if (task.delay != 0) {
                            task.delay = Math.max(0, task.runAt - System.currentTimeMillis());
                        }
                        enqueue(task);
                    }
                }
            }
        }

        /**
         * 执行子类execute方法
         */
        @Override
        public void run() {
            // 任务已经开始了，直接不在执行
            if (started.getAndSet(true)) {
                return;
            }
            try {
                getCurrentTag().set(key);
                execute();
            } finally {
                onFinished();
            }
        }
    }
}
