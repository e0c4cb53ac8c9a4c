/*
 * Keeps a ride recording going in the background. It runs as a foreground service with a silent
 * notification and holds a partial wake lock. It schedules a periodic job for DaemonService and
 * runs a timer that reopens the launcher activity while the screen is off and no call is active. A
 * broadcast receiver feeds sensor readings, pause, continue and finish commands, and call state
 * into shared fields. Track writes are funnelled through message 1002 onto a background
 * HandlerThread. onCreate must run first, because it builds the tracker, the handler and the
 * notification channel that the later calls rely on.
 */
package com.elnoto.servers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;

import base.util.log.Logger;

import com.melvivan.aidl.riding.IRidingBinder;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.location.androidLocation.LocationPressionException;
import com.melvivan.location.androidLocation.LocationTracker;
import com.elnoto.R;
import com.elnoto.model.riding.tracker.RidingTracker;

import java.util.Timer;
import java.util.TimerTask;

public class SmartRidingService extends Service {
    private static final String TAG = SmartRidingService.class.getSimpleName();
    private Logger log = new Logger(TAG);
    private NotificationManager notificationManager;
    /**
     * Set in onCreate and cleared in onDestroy; volatile so the static isRunning() sees the
     * current value from any thread.
     */
    private static volatile SmartRidingService runningInstance;
    private JobScheduler jobScheduler;
    private PowerManager.WakeLock wakeLock;
    private HandlerThread handlerThread;
    /**
     * Bound to handlerThread's looper, so every writeTrackData queued through it runs off the main
     * thread; it becomes null in onDestroy, which is why callers check it first.
     */
    Handler handler;
    private Timer timer;
    /**
     * Written by call-state broadcasts on the main thread and read by the timer thread in
     * ScreenOffCheckTask.
     */
    private boolean callInProgress;
    private RidingEventReceiver eventReceiver;
    /**
     * True while a ride is being recorded; it guards start, continue and stop, decides whether
     * message 1002 writes anything, and is what the binder reports as running.
     */
    boolean ridingActive;
    RidingTracker ridingTracker;
    //启动类型
    private int pendingStartType = -1;
    /**
     * Last reading of each sensor, 0 until its first broadcast or when the extra is missing; both
     * are always passed together, so a cadence update resends the previous heart rate and vice
     * versa.
     */
    private int heartRate,cadence;


