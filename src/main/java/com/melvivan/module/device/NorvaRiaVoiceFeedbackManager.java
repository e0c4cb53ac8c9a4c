/*
 * Keeps the latest reading from a device listener in a single shared instance and, on a background
 * HandlerThread, reposts it to a LiveData at a chosen interval. setPeriod saves the option, then
 * either starts feedback (thread, first delayed tick, listener) or stops everything. load reads
 * the saved option once and prepares the thread and listener without queuing a tick, and
 * resumeTimer queues the first tick only when none is pending. Each tick posts the value when
 * positive and queues the next one, so the chain runs until stop removes messages and quits the
 * thread.
 */
package com.melvivan.module.device;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.format.DateUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.application.ElnetroApp;

import app.pref.SharedPrefs;

import app.headset.DeviceCallback;
import app.headset.DeviceManager;

/**
 * Periodically posts the latest Body+ value for voice feedback.
 */
public class NorvaRiaVoiceFeedbackManager {
    /**
     * 单例
     */
    private static NorvaRiaVoiceFeedbackManager instance;
    /**
     * Observers get the value posted on each tick, or -1 after load and stop; postValue is needed
     * because ticks run on the handler thread.
     */
    private final MutableLiveData<Integer> liveValue = new MutableLiveData<>();
    // Voice feedback interval option: 0 off, 1 30s, 2 60s, 3 2min, 5 3min, 6 5min
    private int period = 0;
    /**
     * -1 means no reading yet. It is set by onRangeChanged or by the heart rate in
     * onAmsuReading, whichever came last.
     */
    private int value = -1;
    /**
     * Set whenever a tick is queued and cleared only by stop; resumeTimer checks it so a reconnect
     * does not restart the countdown of a tick already waiting.
     */
    private boolean pending;
    private HandlerThread handlerThread;
    private Handler handler;
    private DeviceCallback.DeviceCallbackAdapter listener;
    /**
     * Makes load read preferences only once until stop clears the flag.
     */
    private boolean loaded;

    private NorvaRiaVoiceFeedbackManager() {

    }

    /**
     * Queued ticks are removed before the looper quits, so no tick fires after stop; both fields
     * are nulled so startThread can build a new thread later.
     */
    private void releaseThread() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }


    /**
     * Creates the instance lazily on the first call.
     */
    public static NorvaRiaVoiceFeedbackManager getInstance() {
        if (instance == null)
            instance = new NorvaRiaVoiceFeedbackManager();
        return instance;
    }

    /**
     * Maps the period option to a delay in milliseconds; 0 when off or unknown.
     */
    private long getPeriodMillis() {
        // Example: option 3 gives 2 * 60000 = 120000 ms. Any other option, such as 0 or 4, yields
        // 0, which scheduleMessage and resumeTimer treat as off.
        switch (period) {
            case 1:
                return 30 * DateUtils.SECOND_IN_MILLIS;
            case 2:
                return DateUtils.MINUTE_IN_MILLIS;
            case 3:
                return 2 * DateUtils.MINUTE_IN_MILLIS;
            case 5:
                return 3 * DateUtils.MINUTE_IN_MILLIS;
            case 6:
                return 5 * DateUtils.MINUTE_IN_MILLIS;
            default:
                return 0;
        }
    }

    /**
     * Registers the device listener that keeps the latest value.
     */
    private void registerListener() {
        // Returns early if already registered, so repeated load or startFeedback calls add one
        // listener only.
        if (listener != null) return;
        this.listener = new DeviceCallback.DeviceCallbackAdapter() {
            @Override
            public void onRangeChanged(int rangeName, int rangeIndex) {
                value = rangeIndex;
            }

            @Override
            public void onVolumeChanged(int volume) {
                // A volume callback of 5 stops feedback, which releases the thread and unregisters
                // this listener.
                if (5 == volume) {
                    stop();
                }
            }

            @Override
            public void onDeviceConnected(int deviceType) {
                // Type 5 loads the saved period and restarts the tick chain if a period is set.
                if (5 == deviceType) {
                    load();
                    resumeTimer();
                }
            }

            @Override
            public void onAmsuReading(int heartRate, int breathRate, int status) {
                value = heartRate;
            }
        };
        DeviceManager.getInstance().registerStatusListener(listener);
    }

    /**
     * Does nothing without a handler or with a zero delay. Removing message 1888 first keeps at
     * most one tick queued, e.g. option 1 leaves a single tick due 30000 ms after the call.
     */
    private void scheduleMessage() {
        Handler h = handler;
        if (h == null) return;
        long delay = getPeriodMillis();
        if (delay <= 0) return;
        pending = true;
        h.removeMessages(1888);
        h.sendEmptyMessageDelayed(1888, delay);
    }


    private void startThread() {
        if (handlerThread != null) return;
        handlerThread = new HandlerThread("NorvaRiaVoiceFeedback");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only positive values are posted, so the -1 start value is never reported as a
                // reading; the tick is queued again either way, keeping the chain alive while a
                // period is set.
                if (msg.what == 1888) {
                    if (value > 0)
                        liveValue.postValue(value);
                    scheduleMessage();
                }
            }
        };
    }

    /**
     * The thread must exist before scheduleMessage, which returns early without a handler.
     */
    private void startFeedback() {
        startThread();
        scheduleMessage();
        registerListener();
    }

    private void unregisterListener() {
        if (listener == null) return;
        DeviceManager.getInstance().unregisterStatusListener(listener);
        listener = null;
    }

    /**
     * Clears loaded so the next load reads the saved option again, and posts -1 so observers see
     * that there is no reading.
     */
    public void stop() {
        releaseThread();
        unregisterListener();
        value = -1;
        pending = false;
        loaded = false;
        liveValue.postValue(-1);
    }

    public LiveData<Integer> getLiveValue() {
        return liveValue;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * A nonzero saved option builds the thread and listener but queues no tick; the first tick
     * comes from resumeTimer or setPeriod.
     */
    public void load() {
        if (loaded) return;
        loaded = true;
        liveValue.postValue(-1);
        period = SharedPrefs.getInt(ElnetroApp.sAppContext, "body_plus_voice_feedback_period", 0);
        if (period != 0) {
            startThread();
            registerListener();
        }
    }

    void resumeTimer() {
        if (getPeriodMillis() <= 0) return;
        if (pending) return;
        scheduleMessage();
    }

    public void setPeriod(int period) {
        // An unchanged option returns before saving, so choosing the current value neither
        // restarts nor stops anything.
        if (this.period == period) {
            return;
        } else {
            this.period = period;
        }
        SharedPrefs.putInt(ElnetroApp.sAppContext, "body_plus_voice_feedback_period", period);
        // Option 0 tears everything down through stop; any other value starts feedback, and since
        // scheduleMessage replaces a queued tick, the new interval counts from now.
        if (this.period == 0) {
            stop();
        } else {
            startFeedback();
        }
    }
}
