/*
 * Runs queued Runnables one at a time on a single worker thread. addTask starts the thread on
 * first use. After each task the loop marks itself not ready and waits until signalNext notifies
 * it or 500 ms pass, then takes the next task, blocking while the queue is empty. quit stops the
 * loop by clearing the running flag, unblocking take() and interrupting the thread.
 */
package ble2;

import android.util.Log;

import java.util.concurrent.ArrayBlockingQueue;

public class TaskQueueThread extends Thread {
    /**
     * Holds at most 16 pending tasks; add() throws IllegalStateException when the queue is full.
     */
    private final ArrayBlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<>(16);
    // 线程是否能够运行任务的标志
    private volatile Boolean readyFlag = true;
    // 线程是否开始运行的标志
    private volatile boolean running = false;

    private final String tag = getClass().getName();

    public TaskQueueThread() {
        super("SingleRunQueueThread");
    }

    /**
     * 添加任务到线程
     */
    public void addTask(Runnable task) {
        Log.d(tag,"addTask  threadIsStarted()："+ isThreadAlive());
        taskQueue.add(task);
        // isThreadAlive is false both before start and after termination, so this branch starts
        // the thread only on those states.
        if (!isThreadAlive()) {
            start();
        }
    }

    /**
     * 线程的下一个任务开始运行
     */
    public void signalNext() {
        Log.d(tag,"next："+ Thread.currentThread().getName() );
        synchronized (readyFlag) {
            this.readyFlag = true;
            if (taskQueue.isEmpty()) {
                return;
            }
        }
        // Wakes the timed wait in run() early; when signalNext comes before that wait begins, the
        // 500 ms timeout still lets the loop continue.
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * 退出该线程
     */
    public void quit() {
        Log.d(tag,"quit");
        running = false;
        if (taskQueue.isEmpty()) {
            // A no-op task is added to an empty queue so that a thread blocked in take() gets
            // something and returns. A non-empty queue is cleared instead, dropping any pending
            // tasks.
            taskQueue.add(() -> {
            });
        } else {
            taskQueue.clear();
        }
        interrupt();
    }

    /**
     * 检查线程是否存活
     */
    public boolean isThreadAlive() {
        Thread.State state = getState();
        Log.d(tag,"thread state:"+state.name() );
        return state != Thread.State.TERMINATED && state != Thread.State.NEW;
    }

    @Override
    public void run() {
        super.run();
        Log.d(tag,"run1");
        while (running) {
            Log.d(tag,"run2");
            try {
                // Waits only once and for at most 500 ms, so without signalNext the next task
                // still starts about half a second after the previous one.
                if (!readyFlag) {
                    Log.d(tag,"wait");
                    synchronized (this) {
                        this.wait(500);
                    }
                }
                Log.d(tag,"run3");
                Runnable task = taskQueue.take();
                Log.d(tag,"run4" );
                task.run();
                // Set only after the task returns, so the pause comes between tasks and never
                // before the first one.
                readyFlag = false;
                Log.d(tag,Thread.currentThread().getName()+"run5 isReady:"+ readyFlag );
                Log.d(tag,"run6");
            } catch (InterruptedException e) {
                Log.d(tag,"InterruptedException");
                // An interrupt from quit() lands here; calling quit again clears running so the
                // loop ends.
                quit();
            }
        }
        quit();
    }

    @Override
    public synchronized void start() {
        // set before the thread runs so run() does not see a stale false
        running = true;
        super.start();
        Log.d(tag,"start" );
    }
}
