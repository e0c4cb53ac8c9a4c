/*
 * Runs a foreground Android service of location type that keeps a ride recording going while the
 * app is in the background. Bound clients, start intents and broadcasts become messages or posts
 * on one background HandlerThread, which starts, resumes or pauses the RidingFacade tracker, so
 * those steps run one after another. While riding it holds both alert objects, keeps battery and
 * BLE/call-state receivers registered, schedules a periodic job below Android 12 and, when a flag
 * is set, runs a timer that brings the splash screen forward after 30 s in the background. Binder,
 * main, handler and timer threads all share the riding flag, the timer and the cached sensor
 * values.
 */
package com.melvivan.servers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingBinder;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.IRidingStatusCallback;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.engine.riding.BatteryBroadcastReceiver;
import com.melvivan.engine.riding.LowBatteryMonitor;
import com.melvivan.location.androidLocation.AndroidLocationKit;
import com.melvivan.location.androidLocation.LocationPressionException;
import com.melvivan.module.home.ElnetroSplashActivity;
import com.elnoto.R;

import riding.RidingFacade;

import java.util.Timer;
import java.util.TimerTask;

import app.util3.ActivityStack;
import app.util3.AppStateUtils;
import app.util3.ContactAlert;
import app.util3.Logger2;
import app.util3.VoiceAlert;

public class RidingService extends Service {
    private static final String logTag = "RidingService";
    /**
     * True while a ride is active or being resumed; volatile because binder threads, the main
     * thread and the handler thread all read and write it.
     */
    private volatile boolean riding;
    private RidingFacade ridingTracker;
    private VoiceAlert wakeLock;//prevent phone sleep
    private ContactAlert daemonWakeLock;
    private BatteryBroadcastReceiver batteryReceiver;

