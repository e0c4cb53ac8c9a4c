/*
 * Sends queued RequestTask objects to the LtsCallback transport one at a time, spaced 100 ms
 * apart, on a dedicated HandlerThread. enqueue appends to the lock-guarded LinkedList and starts a
 * send chain when none is active. Each send posts onSend to the handler thread, then schedules a
 * SEND_COMMAND message that polls the next task, so the chain ends once the queue is empty. paused
 * starts true, so setPaused(false) must be called before enqueue accepts anything; clear pauses
 * again, drops pending work and empties the queue.
 */
package app.ble.command2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import app.util3.Logger2;
import app.rocker.LtsCallback;

import com.elnetro.ble.lts.RequestTask;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommandSender {


    /**
     * 每 100ms 发送一条指令
     */
    private static final int DELAY_TIME = 100;

    /**
     * 发送消息
     */
    private static final int SEND_COMMAND = 100;


    private final LtsCallback transport;

    /**
     * Task polled most recently; the chain only continues while it is non-null, and clear sets it
     * to null to stop the chain.
     */
    private RequestTask currentTask;

    private final LinkedList<RequestTask> taskQueue = new LinkedList<>();

    //发送消息的线程
    private final HandlerThread handlerThread;

    //发送消息的handler
    private final Handler handler;

    /**
     * True while a send chain is running; enqueue calls sendNext only when this is false.
     */
    private final AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Starts true, so tasks enqueued before setPaused(false) are dropped; it is checked again
     * under the taskQueue lock just before each send.
     */
    private boolean paused = true;

    private final Logger2 logger = new Logger2("SendCommandHandler");

    public CommandSender(LtsCallback transport) {
        this.transport = transport;
        this.handlerThread = new HandlerThread("SendCommandHandler");
        this.handlerThread.start();
        handler = new Handler(this.handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == SEND_COMMAND) {
                    logger.logError("run delay ====>");
                    // A null currentTask means clear ran since the last send, so the chain stops
                    // here instead of polling again.
                    if (currentTask != null) {
                        sendNext();
                    }
                }
            }
        };
    }

    private RequestTask pollTask() {
        RequestTask task;
        synchronized (taskQueue) {
            task = taskQueue.pollFirst();
        }
        return task;
    }

    private void sendNext() {

        currentTask = pollTask();

        if (currentTask != null) {
            // Stays true until the queue is found empty or a send is skipped while paused, so
            // enqueue does not start a second chain.
            sending.set(true);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checks paused and currentTask under the queue lock because clear can run
                    // between the post and this run; if either check fails, the chain ends and
                    // sending is reset.
                    synchronized (taskQueue) {
                        if (!paused && currentTask != null) {
                            logger.logError("run sendCommand ====>");
                            transport.onSend(currentTask);
                            // The next task is polled only when this delayed message arrives; for
                            // example, three tasks enqueued together go out at about 0, 100 and
                            // 200 ms.
                            handler.sendEmptyMessageDelayed(SEND_COMMAND, DELAY_TIME);
                        } else {
                            sending.set(false);
                        }
                    }
                }
            });
        } else {
            logger.logError("run no data====>");
            sending.set(false);
        }
    }

    public void enqueue(RequestTask task) {
        if (paused) {
            return;
        }

        synchronized (taskQueue) {
            taskQueue.addLast(task);
        }
        if (!sending.get()) {
            sendNext();
        }
    }

    public void clear() {
        synchronized (taskQueue) {
            // When already paused this has no effect, so repeated calls do nothing.
            if (!paused) {
                logger.logError("clear====>");
                paused = true;
                sending.set(false);
                // Removes both pending SEND_COMMAND messages and posted send runnables, so no task
                // queued before clear is sent.
                handler.removeCallbacksAndMessages(null);
                currentTask = null;
                taskQueue.clear();
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
