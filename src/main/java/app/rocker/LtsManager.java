/*
 * Runs a one-at-a-time request queue over a text-hex link and stitches split response frames back
 * together. enqueue adds a task, and if none is in flight sendNextTask polls the head and, on the
 * worker thread, passes it to onSend and arms a one-second timeout. onResponse first buffers or
 * completes a fragmented frame, then dispatchResponse matches it to the current task, posts the
 * result to the main thread and starts the next task. Nothing is accepted until setStopped(false)
 * is called, and reset stops it again and drops all pending work.
 */
package app.rocker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elnetro.ble.lts.RequestTask;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util3.Logger2;

public class LtsManager {
    private final LinkedList<RequestTask> taskQueue = new LinkedList<>();
    /**
     * True from the moment a task is polled until the queue is found empty; while true, enqueue
     * only appends and the response or timeout path sends the next task.
     */
    private final AtomicBoolean sending = new AtomicBoolean(false); // 是否有指令正在发送
    /**
     * Starts true, so enqueue ignores tasks until setStopped(false); posted callbacks also check
     * it under the queue lock.
     */
    private boolean stopped = true;
    private final Logger2 logger = new Logger2("LtsManagerHandler");
    private final LtsCallback callback;
    private RequestTask currentTask;
    private final HandlerThread handlerThread;
    private final Handler workerHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Total frame size in hex characters that commandBuffer must reach; shared by both buffering
     * methods and onResponse.
     */
    private int expectedLength;
    private StringBuilder commandBuffer; //指令缓存