    /**
     * Bound clients get the binder below, which only reports pause state, running state and the
     * tracker's data mask.
     */
    @Override
    public IBinder onBind(Intent intent) {
        log.info("onBind");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.info("onCreate");
        runningInstance = this;
        ridingTracker = new RidingTracker();
        //当前的启动类型
        ridingTracker.init(getApplicationContext());
        // Read once, right after init, so the start type reflects the tracker's saved state at
        // creation; onStartCommand consumes it on the first non-daemon start.
        pendingStartType = ridingTracker.getStartType();
        handlerThread = new HandlerThread("ridingHandler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        // Only what == 1002 is handled, and the write happens only if ridingActive is still true
        // when the message is processed, not when it was sent.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int MSG_DATA_RIDING = 1002;
                if (msg.what == MSG_DATA_RIDING) {
                    if (ridingActive)
                        ridingTracker.writeTrackData();
                }
            }
        };
        // On O and later a notification needs its channel to exist; the id here must match the one
        // set in buildNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            NotificationChannel channel = new NotificationChannel("com.smart.riding.id", name, NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            channel.shouldShowLights();
            channel.setSound(null, null);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        log.info("onDestroy");
        super.onDestroy();
        // A location exception is only printed, so the rest of the teardown still runs.
        try {
            LocationTracker.getInstance().stopLocationUpdates();

        } catch (LocationPressionException e) {
            e.printStackTrace();
        }
        runningInstance = null;
        unregisterEventReceiver();
        releaseWakeLock();
        cancelTimer();
        // quitSafely lets messages that are already due finish before the looper stops; the
        // handler is then cleared of pending work and nulled so later posts are skipped.
        if (handlerThread != null)
            handlerThread.quitSafely();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * These calls arrive on binder threads and read ridingActive and the tracker without taking
     * the service lock.
     */
    private final IRidingBinder.Stub binder = new IRidingBinder.Stub() {
        @Override
        public boolean isPause() throws RemoteException {
            return ridingTracker.isPaused();
        }

        @Override
        public boolean isRunning() throws RemoteException {
            return ridingActive;
        }

        @Override
        public int getDataMask() throws RemoteException {
            return ridingTracker.getDataMask();
        }
    };



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Done before looking at the intent, so every start, including a sticky restart that
        // delivers a null intent, puts the service in the foreground.
        startForegroundNotification();
        if (intent != null) {
            //如果是从守护任务启动
            boolean isDaemonFlag = intent.getBooleanExtra("daemon_flag", false);
            // A start from the daemon job marks the ride active and queues one write
            // unconditionally; it does not reacquire the wake lock, timer or receiver.
            if (isDaemonFlag) {
                log.info("onStartCommand daemon_flag == true");
                ridingActive=true;
                //骑行数据计算
                Message message = Message.obtain();
                message.what = 1002;
                handler.sendMessage(message);
            } else {
                log.info("onStartCommand daemon_flag == false");
                // For example, type 1 marks the ride active and queues a write, type 3 marks it
                // active and registers the receiver, and any other value, including -1 after the
                // first start, changes nothing.
                switch (pendingStartType) {
                    case 1:
                        if(!ridingActive) {
                            ridingActive=true;
                            Message message = Message.obtain();
                            message.what = 1002;
                            handler.sendMessage(message);
                        }
                        break;
                    case 3:
                        if(!ridingActive) {
                            ridingActive=true;
                            registerEventReceiver();
                        }
                        break;
                    default:
                        break;
                }
                // Cleared so that later non-daemon starts do not reapply the start type read at
                // creation.
                pendingStartType = -1;
            }
        }
        // START_STICKY makes the system recreate the service after it is killed, then call this
        // with a null intent, which skips the block above.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        log.info("onUnbind");
        return super.onUnbind(intent);
    }



    /**
     *  取消检测屏幕的定时器
     */
    private synchronized void cancelTimer() {
        // cancel stops future runs, purge drops the cancelled task, and nulling lets
        // startScreenOffTimer create a fresh Timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }
    /** 继续骑行记录*/
    final synchronized void continueRiding() {
        // Reapplies every side effect of startRiding without calling startTracking, and only for a
        // ride already active; the wake lock is not acquired twice, the receiver is not registered
        // twice, the timer is replaced, and the job keeps id 1005.
        log.info("continueRidingWork ==" + ridingActive);
        if(ridingActive){
            ridingTracker.writeTrackData();
            acquireWakeLock();
            scheduleDaemonJob();
            startScreenOffTimer();
            registerEventReceiver();
        }
    }

    /**
     *   停止骑行记录
     */
    final synchronized void stopRiding() {
        // Drops the foreground state but neither unregisters the receiver nor stops the service,
        // so sensor and call broadcasts keep arriving.
        if (ridingActive) {
            ridingActive = false;
            releaseWakeLock();
            cancelTimer();
            cancelDaemonJob();
            stopForegroundService();
        }
    }

    /**
     * 开始骑行记录
     */
    final synchronized void startRiding() {
        log.info("startRidingWork=========");
        if(!ridingActive) {
                // The tracker's result decides everything: if startTracking returns false, no job,
                // timer, receiver or wake lock is set up.
                ridingActive=ridingTracker.startTracking();
                if (ridingActive) {
                    scheduleDaemonJob();
                    startScreenOffTimer();
                    registerEventReceiver();
                    acquireWakeLock();
                }
        }
    }

    /**
     *   取消心跳守护任务
     */
    private void cancelDaemonJob() {
        log.error("stopDaemon=====");
        // jobScheduler stays null until scheduleDaemonJob runs in this instance; cancelAll cancels
        // every job this app has scheduled, not only id 1005.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && jobScheduler != null) {
            log.info("stopDaemon --");
            jobScheduler.cancelAll();
        }
    }

    /**
     * 停止前台服务，将服务进程降级至后台
     */
    final void stopForegroundService() {
        log.info("停止前台服务");
        // Passing true also removes the notification; the service itself keeps running.
        stopForeground(true);
    }

    /**
     * 判断服务是否正在运行。
     */
    public static boolean isRunning() {
        return runningInstance != null;
    }

    /**
     * 注册骑行相关的传感器、运动状态和电话状态广播
     */
    private void registerEventReceiver() {
        // The null check keeps registration to one receiver; the field is reset only when
        // unregistering reports success.
        if (eventReceiver == null) {
            eventReceiver = new RidingEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO");
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO");
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO");
            filter.addAction("com.smartriding.finished.sport");
            filter.addAction("com.smartriding.pause.sport");
            filter.addAction("com.smartriding.continue.sport");
            filter.addAction("CALL_STATE_OFFHOOK_ACTION");
            filter.addAction("CALL_STATE_RINGING_ACTION");
            filter.addAction("CALL_STATE_IDLE_ACTION");
            eventReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
        }
    }

    /**
     *   每 30 秒检查一次：屏幕关闭且不在通话中时，将应用拉回前台。
     */
    private class ScreenOffCheckTask extends TimerTask {
        /**
         * Starts at task creation, so with the one-second timer period the first check happens
         * about 30 s later; for example runs at 1 s through 29 s do nothing and the run at 30 s
         * checks.
         */
        private long lastCheckTime = System.currentTimeMillis();

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            if (now - lastCheckTime >= 30 * 1000) {
                lastCheckTime = now;
                // The app is brought forward only when both conditions hold, so a ringing or
                // active call is never interrupted.
                if (!isScreenOn() && !callInProgress) {
                    launchAppInForeground();
                }
            }
        }
    }

    /**
     * 启动应用的启动页 Activity。
     */
    private void launchAppInForeground() {
        log.info("startAppForeground");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(getPackageName(), "com.elnoto.module.home.SplashActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The launcher intent is started only if some activity resolves it, and a failure from
        // startActivity is printed rather than thrown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class RidingEventReceiver extends SafeBroadcastReceiver {
        private RidingEventReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Either heart-rate action fills the same field, so whichever source broadcast
                // last wins.
                if ("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO".equals(action) ||"com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO".equals(action)) {
                    heartRate=intent.getIntExtra("com.livallsports_HEART_RATE_VALUE_KEY", 0);
                    if(ridingTracker!=null)
                    ridingTracker.updateSensorData(heartRate,cadence);
                } else if ("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO".equals(action)) {
                    cadence=intent.getIntExtra("com.livallsports_CADENCE_VALUE_KEY", 0);
                    if(ridingTracker!=null)
                        ridingTracker.updateSensorData(heartRate,cadence);
                } else if ("com.smartriding.finished.sport".equals(action)) {
                    // Finishing stops the screen check and the daemon job and queues a final write
                    // on the handler thread; ridingActive, the wake lock and the foreground
                    // notification are left as they are here.
                    cancelTimer();
                    cancelDaemonJob();
                    if(handler!=null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ridingTracker.writeTrackData();
                            }
                        });
                    }
                } else if ("com.smartriding.pause.sport".equals(action)) {
                    pauseRiding();
                } else if ("com.smartriding.continue.sport".equals(action)) {
                    // Continuing only queues message 1002, so data is written only if ridingActive
                    // is still true.
                    if(handler!=null) {
                        Message message = Message.obtain();
                        message.what = 1002;
                        handler.sendMessage(message);
                    }
                } else {
                    //其他都是Phone事件
                    switch (action) {
                        // Ringing and off-hook both count as a call in progress and idle clears
                        // it; this flag is what stops the timer from launching the app during
                        // calls.
                        case "CALL_STATE_IDLE_ACTION":
                            callInProgress = false;
                            break;
                        case "CALL_STATE_OFFHOOK_ACTION":
                        case "CALL_STATE_RINGING_ACTION":
                            callInProgress = true;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    private void unregisterEventReceiver() {
        // If unregistering fails the receiver is kept, so a later call can try again.
        if (eventReceiver != null && eventReceiver.unregisterBroadcastReceiver(getApplicationContext())) {
            eventReceiver = null;
        }
    }


    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // isInteractive exists from API 20; older versions fall back to the older isScreenOn call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isScreenOn();
        }
        return powerManager.isInteractive();
    }
    /**
     * Runs on the handler thread so it is ordered with queued track writes; if already paused only
     * the wake lock is released, otherwise tracking is switched off and the timer, job and
     * foreground state are dropped, while ridingActive stays true.
     */
    private void pauseRiding(){
        if(handler!=null){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isPause=ridingTracker.isPaused();
                    if(!isPause) {
                        ridingTracker.setTracking(false);
                        cancelTimer();
                        cancelDaemonJob();
                        stopForegroundService();
                    }
                    releaseWakeLock();
                }
            });
        }
    }
    /**
     * The system service is looked up once and cached in the field.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void startScreenOffTimer() {
        // Any existing timer is cancelled first so only one screen check runs; the task fires
        // immediately and then every 1000 ms.
        cancelTimer();
        timer = new Timer();
        TimerTask task = new ScreenOffCheckTask();
        timer.schedule(task, 0, 1000);
    }

    /**
     * 获取运动前台通知
     */
    private Notification buildNotification() {
        // make an Intent which we'll wrap in a PendingIntent
        // this is what we want to happen when a user clicks the notification
        Intent intent = new Intent("com.elnoto.module.home.HomeActivity");
        // Uses an implicit action intent with request code 0; FLAG_UPDATE_CURRENT makes a repeated
        // call reuse the same PendingIntent with the new extras.
        PendingIntent contentIntent =
                PendingIntent.getActivity(
                        getApplicationContext(), 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_UPDATE_CURRENT);
        androidx.core.app.i.c_2 builder = new androidx.core.app.i.c_2(getApplicationContext());
        builder.b(R.drawable.app_logo);
        builder.a(false);
        builder.c(true);
        builder.a(Notification.PRIORITY_HIGH);
        builder.a(contentIntent);
        builder.b(getResources().getString(R.string.channel_name));
        builder.c(getResources().getString(R.string.channel_name));
        builder.a(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.a("com.smart.riding.id");
        }
        return builder.a();
    }

    /**
     * 开启前台服务
     */
    private void startForegroundNotification() {
        log.info("开启前台服务");
        // The fixed id 1234 means each start command replaces the same notification instead of
        // adding another.
        startForeground(1234, buildNotification());
    }

    /**
     * 开启心跳守护任务，每 30 秒周期执行 DaemonService
     */
    private void scheduleDaemonJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
            // Reusing job id 1005 makes each call replace the earlier job instead of adding a
            // second one.
            JobInfo.Builder builder = new JobInfo.Builder(1005,
                    new ComponentName(getApplicationContext(), DaemonService.class));
            builder.setPeriodic(30 * 1000);
            int result = jobScheduler.schedule(builder.build());
            // The result is only logged; a failed schedule does not stop the ride from starting.
            if (result <= 0) {
                log.info("fail scheduler job==" + result);
            } else {
                log.info("success scheduler job==" + result);
            }
        }
    }

    /**
     * 唤醒锁
     */
    private void acquireWakeLock() {
        log.debug("acquireWakeLock ============== ");
        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) return;
            // The lock is created once and reused; the isHeld check keeps this counted lock from
            // being acquired twice, so one release frees it, and it has no timeout, so it stays
            // held until releaseWakeLock.
            if (wakeLock == null) {
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放唤醒锁
     */
    final synchronized void releaseWakeLock() {
        log.debug("releaseWakeLock ============== ");
        // After releasing, the field is nulled so the next acquireWakeLock creates a new lock.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }
}
