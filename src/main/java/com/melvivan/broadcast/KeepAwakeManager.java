/*
 * Runs a callback periodically through a chain of one-shot wake-up alarms. start registers a local
 * receiver for "com.elnetro.awake_action" and schedules an alarm to fire immediately; the alarm's
 * PendingIntent targets KeepAwakeBroadcastReceiver. When the local action arrives, onAwakeAlarm
 * arms the next alarm interval milliseconds later. If the screen is off it takes a 15-second
 * screen wake lock and calls the callback; with the screen on it calls the callback only when
 * notifyAlways is set. stop undoes start: it releases the lock, unregisters the receiver, cancels
 * the alarm and clears the callback.
 */
package com.melvivan.broadcast;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;

import app.util3.AndroidUtils;
import app.util3.Logger2;

public class KeepAwakeManager {
    private Logger2 logger = new Logger2("KeepAwakeHandle");
    private AlarmManager alarmManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Created once in the constructor through the overridable createReceiver; it is registered
     * only by start.
     */
    protected final SafeLocalBroadcastReceiver localReceiver;
    private AwakeCallback awakeCallback;
    /**
     * Kept so start can put the callback back after stop has cleared awakeCallback.
     */
    private final AwakeCallback initialCallback;
    private boolean notifyAlways; // 是否常态回调
    private boolean started;
    private long interval; //定时间隔时间

    /**
     * @param callback will callback invoke without screen on ;
     *                 默认 5分钟
     */
    public KeepAwakeManager(AwakeCallback callback) {
        // 5 * 60 * 1000 = 300000 ms.
        this(callback, 5 * 60 * 1000, false);
    }

    /**
     * @param callback     will callback invoke without screen on;
     * @param interval     alarm interval in milliseconds;
     * @param notifyAlways notify callback always;
     */
    public KeepAwakeManager(AwakeCallback callback, long interval, boolean notifyAlways) {
        awakeCallback = callback;
        initialCallback = callback;
        this.notifyAlways = notifyAlways;
        alarmManager = (AlarmManager) ElnetroApp.appContext.getSystemService(Context.ALARM_SERVICE);
        localReceiver = createReceiver();
        this.interval = interval;
    }

    /**
     * 获取当前 Alarm
     */
    private PendingIntent getAlarmIntent() {
        // A new PendingIntent is built on every call. Because the request code, component and
        // action match, Android resolves it to the same pending intent, so cancelAlarm cancels the
        // alarm that scheduleAlarm set.
        return createPendingIntent();
    }

    /**
     * 日程设置
     */
    private void scheduleAlarm() {
        PendingIntent intent = getAlarmIntent();
        if (alarmManager != null) {
            // The trigger time is the current elapsed time, so the first alarm fires at once.
            // setAndAllowWhileIdle is one-shot, so later alarms come only from onAwakeAlarm.
            alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), intent);
        }
    }

    /**
     * 取消Alarm
     */
    private void cancelAlarm() {
        PendingIntent intent = getAlarmIntent();
        if (alarmManager != null) {
            alarmManager.cancel(intent);
        }
    }

    protected PendingIntent createPendingIntent() {
        Intent intent = new Intent(ElnetroApp.appContext, KeepAwakeBroadcastReceiver.class);
        intent.setAction(ElnetroApp.appContext.getPackageName() + ".keep.awake." +
                "action");
        return PendingIntent.getBroadcast(ElnetroApp.appContext, 3000, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 创建接收器
     */
    protected SafeLocalBroadcastReceiver createReceiver() {
        return new AwakeReceiver();
    }

    /**
     * 广播接收注册
     */
    protected void registerReceiver() {
        // 广播接收
        IntentFilter filter = new IntentFilter("com.elnetro.awake_action");
        localReceiver.registerLocalReceiver(ElnetroApp.appContext, filter);
    }

    /**
     * 闹钟唤醒事件
     */
    protected void onAwakeAlarm() {
        PendingIntent intent = getAlarmIntent();
        // The next alarm is armed before the callback runs; with the default 300000 ms, it is due
        // about five minutes after this one.
        alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
                interval, intent);
        // With the screen off, the lock and callback always run; with the screen on, the callback
        // runs only if notifyAlways is set.
        if (!AndroidUtils.isScreenOn(ElnetroApp.appContext)) {
            acquireWakeLock();
            if (awakeCallback != null) {
                awakeCallback.awakeFunc();
            }
        } else {
            if (notifyAlways && awakeCallback != null) {
                awakeCallback.awakeFunc();
            }
        }
    }

    /**
     * 唤醒接收器
     */
    private final class AwakeReceiver extends SafeLocalBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action is rejected here, since a switch on a null String throws
            // NullPointerException.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "com.elnetro.awake_action":
                    onAwakeAlarm();
                    break;
                default:
                    break;
            }
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        logger.log("acquireWakeLock ============== ");
        try {
            PowerManager mgr = (PowerManager) ElnetroApp.appContext.getSystemService(Context.POWER_SERVICE);
            if (mgr == null) return;
            // The lock is created once and reused. With reference counting off, a single release
            // frees it however many times it was acquired.
            if (wakeLock == null) {
                // 点亮屏幕的唤醒锁
                int mode = PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
                wakeLock = mgr.newWakeLock(mode, "KeepAwakeHandle");
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld()) {
                logger.log("acquire ============== ");
                // The 15000 ms timeout lets the lock release itself. A lock that is already held
                // is not extended.
                wakeLock.acquire(15000);
            } else {
                logger.log("acquire Held============== ");
            }
        } catch (Exception e) {
            // Exceptions are swallowed, so the callback in onAwakeAlarm still runs after a failed
            // acquire.
            e.printStackTrace();
        }
    }

    /**
     * 释放锁定
     */
    private void releaseWakeLock() {
        logger.log("releaseWakeLock ============== ");
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // Clearing the field makes the next acquire create a fresh lock.
        wakeLock = null;
    }

    /**
     * 唤醒回调
     */
    public interface AwakeCallback {
        void awakeFunc();
    }


    public void start() {
        // Repeated start calls while running do nothing, so the receiver is never registered
        // twice.
        if (started) {
            return;
        }
        started = true;
        awakeCallback = initialCallback;
        registerReceiver();
        scheduleAlarm();
    }

    public void stop() {
        if (!started) {
            return;
        }
        releaseWakeLock();
        localReceiver.unregisterLocalReceiver(ElnetroApp.appContext);
        cancelAlarm();
        // The callback is dropped here; start restores it when the instance is restarted.
        awakeCallback = null;
        started = false;
    }
}