    LtsManager(LtsCallback callback) {
        this.callback = callback;
        handlerThread = new HandlerThread("LtsManagerHandler");
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // Message 100 is the reply timeout armed after each send; on expiry the current
                // task is abandoned without a callback and the next one is sent.
                if (msg.what == 100) {
                    logger.logError("run delay ====>");
                    if (currentTask != null) {
                        sendNextTask();
                    }
                }
            }
        };
    }

    private void dispatchResponse(String data) {
        // A reply belongs to the current task when it begins with the task's command in upper
        // case.
        if (currentTask != null && data.startsWith(currentTask.command.toUpperCase())) {
            workerHandler.removeMessages(100);
            // Copied to locals because currentTask is cleared below, before the posted runnable
            // runs.
            String command = currentTask.command;
            int type = currentTask.requestType;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (taskQueue) {
                        // Results posted before reset are dropped here, since reset sets stopped
                        // under the same lock.
                        if (stopped) return;
                        callback.onCommandResult(command, data, type);
                    }
                }
            });
            if (type == 2) {
                logger.logError("write response success ====>");
            } else if (type == 1) {
                logger.logError("read response success ====>");
            }
            currentTask = null;
            sendNextTask();
        } else {
            // Unmatched data is still delivered as type 3, using its first 6 characters as the
            // command; shorter data is only logged.
            if (data.length() > 6) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (taskQueue) {
                            if (stopped) return;
                            callback.onCommandResult(data.substring(0, 6), data, 3);
                        }
                    }
                });
            } else {
                logger.logError("数据格式不匹配===" + data);
            }
        }
    }

    private boolean bufferEventFrame(String value) {
        // Event frames: the byte after the 3-byte header gives the payload length, so
        // "55AA8F03..." expects 8 + 3*2 = 14 characters.
        if (value.startsWith("55AA8F") && !value.startsWith("55AA8F01")) {
            String lenHex = value.substring(6, 8);
            expectedLength = (6 + lenHex.length()) + Integer.valueOf(lenHex, 16) * 2;
            commandBuffer = new StringBuilder();
            commandBuffer.append(value);
            logger.logError("耳机按键事件 指令没有超出===>len ==" + expectedLength + ": mCommandBuf=" + commandBuffer.length());
            // Returns true only while the frame is incomplete; a complete single-packet frame
            // clears the buffer and returns false so onResponse dispatches it as is.
            if (expectedLength != commandBuffer.length()) {
                return true;
            } else {
                logger.logError("耳机按键事件 指令没有超出===>");
                commandBuffer = null;
                expectedLength = 0;
            }
        }
        return false;
    }

    /**
     * 缓存分包的指令数据
     */
    private boolean bufferCommandFrame(String value) {
        // The two exact 8-byte values are excluded so they pass straight through instead of
        // starting a buffer.
        if ((value.startsWith("55AA0AA2A00C") || value.startsWith("55AA0BA2A00C")) &&
                !value.equals("55AA0AA2A00C0102") && !value.equals("55AA0BA2A00C0102")) {
            // A new header always starts a new frame. Any unfinished frame is dropped.
            commandBuffer = null;
            if (commandBuffer == null) {
                String lenHex = value.substring(12, 14);
                // Length byte sits after the 6-byte header, so a length of "10" (16) expects 14 +
                // 32 = 46 characters.
                expectedLength = 12 + lenHex.length() + Integer.valueOf(lenHex, 16) * 2;
                commandBuffer = new StringBuilder();
                commandBuffer.append(value);
            }
            if (expectedLength != commandBuffer.length()) {
                return true;
            } else {
                commandBuffer = null;
                expectedLength = 0;
            }
        }
        return false;
    }

    private RequestTask pollTask() {
        synchronized (taskQueue) {
            return taskQueue.pollFirst();
        }
    }

    private void sendNextTask() {
        // Replacing currentTask here is also how a timed-out task is discarded.
        currentTask = pollTask();
        if (currentTask != null) {
            sending.set(true);
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (taskQueue) {
                        if (stopped) return;
                        if (currentTask != null) {
                            logger.logError("run sendCommand ====>");
                            callback.onSend(currentTask);
                            // Arms the timeout; dispatchResponse removes message 100 when a
                            // matching reply arrives in time.
                            workerHandler.sendEmptyMessageDelayed(100, 1000);
                        }
                    }
                }
            });
        } else {
            logger.logError("run no data====>");
            sending.set(false);
        }
    }

    /**
     * 增加任务
     */
    public void enqueue(RequestTask task) {
        if (stopped) return;
        synchronized (taskQueue) {
            taskQueue.addLast(task);
        }
        if (!sending.get()) {
            sendNextTask();
        }
    }

    /**
     * 清理.停止任务
     */
    public void reset() {
        synchronized (taskQueue) {
            if (stopped) return;
            // Clears pending main-thread callbacks and worker sends or timeouts, so nothing from
            // before the reset reaches the callback.
            mainHandler.removeCallbacksAndMessages(null);
            commandBuffer = null;
            logger.logError("clear====>");
            stopped = true;
            sending.set(false);
            workerHandler.removeCallbacksAndMessages(null);
            currentTask = null;
            taskQueue.clear();
        }
    }

    /**
     * 响应数据
     */
    public void onResponse(String value) {
        logger.logError("response ====>" + value);
        // The command check runs first; the event check runs only if it returns false.
        boolean buffering = bufferCommandFrame(value) || bufferEventFrame(value);
        if (!buffering) {
            // Only data that is not a new "55AA" header continues an open frame; a header with
            // nothing buffered goes straight to dispatch.
            if (commandBuffer != null && expectedLength > 0
                    && !value.startsWith("55AA0A")
                    && !value.startsWith("55AA0B")
                    && !value.startsWith("55AA")) {
                //剩余长度小于等于40
                if (expectedLength - commandBuffer.length() <= 40) {
                    if(expectedLength != (commandBuffer.length() + value.length())){
                        //长度不吻合, 作为单独的指令处理
                        dispatchResponse(value);
                        return;
                    }else{
                        commandBuffer.append(value);
                    }
                } else {
                    // With more than 40 characters left, any packet is appended, so the frame can
                    // overshoot and is cut back to expectedLength below.
                    commandBuffer.append(value);
                }
                if (commandBuffer.length() < expectedLength) {
                    return;
                } else {
                    String command = commandBuffer.toString();
                    if (command.length() > expectedLength) {
                        command = command.substring(0, expectedLength);
                    }
                    Log.e("ParseHelmetCommand", "StringBuilder command ==" + command);
                    commandBuffer = null;
                    expectedLength = 0;
                    // The assembled frame replaces the last packet and goes through the same
                    // matching as a single-packet reply.
                    value = command;
                }
            }
            dispatchResponse(value);
        }
    }

    /**
     * Must be called with false before enqueue accepts tasks.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
