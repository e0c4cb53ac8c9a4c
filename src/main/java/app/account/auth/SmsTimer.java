/*
 * Provides one 60-second countdown for the whole process, held in a lazily created singleton, and
 * broadcasts it to listeners. startTimer runs an intervalRange Flowable, converts each elapsed
 * second into remaining seconds for onTick, and calls onFinished when the sequence completes or
 * fails. The running flag blocks a second start until the countdown ends or stopTimer is called.
 * The listener list exists only while at least one listener is registered, and every notify method
 * checks it for null.
 */
package app.account.auth;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;

/**
 * 短信倒计时
 */

public class SmsTimer {
    /**
     * True from startTimer until completion, error or stopTimer.
     */
    private boolean running;
    private Disposable countdownDisposable;
    
    /**
     * Null whenever no listener is registered; it is created on the first add and dropped when it
     * becomes empty or on reset.
     */
    private List<TimerListener> listeners;

    private void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    private void notifyTick(long tick) {
        if (listeners != null) {
            for (TimerListener listener : listeners) {
                listener.onTick(tick);
            }
        }
    }

    private void notifyFinished() {
        if (listeners != null) {
            for (TimerListener listener : listeners) {
                listener.onFinished();
            }
        }
    }

    private void disposeTimer() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    public static SmsTimer getInstance(){
        return SmsTimer.SingletonHolder.INSTANCE;
    }

    private SmsTimer() {}

    /**
     * The JVM initializes the holder on the first getInstance, so exactly one instance is created,
     * and only when it is first needed.
     */
    private static final class SingletonHolder {
        static final SmsTimer INSTANCE = new SmsTimer();
    }

    private void onTimerTick(Long elapsedSeconds) throws Exception {
        // Elapsed 0 through 59 become 60 down to 1; for example, elapsed 12 gives 48.
        long countdownSeconds = (60 - elapsedSeconds);
        notifyTick(countdownSeconds);
    }

    private void onTimerError(Throwable throwable) throws Exception {
        running = false;
        notifyFinished();
    }

    private void onTimerDone() throws Exception {
        running = false;
        notifyFinished();
    }

    public void addListener(TimerListener timeListener){
        if (listeners == null) {
            listeners = new ArrayList<>(2);
        }

        // A listener added twice is stored once, so one remove is enough to detach it.
        if (!listeners.contains(timeListener)) {
            listeners.add(timeListener);
        }
    }

    public void removeListener(TimerListener timeListener){
        if (listeners != null) {
            listeners.remove(timeListener);
            if (listeners.size() == 0) {
                listeners = null;
            }
        }
    }

    public void startTimer(){
        // A running countdown is never restarted; call stopTimer first to begin again at 60.
        if(isRunning()) return;
        // Clears any leftover subscription before a new one is stored.
        disposeTimer();
        running = true;
        countdownDisposable = io.reactivex.Flowable
                .intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick, this::onTimerError, this::onTimerDone);
    }

    public boolean isRunning(){
        return running;
    }

    public void stopTimer(){
        // Stopping does not notify listeners; notifyFinished is called only from the error and
        // done handlers.
        running = false;
        disposeTimer();
    }

    public void reset(){
        // Unlike stopTimer, this also drops every listener.
        stopTimer();
        clearListeners();
    }

    public interface TimerListener {
        void onTick(long countdownSeconds);

        void onFinished();
    }
}
