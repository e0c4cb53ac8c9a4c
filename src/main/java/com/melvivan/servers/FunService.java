/*
 * Runs a long-lived background service that ties together location fixes, weather caching, app
 * background/foreground broadcasts, a foreground notification, a wake lock and WorkManager jobs.
 * onCreate creates the notification channel and a background handler thread, and onStartCommand
 * then runs initializeOnce and, when the intent allows it, initAfterPermission. Each location fix
 * reaches onReceiveLocation, which either reapplies nearby cached weather or calls requestWeather;
 * that request's JSON reply goes through parseWeatherInfo into WeatherManager. Broadcasts from
 * AppStatusReceiver show or hide the foreground notification and hold or release the wake lock.
 * onDestroy unregisters the listeners, cancels work and quits the handler thread.
 */
package com.melvivan.servers;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.music.MusicDataManager;
import app.music.MusicPlayerClient;
import app.music.MusicScanner;

import com.melvivan.aidl.BinderPool;
import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.broadcast.PowerSaveMonitor;
import com.melvivan.broadcast.SafeLocalBroadcastReceiver;
import com.melvivan.engine.riding.WeatherManager;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.engine.riding.voice.WorkoutVoiceFeedback;
import com.melvivan.engine.workers.CommWorker;
import com.melvivan.engine.workers.SosStatementWorker;
import com.melvivan.engine.workers.UpdateWeatherWorker;
import com.melvivan.entities.ErrorData;
import com.melvivan.entities.WeatherBean;
import com.melvivan.location.baiduLocation.AppLocationListener;
import com.melvivan.location.baiduLocation.BaiduLocationService;
import com.melvivan.location.bean.AppLocationBean;
import com.melvivan.location.log.CLog;
import com.melvivan.model.WeatherInfo;
import com.melvivan.module.home.HomeActivity;
import com.netease.chatroom.ChatRoomUtils;

import io.agora.rtc.R;

import app.user.UserProfile;