    private Logger2 logger = new Logger2(logTag);
    private boolean foregroundStarted;
    private RidingBroadcastReceiver bleReceiver;
    /**
     * Recorder status read once in onCreate; onStartCommand consumes it and resets it to -1, so
     * only the first non-daemon start command acts on it.
     */
    private int startState = -1;
    private Timer timer;//daemon riding timer
    private JobScheduler jobScheduler;
    /**
     * Last heart rate and cadence received, cached so that each sensor update can be sent to the
     * tracker together with the other value.
     */
    private int heartRate;
    private int cadence;
    private HandlerThread handlerThread;
    private Handler handler;
    private NotificationManager notificationManager;
    /**
     * Set by the call-state broadcasts; while true, the daemon timer does not bring the app
     * forward.
     */
    private boolean inCall;
    //is have a unfinished recording?
    private boolean unfinishedRecordExists;
    /**
     * Static reference set in onCreate and cleared in onDestroy; isRunning reports whether a
     * service object currently exists.
     */
    private static volatile RidingService instance;//is running?
    public static boolean isRunning() {
        return instance != null;
    }
    /**
     * permission check
     *
     * @param context Context
     * @return true if the permission is gotten;false if not get
     */
    public static boolean ensureLocationPermission(Context context) {
        // An Activity is needed to show the permission dialog, so a non-Activity context is
        // swapped for the top Activity if one exists.
        Context targetContext = context;
        if (!(targetContext instanceof Activity)) {
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            if (topActivity != null) {
                targetContext = topActivity;
            }
        }
        // Below API 34 the method grants without any check, but the context swap above has already
        // happened.
        if (Build.VERSION.SDK_INT < 34) {
            return true;
        }
        // Both coarse and fine location must report 0 (PERMISSION_GRANTED); if either is missing,
        // the method requests both with request code 100 and returns false. With no Activity
        // available it only returns false.
        if (ContextCompat.checkSelfPermission(targetContext, "android.permission.ACCESS_COARSE_LOCATION") == 0 && ContextCompat.checkSelfPermission(targetContext, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            return true;
        }
        if (targetContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) targetContext, new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"}, 100);
        }
        return false;
    }
    public static void start(Context ctx, boolean daemonFlag) {
        if (ensureLocationPermission(ctx)) {
            Intent startIntent = new Intent(ctx.getApplicationContext(), RidingService.class);
            startIntent.putExtra("daemon_flag", daemonFlag);
            // Any exception from starting the service is swallowed, so the caller gets no sign
            // that the start failed.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.startForegroundService(startIntent);
                } else {
                    ctx.startService(startIntent);
                }
            } catch (Exception ignored) {
            }
        }
    }



    /**
     * Builds the alert objects, notification channel, tracker and worker thread, then posts the
     * unfinished-record refresh. The refresh is posted first, so it runs on the handler before any
     * start or resume message sent later from onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        logger.info("onCreate");
        RidingService.instance = this;
        foregroundStarted = false;


        wakeLock = new VoiceAlert(getApplicationContext());
        daemonWakeLock = new ContactAlert(getApplicationContext());
        wakeLock.init(true);
        daemonWakeLock.init(true);

        //channel notify
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID must match the one in buildNotification; on O and later, a
            // notification on a channel that does not exist is not shown. Low importance and a
            // null sound keep the ongoing notification silent.
            NotificationChannel channel = new NotificationChannel("com.elnetro.riding.id", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);//是否显示角标
            channel.shouldShowLights();
            channel.setSound(null, null);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(channel);
        }

        //init riding tracker
        ridingTracker = new RidingFacade();
        ridingTracker.init(getApplicationContext());
        // The status is read right after init so that onStartCommand can decide whether to resume
        // a recording.
        startState = ridingTracker.getRecorderStatus();

        //init worker thread
        handlerThread = new HandlerThread("ridingHandler", Process.THREAD_PRIORITY_BACKGROUND);
        // One looper thread at background priority runs start, resume and pause in the order they
        // arrive. Message 1000 starts, 1001 stops and 1002 resumes.
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1000: {
                        startRidingWork();
                    }
                    break;
                    case 1001: {
                        stopRidingWork();
                    }
                    break;
                    case 1002: {
                        resumeRidingWork();
                    }
                    break;
                    default:
                        break;
                }
            }
        };

        handler.post(()->refreshUnfinishedRecordSafely());


    }
    /**
     * Runs the refresh on the handler thread; if the content-provider call throws, the flag keeps
     * its last value (false at first).
     */
    private void refreshUnfinishedRecordSafely() {
        try {
            refreshUnfinishedRecord();
        } catch (Exception ignored) {
        }
    }

    private void refreshUnfinishedRecord() {
        Uri uri = WorkoutContentProvider.prefersUri;
        ContentValues contentValues = new ContentValues();
        // The prefers uri writes nothing: it answers 1 when the foreground-start preference is
        // on and -1 when it is off, which is what the broadcast below also switches.
        int count = getContentResolver().update(uri, contentValues, null, null);
        // A count of 1 sets the flag, and 0 or -1 clears it; startNewTimer only creates the timer
        // when it is set.
        this.unfinishedRecordExists = count > 0;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind");
        return this.binder;
    }

    /**
     * The foreground state is reset before startForegroundService, so startForeground is called on
     * every start command, including a restart with a null intent under START_STICKY. That call is
     * required after startForegroundService on O and later.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //start foreground service
        foregroundStarted = false;
        startForegroundService();

        if (intent != null) {
            boolean daemonFlag = intent.getBooleanExtra("daemon_flag", false);
            // A daemon start sets riding before posting 1002, because resumeRidingWork does
            // nothing unless riding is already true.
            if (daemonFlag) {
                logger.info("onStartCommand daemon_flag == true");
                riding = true;
                Message msg = Message.obtain();
                msg.what = 1002;
                handler.sendMessage(msg);
            } else {
                logger.info("onStartCommand daemon_flag == false");
                // Status 1 resumes the full recording. Status 3 only marks riding and registers
                // the receiver, without calling continueRiding. The !riding guard stops a repeated
                // start command from resuming twice.
                if (startState == 1) {
                    if (!riding) {
                        riding = true;
                        Message msg = Message.obtain();
                        msg.what = 1002;
                        handler.sendMessage(msg);
                    }
                } else if (startState == 3) {
                    if (!riding) {
                        riding = true;
                        registerBleReceiver();
                    }
                }
                startState = -1;
            }
        }
        return Service.START_STICKY;
    }

    /**
     * Runs on the handler thread through schedulePause. It pauses the tracker, drops the timer and
     * releases both alerts. The riding flag stays true, so a later 1002 can resume.
     */
    private void pauseRidingWork() {
        ridingTracker.pauseRiding();
        stopTimer();
        releaseWakeLock();
    }


    /**
     * start the timer,check daemon service check
     */
    private synchronized void startNewTimer() {
        logger.verbose("startNewTimer==" + unfinishedRecordExists);
        // With the flag off, no timer is created, and any timer already running is not stopped
        // here. Synchronized with stopTimer so the timer field is never swapped while another
        // thread cancels it.
        if (unfinishedRecordExists) {
            //cancel the timer if there is
            stopTimer();
            //create a new time
            timer = new Timer();
            DaemonCheckTask task = new DaemonCheckTask();
            // Ticks every second from now; the task itself makes sure it acts only every 30 s.
            timer.schedule(task, 0L, 1000L);
        }
    }

    /**
     * Example: if the task is created at t=0, ticks at 1 s to 29 s do nothing. The tick at 30 s
     * resets lastCheckTime and launches the splash screen only if the screen is off, no call is
     * active and the app is in the background. The next check is then at about 60 s.
     */
    private class DaemonCheckTask extends TimerTask {
        private long lastCheckTime;

        DaemonCheckTask() {
            lastCheckTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            long duration = System.currentTimeMillis() - lastCheckTime;
            if (duration >= 30000) {
                lastCheckTime = System.currentTimeMillis();
                if (!isScreenInteractive() && !inCall && AppStateUtils.isBackground(getApplicationContext(), getPackageName())) {
                    launchSplashActivity();
                }
            }
        }
    }

    /**
     * If PowerManager is unavailable, the method answers true, which stops the timer from
     * launching the splash screen.
     */
    private boolean isScreenInteractive() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            return powerManager.isInteractive();
        }
        return true;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an Activity from a Service context. Checking
     * resolveActivity first avoids ActivityNotFoundException, and any other start failure is
     * ignored.
     */
    private void launchSplashActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(getApplicationContext(), ElnetroSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * cancel stops future runs (a run already in progress finishes), and purge drops the cancelled
     * task. Clearing the field lets startNewTimer create a new timer.
     */
    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Sets both alert objects held with no timeout. releaseWakeLock is the only place that clears
     * them, so every start or resume path must be balanced by a stop, pause or onDestroy.
     */
    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        logger.debug("acquireWakeLock ============== ");
        try {
            daemonWakeLock.setHeld(true);
            wakeLock.setHeld(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void releaseWakeLock() {
        logger.debug("releaseWakeLock ============== ");
        try {
            daemonWakeLock.setHeld(false);
            wakeLock.setHeld(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs service destruction
     */
    @Override
    public void onDestroy() {
        // Location is stopped and instance is cleared first, so isRunning turns false before the
        // receivers, alerts, timer and worker thread are torn down.
        super.onDestroy();
        try {
            AndroidLocationKit.getInstance().stopLocation();
        } catch (LocationPressionException e) {
            e.printStackTrace();
        }
        RidingService.instance = null;
        unregisterBatteryMonitor();
        unregisterBleReceiver();
        releaseWakeLock();
        stopTimer();
        // quitSafely lets queued messages whose time has come finish. After that, the handler
        // field is set to null so that receiver branches which check it stop posting.
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        stopTimer();
    }

    /**
     * Uses notification ID 12349. From Q on, the location type is passed, matching a service that
     * tracks location. The flag stops a second startForeground inside one start command.
     */
    private void startForegroundService() {
        if (!foregroundStarted) {
            logger.info("开启前台服务");
            foregroundStarted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(12349, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(12349, buildNotification());
            }
        }
    }

    private void stopForegroundService() {
        logger.info("停止前台服务");
        if (foregroundStarted) {
            foregroundStarted = false;
            // Passing true also removes the ongoing notification.
            stopForeground(true);
        }
    }

    /**
     * The tap action is an implicit Intent with this action string. FLAG_IMMUTABLE is required for
     * PendingIntents on Android 12 and later. FLAG_ONGOING_EVENT keeps the notification from being
     * swiped away.
     */
    private Notification buildNotification() {
        Intent splashIntent = new Intent("com.melvivan.module.home.HomeActivity");
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, splashIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "com.elnetro.riding.id");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setContentIntent(pendingIntent);
        String appName = getResources().getString(R.string.app_name);
        builder.setContentText(appName);
        builder.setContentTitle(appName);
        builder.setWhen(System.currentTimeMillis());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("com.elnetro.riding.id");
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Runs on the handler thread for message 1000. riding becomes the tracker's result, so if
     * startRiding fails, nothing else is set up and a later start can try again.
     */
    private void startRidingWork() {
        logger.info("startRidingWork=========");
        if (!riding) {
            riding = ridingTracker.startRiding();
            if (riding) {
                scheduleDaemonJob();
                startNewTimer();
                registerBleReceiver();
                acquireWakeLock();
                startBatteryMonitor();
            }
        }
    }

    /**
     * 重新启动时，继续原来的服务
     */
    private void resumeRidingWork() {
        // Runs for message 1002 and acts only if riding is already true. Callers set it first,
        // except the continue broadcast, which resumes only if riding was never cleared.
        logger.info("continueRidingWork ==" + riding);
        if (riding) {
            ridingTracker.continueRiding();
            acquireWakeLock();
            scheduleDaemonJob();
            startNewTimer();
            registerBleReceiver();
            startBatteryMonitor();
        }
    }

    /**
     * Synchronized because it is called directly on a binder thread as well as through the
     * handler. The BLE receiver stays registered, so the finish and continue broadcasts still
     * arrive until onDestroy.
     */
    private synchronized void stopRidingWork() {
        if (riding) {
            riding = false;
            releaseWakeLock();
            stopTimer();
            stopDaemon();
            unregisterBatteryMonitor();
            stopForegroundService();
        }
    }


    /**
     * The null check keeps a single registered battery receiver across repeated resumes.
     */
    private void startBatteryMonitor() {
        //register the battery broadcast receiver
        if (batteryReceiver == null) {
            LowBatteryMonitor monitor = new LowBatteryMonitor(getApplicationContext());
            batteryReceiver = new BatteryBroadcastReceiver(monitor);
            batteryReceiver.register(this);
        }
    }

    private void unregisterBatteryMonitor() {
        if (batteryReceiver != null) {
            batteryReceiver.unregister(RidingService.this);
            batteryReceiver = null;
        }
    }

    //注册广播，接收蓝牙回调
    private void registerBleReceiver() {
        // The null check prevents double registration. One receiver handles sensor data, sport
        // pause, continue and finish commands, call state, and the foreground-flag change.
        if (bleReceiver == null) {
            bleReceiver = new RidingBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO");
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO");
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO");
            filter.addAction("com.livallsports.ble.data.EVENT_BLE_AMSU_DATA_INFO");
            filter.addAction("com.livallsports.finished.sport");
            filter.addAction("com.livallsports.pause.sport");
            filter.addAction("com.livallsports.continue.sport");

            filter.addAction("CALL_STATE_OFFHOOK_ACTION");
            filter.addAction("CALL_STATE_RINGING_ACTION");
            filter.addAction("CALL_STATE_IDLE_ACTION");

            filter.addAction("action_riding_start_foreground");
            bleReceiver.registerBroadcastReceiver(getApplicationContext(), filter);
        }
    }

    private void unregisterBleReceiver() {
        if (bleReceiver != null) {
            // The field is cleared only if unregistering succeeds, so a failed attempt leaves the
            // receiver to be tried again in onDestroy.
            boolean result = bleReceiver.unregisterBroadcastReceiver(getApplicationContext());
            if (result) {
                bleReceiver = null;
            }
        }
    }

    /**
     * The pause is posted instead of run inline, so tracker calls stay on the handler thread in
     * order with start and resume.
     */
    private void schedulePause() {
        if (handler != null) {
            handler.post(()->pauseRidingWork());
        }
    }

    private class RidingBroadcastReceiver extends SafeBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case "com.livallsports.ble.data.EVENT_BLE_HEART_RATE_DATA_INFO":
                    case "com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO": {
                        // Both heart-rate sources write the same field and send it together with
                        // the cached cadence; a missing extra counts as 0.
                        heartRate = intent.getIntExtra("com.livallsports_HEART_RATE_VALUE_KEY", 0);
                        if (ridingTracker != null) {
                            ridingTracker.configureRecorder(heartRate, cadence, 0, 0);
                        }
                    }
                    break;
                    case "com.livallsports.ble.data.EVENT_BLE_AMSU_DATA_INFO": {
                        heartRate = intent.getIntExtra("com.livallsports_HEART_RATE_VALUE_KEY", 0);
                        int amsu_br = intent.getIntExtra("com.livallsports.ble.data.EVENT_BLE_AMSU_BR", 0);
                        int amsu_hrv = intent.getIntExtra("com.livallsports.ble.data.EVENT_BLE_AMSU_HRV", 0);
                        if (ridingTracker != null) {
                            // AMSU updates send cadence as 0, while the cached cadence field is
                            // left unchanged.
                            ridingTracker.configureRecorder(heartRate, 0, amsu_br, amsu_hrv);
                        }
                    }
                    break;
                    case "com.livallsports.ble.data.EVENT_BLE_CADENCE_DATA_INFO": {
                        cadence = intent.getIntExtra("com.livallsports_CADENCE_VALUE_KEY", 0);
                        if (ridingTracker != null) {
                            ridingTracker.configureRecorder(heartRate, cadence, 0, 0);
                        }
                    }
                    break;
                    case "action_riding_start_foreground": {
                        boolean foregroundState = intent.getBooleanExtra("riding_start_foreground", false);
                        // Acts only when the value changes: true starts the 30 s check timer and
                        // false cancels it.
                        if (unfinishedRecordExists != foregroundState) {
                            logger.verbose("startAppForeground change ==" + foregroundState);
                            unfinishedRecordExists = foregroundState;
                            if (foregroundState) {
                                startNewTimer();
                            } else {
                                stopTimer();
                            }
                        }
                    }
                    break;
                    case "com.livallsports.pause.sport": {
                        schedulePause();
                    }
                    break;
                    case "com.livallsports.continue.sport": {
                        // Sends 1002 without setting riding, so this resumes only if riding is
                        // still true, for example after a pause.
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = 1002;
                            handler.sendMessage(msg);
                        }
                    }
                    break;
                    case "com.livallsports.finished.sport": {
                        // The timer and the periodic job are stopped at once on the receiving
                        // thread. The tracker pause and stopSelf are posted, so they run after any
                        // work already queued.
                        stopTimer();
                        stopDaemon();
                        if (handler != null) {
                            handler.post(()->finishRidingService());
                        }
                    }
                    break;

                    // Ringing and off-hook both count as in a call; only the idle action clears
                    // it.
                    case "CALL_STATE_OFFHOOK_ACTION":
                        inCall = true;
                        break;
                    case "CALL_STATE_RINGING_ACTION":
                        inCall = true;
                        break;
                    case "CALL_STATE_IDLE_ACTION":
                        inCall = false;
                        break;

                    default:
                        break;

                }
            }
        }

        /**
         * stopSelf leads to onDestroy, which unregisters the receivers and ends the worker thread.
         * If ridingTracker were null, the service would not be stopped here.
         */
        private void finishRidingService() {
            if (ridingTracker != null) {
                ridingTracker.pauseRiding();
                stopForegroundService();
                stopSelf();
            }
        }
    }

    //交给JobService守护
    private void scheduleDaemonJob() {
        // The job is scheduled only below Android 12 (API 31). If scheduling throws, jobScheduler
        // is set to null, so stopDaemon then does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            try {
                jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo.Builder builder;
                builder = new JobInfo.Builder(1005, new ComponentName(getApplicationContext(), DaemonService.class));
                long intervalMillis = 30 * 1000;
                builder.setPeriodic(intervalMillis);
                int jobRes = jobScheduler.schedule(builder.build());
                // schedule returns RESULT_SUCCESS (1) or RESULT_FAILURE (0), so any value of 0 or
                // less is logged as a failure.
                if (jobRes <= 0) {
                    logger.info("fail scheduler job==" + jobRes);
                } else {
                    logger.info("success scheduler job==" + jobRes);
                }
            } catch (Exception e) {
                jobScheduler = null;
            }
        }
    }

    private void stopDaemon() {
        logger.verbose("stopDaemon=====");
        if (jobScheduler != null) {
            // cancelAll cancels every job this app has scheduled, not only job 1005.
            jobScheduler.cancelAll();
        }
    }

    //call back
    private final IRidingBinder.Stub binder = new IRidingBinder.Stub() {
        // Only queues message 1000 and returns at once; the caller learns the outcome through the
        // status callback, not through this call.
        @Override
        public void startRiding() {
            Message msg = Message.obtain();
            msg.what = 1000;
            handler.sendMessage(msg);
        }

        @Override
        public long stopRiding() {
            // Runs on the binder thread. The record ID is taken from the tracker before the
            // service state is torn down, and the foreground notification is removed.
            long recordId = ridingTracker.stopRiding();
            stopRidingWork();
            return recordId;
        }

        @Override
        public void continueRiding() {
            // riding is set before 1002 is queued so that resumeRidingWork acts. The guard stops a
            // second call from queuing another resume.
            if (!riding) {
                riding = true;
                Message msg = Message.obtain();
                msg.what = 1002;
                handler.sendMessage(msg);
            }
        }

        @Override
        public int registGpsLevelCallback(IGpsLevelCallback cb) {
            // Each register method returns an int cookie, which is passed back to the matching
            // unregister method.
            return ridingTracker.registerGpsCallback(cb);
        }

        @Override
        public void unregistGpsLevelCallback(int cookie) {
            ridingTracker.unregisterGpsCallback(cookie);
        }

        @Override
        public int registMetaCallback(IRidingMetaCallback cb) {
            return ridingTracker.registerMetaCallback(cb);
        }

        @Override
        public void unregistMetaCallback(int cookie) {
            ridingTracker.unregisterMetaCallback(cookie);
        }

        @Override
        public RidingMetaBean getCurrMetaData() {
            return ridingTracker.getCurrMetaData();
        }

        @Override
        public int getCurrGpsLevel() {
            return ridingTracker.getCurrGpsLevel();
        }

        @Override
        public int registRidingStatusChangeCallback(IRidingStatusCallback cb) {
            return ridingTracker.registerStatusCallback(cb);
        }

        @Override
        public void unregistRidingStatusChangeCallback(int cookie) {
            ridingTracker.unregisterStatusCallback(cookie);
        }

        @Override
        public long getUnfinishedRecord() {
            // Returns the tracker's current record ID.
            return ridingTracker.getRecordId();
        }
    };

}
