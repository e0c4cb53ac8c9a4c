/*
 * Sets the priority of whichever thread calls run, defaulting to background priority.
 */
package app.executor;

import android.os.Process;

public class PriorityRunnable implements Runnable {
    private int priority;

    public PriorityRunnable(final int priority) {
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
    }

    public PriorityRunnable() {
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