import app.remote.ApiClient;
import app.im.NimChatManager;
import app.executor.AppExecutors;
import app.badge.AnalyticsEvents;
import app.badge.ErrorUploadScheduler;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import util.WakeLockHelper;
import geofence.GeoFenceManager;
import app.config.AppFlags;
import net.melsatia.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class FunService extends Service implements AppLocationListener, NetworkStatus.StatusListener {
    public static boolean enabled = true;
    public static boolean active = false;
    private Logger2 logger = new Logger2("FunService");

    /**
     * Bound to handlerThread's looper in initHandlerThread and set to null by releaseHandler, so
     * tasks posted after teardown are skipped by the callers that check for null.
     */
    private Handler handler;
    private BaiduLocationService locationService;
    /**
     * Guards initializeOnce and is never reset, so repeated onStartCommand calls do not register
     * receivers, listeners or workers twice.
     */
    private boolean initialized = false;
    /**
     * Guards initAfterPermission in the same way; it is set before the handler check, so a skipped
     * heartbeat is not retried later.
     */
    private boolean weatherInitialized;
    private AppStatusReceiver appStatusReceiver;
    private WakeLockHelper wakeLock;
    private NotificationManager notificationManager;
    /**
     * True while a weather call is in flight, so fixes that arrive meanwhile are dropped rather
     * than queued; every callback path and the synchronous catch clear it.
     */
    private boolean weatherRequesting;
    /**
     * Records whether startForeground succeeded, so starting or stopping the notification twice
     * has no effect.
     */
    private boolean foregroundStarted;
    private HandlerThread handlerThread;
    /**
     * Set at the start of onDestroy and cleared by a normal onStartCommand; AppStatusReceiver
     * ignores broadcasts while it is true.
     */
    private boolean destroying;
    private WorkoutVoiceFeedback voiceFeedback;
    /**
     * ID of the CommWorker request, kept so cancelCommWork can cancel it by ID.
     */
    private UUID commWorkId;

    private void initVoiceFeedback() {
        voiceFeedback = new WorkoutVoiceFeedback(getApplicationContext());
    }

    /**
     * Relies on onCreate having already created handler, because handler.post below is called
     * without a null check.
     */
    private void initializeOnce() {
        if (initialized) return;
        logger.info("initializer========== ");
        initialized = true;
        registerAppStatusReceiver();
        PowerSaveMonitor.getInstance().startMonitoring(getApplicationContext());
        initVoiceFeedback();
        // Binder pool and network-status setup run on the handler thread, not on the main thread
        // that calls onStartCommand.
        handler.post(this::initBinderPool);
        ErrorUploadScheduler.getInstance().uploadPendingErrors();
        enqueueCommWorkers();
        // This only registers the listener; fixes start arriving once requestLocationUpdate calls
        // start().
        startLocationService();
    }

    /**
     * Role sync is skipped while offline; onConnected performs it once the network comes back.
     */
    private void syncUserRoleWhenOnline() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            UserProfile.getInstance().syncUserRole();
        }
    }

    private void initBinderPool() {
        NetworkStatus.getInstance().init(getApplicationContext());
        BinderPool.getInstance(getApplicationContext()).createBinderPool();
    }

    private void requestLocationUpdate() {
        // Does nothing until startLocationService has run or while coarse location permission is
        // missing; onReceiveLocation stops the service after one fix, so each call yields at most
        // one fix.
        if (locationService != null
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            CLog.logDebug("startLocationUpdateWeatherInfo FunService UpdateWeatherWorker=====>");
            locationService.start();
        }
    }

    private void parseWeatherInfo(String resp, double lat, double lon) {
        // Rejects bodies that are not a JSON object before parsing, for example an empty reply or
        // an HTML error page, which fail the startsWith("{") test.
        if (TextUtils.isEmpty(resp)
                || !resp.startsWith("{")
                || !resp.endsWith("}")) {
            logger.info("null==========");
            return;
        }

        WeatherInfo weatherInfo = JsonUtils.fromJson(resp, WeatherInfo.class);
        // A nonzero code means the server reported a failure, and nothing is stored.
        if (weatherInfo.getCode() != 0) {
            logger.info("parseWeatherInfo ==" + weatherInfo.getCode());
            return;
        }

        WeatherInfo.DataBean data = weatherInfo.getData();
        if (data == null) {
            logger.info("parseWeatherInfo == no data");
            return;
        }
        logger.info("parseWeatherInfo == data ==" + data);
        WeatherBean weatherBean = new WeatherBean();
        weatherBean.pm = data.getPm25();

        String nowTmp = data.getNow_tmp();
        // Without a current temperature no bean is stored, so the previously saved weather stays
        // in effect.
        if (TextUtils.isEmpty(nowTmp)) {
            return;
        }

        // A non-integer value such as "21.5" makes Integer.valueOf throw; onResponse catches it
        // and uploads an error report.
        weatherBean.temp = Integer.valueOf(nowTmp);
        weatherBean.weather = data.getNow_txt();
        weatherBean.now_code = data.getNow_code();
        // The fetch time and the request coordinates are stored with the bean, so the saved value
        // records where and when it was obtained.
        weatherBean.timestamp = System.currentTimeMillis();
        weatherBean.lat = lat;
        weatherBean.lon = lon;
        weatherBean.sunset = data.getSunset();
        weatherBean.sunrise = data.getSunrise();

        //保存最近一次的天气值.
        WeatherManager.getInstance().saveWeatherInfo(JsonUtils.toJson(weatherBean));
        // The bean is made current in memory only after it has been persisted.
        WeatherManager.getInstance().setWeather(weatherBean);
    }

    private void registerAppStatusReceiver() {
        appStatusReceiver = new AppStatusReceiver();
        // Both actions are dispatched in AppStatusReceiver.onReceive, the first for moving to the
        // background and the second for returning to the foreground.
        IntentFilter iFilter = new IntentFilter("com.livallsports_APP_BACKGROUND_ACTION");
        iFilter.addAction("com.livallsports_APP_FOREGROUND_ACTION");
        appStatusReceiver.register(getApplicationContext(), iFilter);
    }

    private void acquireWakeLock() {
        logger.debug("acquireWakeLock ============== ");
        // Created lazily from the application context; a failure in setHeld is only printed so
        // that the broadcast handling continues.
        if (wakeLock == null) {
            wakeLock = new WakeLockHelper(ElnetroApp.appContext);
        }
        try {
            wakeLock.setHeld(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void releaseWakeLock() {
        logger.debug("releaseWakeLock ============== ");
        // Does nothing if no wake lock was ever created, so it is harmless on the foreground path
        // and in onDestroy.
        if (wakeLock == null) return;
        try {
            wakeLock.setHeld(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 请求天气
     */
    private void requestWeather(double lat, double lon) {
        if (weatherRequesting) return;
        try {
            weatherRequesting = true;
            String appVersion = AndroidUtils.getAppVersion(getApplicationContext());
            final String lang = DeviceUtils.getLanguage(getApplicationContext());
            // The location argument is "lon,lat", so lat 31.2 and lon 121.5 are sent as
            // "121.5,31.2".
            ApiClient.getInstance().requestWeatherInfo(lon + "," + lat, appVersion, lang, new StringCallback() {
                @Override
                public void onFailure(Call call, Exception e, int id) {
                    logger.info("onError ==" + e.getMessage());
                    weatherRequesting = false;
                }

                @Override
                public void onResponse(String resp, int id) {
                    logger.info("onResponse ==" + resp);
                    // The flag is cleared before parsing, so a parse exception cannot leave it
                    // stuck at true.
                    weatherRequesting = false;
                    try {
                        parseWeatherInfo(resp, lat, lon);
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            // The report carries the request coordinates, the raw reply and the
                            // callback id as its error code, with err_time in seconds; its own try
                            // makes a failure here only print.
                            ErrorData errorData = new ErrorData();
                            errorData.api_addr = "weather/index";
                            errorData.err_code = String.valueOf(id);
                            errorData.err_desc = "请求天气数据错误";
                            errorData.api_params = "lng=" + lon + ",lat=" + lat;
                            errorData.api_return = resp;
                            errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
                            errorData.app_data_sample = "weather request=" + AppUtils.getDeviceInfo(ElnetroApp.appContext);
                            errorData.version = AppUtils.getVersionName(ElnetroApp.appContext);
                            errorData.lang = lang;
                            AnalyticsEvents.uploadErrorMsg(errorData);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Covers failures thrown before the callback is registered, clearing the flag so the
            // next fix can try again.
            e.printStackTrace();
            weatherRequesting = false;
        }
    }

    private void scheduleWeatherUpdate() {
        // 7200000 ms is two hours between runs of UpdateWeatherWorker.
        long interval = 7200000L;
        WorkRequest.Builder<PeriodicWorkRequest.Builder, PeriodicWorkRequest> builder = new PeriodicWorkRequest.Builder(UpdateWeatherWorker.class, interval, TimeUnit.MILLISECONDS);
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build();
        PeriodicWorkRequest weatherRequest = builder.setConstraints(constraints)
                .build();
        WorkManager.getInstance()
                .enqueueUniquePeriodicWork("UploadWeather", ExistingPeriodicWorkPolicy.REPLACE, weatherRequest);
    }

    private void startForegroundNotification(String contentText) {
        if (foregroundStarted) return;
        logger.info("开启前台服务");
        try {
            Notification notification = buildForegroundNotification(contentText);
            // If this throws, the flag stays false, so a later call can try again.
            startForeground(10008, notification);
            foregroundStarted = true;
        } catch (Exception ignored) {
        }
    }

    private void scheduleLocationRetry() {
        if (handler != null) {
            // Retries location two seconds later on the handler thread; it is skipped once the
            // handler has been released.
            handler.postDelayed(this::requestLocationUpdate, 2000);
        }
    }


    private void refreshLocationIfNeeded() {
        // A new fix is requested only when WeatherManager has no current weather.
        if (WeatherManager.getInstance().getWeather() == null) {
            scheduleLocationRetry();
        }
    }

    private void releaseHandler() {
        if (handler != null) {
            // Drops pending delayed tasks such as the heartbeat and the weather scheduling so they
            // cannot run after destroy; quitSafely then lets messages that are already due finish.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    private void stopForegroundNotification() {
        if (foregroundStarted) {
            logger.info("停止前台服务");
            foregroundStarted = false;
            // Passing true also removes the notification.
            stopForeground(true);
        }
    }

    private void unregisterAppStatusReceiver() {
        if (appStatusReceiver != null) appStatusReceiver.unregister(getApplicationContext());
        appStatusReceiver = null;
    }

    private void startHeartbeat() {
        // Role sync runs five seconds later on the handler thread; the chat SDK is initialised
        // only for a logged-in user.
        handler.postDelayed(this::syncUserRoleWhenOnline, 5000);
        if (UserProfile.getInstance().isLoggedIn()) {
            NimChatManager.getInstance().initSdk();
        }
    }

    private void cancelUploadWeatherWork() {
        WorkManager.getInstance(getApplicationContext()).cancelUniqueWork("UploadWeather");
    }

    private void cancelCommWork() {
        // Only CommWorker is cancelled by ID because no ID is kept for the SOS request; onDestroy
        // later cancels all work regardless.
        if (this.commWorkId != null) WorkManager.getInstance().cancelWorkById(commWorkId);
    }

    private void createNotificationChannel() {
        // Notification channels exist only from Android O, so older versions return here.
        if (!AppUtils.isAtLeastO()) return;
        CharSequence name = getString(R.string.app_name);
        String id = "elnetro.riding.fun_id";
        // Low importance and a null sound keep the ongoing notification silent; the channel id
        // must match the one used in buildForegroundNotification.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setShowBadge(false);
        channel.shouldShowLights();
        channel.setSound(null, null);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        getNotificationManager().createNotificationChannel(channel);
    }

    private Notification buildForegroundNotification(String bodyText) {
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        notificationIntent.setPackage(getPackageName());
        int intentFlags = PendingIntent.FLAG_IMMUTABLE;
        // Tapping the notification opens HomeActivity. NEW_TASK is needed because the launch comes
        // from a non-activity context, SINGLE_TOP reuses an instance already on top, and
        // FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP), intentFlags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "elnetro.riding.fun_id");
        builder.setSmallIcon(com.elnoto.R.mipmap.ic_launcher)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(TextUtils.isEmpty(bodyText) ? getResources().getString(R.string.app_name) : bodyText)
                .setContentTitle(getResources().getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId("elnetro.riding.fun_id");
        }
        return builder.build();
    }

    private NotificationManager getNotificationManager() {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    private void initAfterPermission() {
        logger.info("init===========" + weatherInitialized);
        // Runs once; it loads music from the database, subscribes to network changes, starts the
        // heartbeat and, ten seconds later, schedules the periodic weather work.
        if (weatherInitialized) return;
        weatherInitialized = true;
        MusicDataManager.getInstance().loadMusicFromDb();
        NetworkStatus.getInstance().addListener(this);
        initHooks();
        if (handler != null) {
            startHeartbeat();
            handler.postDelayed(this::scheduleWeatherUpdate, 10000);
        }
    }

    private void initHandlerThread() {
        // Background priority keeps posted tasks off the main thread and below UI priority.
        this.handlerThread = new HandlerThread("FunService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        logger.info("onBind======");
        // Each bind returns a fresh binder pool implementation.
        return new BinderPool.BinderPoolImpl();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        logger.info("onCreate========== ");
        createNotificationChannel();
        // On Android O and later a service started as a foreground service must call
        // startForeground promptly, so this happens before any other setup.
        if (AppUtils.isAtLeastO()) {
            startForegroundNotification(null);
        }
        // The handler must exist before onStartCommand runs initializeOnce, which posts to it.
        initHandlerThread();
    }

    public void enqueueCommWorkers() {
        List<OneTimeWorkRequest> list = new ArrayList<>(2);
        // Both one-time requests need a connection and are enqueued together; CommWorker
        // additionally waits 20 seconds.
        OneTimeWorkRequest commWorkRequest = new OneTimeWorkRequest.Builder(CommWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .setInitialDelay(20000, TimeUnit.MILLISECONDS)
                .build();
        list.add(commWorkRequest);
        OneTimeWorkRequest statementRequest = new OneTimeWorkRequest.Builder(SosStatementWorker.class)
                .setConstraints(new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build())
                .build();
        list.add(statementRequest);
        try {
            WorkManager.getInstance().enqueue(list);
            commWorkId = commWorkRequest.getId();
        } catch (Exception e) {
            // If enqueueing throws, the whole app process is killed.
            Process.killProcess(Process.myPid());
        }
    }

    private void startLocationService() {
        // Uses the application context and registers this service as the receiver of fixes.
        locationService = BaiduLocationService.getInstance(getApplicationContext());
        locationService.registerListener(this);
    }

    private void initHooks() {
    }

    @Override
    public void onDestroy() {
        // Set first, so broadcasts arriving during teardown are ignored.
        destroying = true;
        UserProfile.getInstance().resetTokenCheck();
        ErrorUploadScheduler.getInstance().cancelErrorUpload();
        cancelCommWork();
        if (voiceFeedback != null) {
            voiceFeedback.destroy();
        }
        unregisterAppStatusReceiver();
        releaseWakeLock();
        logger.info("onDestroy=======");
        if (locationService != null) locationService.unregisterListener(this);
        cancelUploadWeatherWork();
        releaseHandler();
        NetworkStatus.getInstance().destroy();
        PowerSaveMonitor.getInstance().stopMonitoring(getApplicationContext());
        // This cancels every WorkManager job of the app, including the SOS request and any work
        // enqueued elsewhere, beyond the targeted cancels above.
        WorkManager.getInstance(getApplicationContext()).cancelAllWork();
        MusicScanner.getInstance().unbindContext(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onReceiveLocation(AppLocationBean location) {
        // Pairs of (0, 0) and (Double.MIN_VALUE, Double.MIN_VALUE) are treated as invalid fixes
        // and ignored.
        if (location.getLatitude() == 0 && location.getLongitude() == 0) return;
        if (location.getLatitude() == Double.MIN_VALUE && location.getLongitude() == Double.MIN_VALUE)
            return;

        logger.info("onReceiveLocation ==" + location.getLatitude() + "; lon ==" + location.getLongitude());

        final double lat = location.getLatitude();
        final double lon = location.getLongitude();
        if (!AppFlags.offlineNavigation) {
            // Geofence updates are skipped while AppFlags.offlineNavigation is set.
            GeoFenceManager.getInstance().updateLocation(lat, lon, false);
        }
        //缓存
        WeatherBean weatherBean = WeatherManager.getInstance().getNearbyWeather(lat, lon);

        if (weatherBean != null) {
            logger.info("使用缓存===========" + weatherBean);
            // Cached weather near this fix is reapplied on the IO executor instead of being
            // fetched again.
            AppExecutors.getInstance().getIoExecutor().execute(() -> WeatherManager.getInstance().setWeather(weatherBean));
        } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            requestWeather(lat, lon);
        } else {
            logger.info("网络不可用===========");
        }
        // Stops after one fix; another fix needs another requestLocationUpdate call, for example
        // from scheduleLocationRetry.
        locationService.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        logger.info("onStartCommand ===");
        // A START_LOCATION intent only schedules a location retry and returns before destroying is
        // cleared or any initialization runs.
        if (intent != null && intent.getBooleanExtra("START_LOCATION", false)) {
            scheduleLocationRetry();
            return START_STICKY;
        }
        destroying = false;
        // On Android O and later the notification flag is reset so startForeground is called
        // again, then the notification is removed one second later; new Handler() uses the main
        // looper that onStartCommand runs on.
        if (AppUtils.isAtLeastO()) {
            foregroundStarted = false;
            startForegroundNotification(null);
            new Handler().postDelayed(this::stopForegroundNotification, 1000);
        }
        initializeOnce();

        // An intent that carries the permission flag set to true runs initAfterPermission, and an
        // intent without the flag skips it; a null intent, which a sticky restart delivers, also
        // runs it.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null
                    && extras.containsKey("INIT_ACTION_REQUIRE_PERMISSION_FLAG")) {
                boolean requireAcceptedPermission = intent.getBooleanExtra("INIT_ACTION_REQUIRE_PERMISSION_FLAG", false);
                if (requireAcceptedPermission) {
                    initAfterPermission();
                }
            }
        } else {
            initAfterPermission();
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling it
        // again with a null intent.
        return START_STICKY;
    }

    private final class AppStatusReceiver extends SafeLocalBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (destroying) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;

            logger.info("AppStatusBroadcastReceiver ==" + action);
            switch (action) {
                case "com.livallsports_APP_BACKGROUND_ACTION":
                    //app切换至后台
                    if (WorkoutManager.getInstance().getWorkState() == 2) {
                        boolean isPlaying = MusicPlayerClient.getInstance().isPlaying();
                        String contentText = null;
                        boolean startFlag = false;
                        if (isPlaying) {
                            contentText = getResources().getString(com.elnoto.R.string.playing_music);
                            startFlag = true;
                        } else if (ChatRoomUtils.getInstance().isEnterRoom()) {
                            contentText = getResources().getString(com.elnoto.R.string.team);
                            startFlag = true;
                        }
                        if (startFlag) {
                            startForegroundNotification(contentText);
                        }
                    }
                    // A fence update keeps the CPU awake while in the background. The wake lock is
                    // released on returning to the foreground or when the service is destroyed.
                    if (GeoFenceManager.getInstance().fenceUpdated) {
                        logger.info("执行有围栏的操作========== ");
                        //保持cpu唤醒
                        acquireWakeLock();
                        // If the notification was already started above, foregroundStarted is
                        // true, so this riding text is not applied.
                        String body = getResources().getString(com.elnoto.R.string.riding);
                        startForegroundNotification(body);
                    }
                    break;
                case "com.livallsports_APP_FOREGROUND_ACTION":
                    //app从后台切换至前台，直接停掉当前处于前台的服务
                    stopForegroundNotification();
                    refreshLocationIfNeeded();
                    releaseWakeLock();
                    break;
            }
        }
    }

    /**
     * 网络断开监听
     */
    @Override
    public void onDisconnected() {
        // Only logs; nothing is paused while offline.
        logger.info("网络已断开-----------");
    }

    /**
     * 网络打开监听
     */
    @Override
    public void onConnected() {
        logger.info("网络已打开-----------");
        // Exits if the application context is not yet set; otherwise it refreshes location only
        // when not riding and always retries the role sync, printing any exception.
        if (ElnetroApp.appContext == null) return;
        if (!ElnetroApp.isRiding) {
            refreshLocationIfNeeded();
        }

        try {
            UserProfile.getInstance().syncUserRole();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
