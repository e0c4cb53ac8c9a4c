/*
 * Hosts the app's main screen and carries out what a HomePresenter asks for: update prompts, the
 * helmet-loss alarm, starting and stopping the Bluetooth service, medal pages, and jumps from push
 * messages. Incoming intents are routed by their action, or passed to the push dispatcher when
 * they have no action. SOS and Strava-auth events arrive through LiveDataBus observers that are
 * not bound to the lifecycle, so finish and onDestroy remove them by hand. A SOS event that
 * arrives while the app is in the background is held in pendingSosEvent and opened in
 * onAppForeground. onDestroy stops many app-wide managers, unless a language-switch restart has
 * turned that step off.
 */
package com.melvivan.module.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.aidl.BinderPool;
import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.CommMsg;
import com.melvivan.entities.DeviceBean;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.activity.MessageActivity;
import com.melvivan.module.device.DeviceActivity;
import com.melvivan.module.device.HelmetLossActivity;
import com.melvivan.module.device.SosNewActivity;
import com.melvivan.module.device.scooter.ScManager;
import com.melvivan.module.event.AwardNotificationActivity;
import com.melvivan.module.home.presenter.HomePresenter;
import com.melvivan.module.home.presenter.HomePresenterView;
import com.melvivan.module.html.WebViewActivity;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.module.me.setting.SettingActivity;
import com.melvivan.module.team.ClipboardInviteWatcher;
import com.melvivan.push.PushDispatcher;
import com.melvivan.rxbus.event.SosEvent;
import com.melvivan.servers.BluetoothForegroundService;
import com.melvivan.servers.DownloadApkService;
import com.melvivan.servers.FunService;
import com.melvivan.servers.LossAlarmService;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.ForceUpdateDialogFragment;
import com.melvivan.widget.dialog.UpdateAppDialogFragment;
import com.elnoto.R;
import com.umeng.analytics.MobclickAgent;

import app.music.MusicPlayerClient;
import app.music.MusicScanner;
import app.user.UserProfile;
import app.user.UserSession;
import app.user.UserStatusManager;
import app.util3.ActivityStack;
import app.util3.DialogUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.PermissionUtils;
import util.VersionUtils;
import app.db.RidingDatabaseManager;
import app.headset.DeviceManager;
import app.headset.RockerHandler;
import app.push.PushManager;
import app.voicecall.VoiceCallManager;
import app.pref.ReminderState;
import ui.dialog.StyledAlertBuilder;
import screenshot.ScreenshotDelegate;
import geofence.GeoFenceManager;
import ble2.BleManager;
import award.badge.AwardRepository;
import riding.RidingManager;
import log.LogRecorder;
import app.config.AppFlags;

import java.util.Stack;

/**
 * Also acts as the forced-update dialog's listener, so that dialog's update button comes back here
 * through onUpdate.
 */
public class HomeActivity extends BaseActivity implements HomePresenterView, ForceUpdateDialogFragment.UpdateListener {

    /**
     * Created in initData, started in onStart and stopped in onStop; finish stops it and sets it
     * to null, after which onStart does nothing.
     */
    private ScreenshotDelegate screenshotMonitor;
    private HomePresenter presenter;
    /**
     * Created in initView; every callback that uses it checks it for null first.
     */
    private HomeFragment homeFragment;

    /**
     * Stops onResume from starting FunService more than once for this activity instance.
     */
    private boolean funServiceStarted;

    @Override
    public void showForceUpdate(String downloadUrl, String updateContent) {
        // updateContent is not shown; the dialog only receives the download URL.
        showForceUpdateDialog(downloadUrl);
    }

    @Override
    public void onUpdate(String downloadUrl) {
        // Passes true, so the activity finishes once a browser or store app takes the URL. If
        // nothing can open it, the screen stays.
        openExternalUrl(downloadUrl, true);
    }

    /**
     * 显示强制更新dialog
     */
    private void showForceUpdateDialog(String downloadUrl) {
        ForceUpdateDialogFragment updateDialogFragment = ForceUpdateDialogFragment.newInstance(downloadUrl);
        // Not cancelable, so back and outside touches cannot close the forced update.
        updateDialogFragment.setCancelable(false);
        updateDialogFragment.show(getSupportFragmentManager(), "ForceUpdateDialogFragment");
    }

    @Override
    public void onVersionChecked(boolean force, long version, String downloadUrl) {
        // If the fragment does not exist yet, the version result is only logged and then lost.
        if (homeFragment != null) {
            homeFragment.onVersionInfo(force, version, downloadUrl);
        } else {
            logger.info("lastAppVersion====null");
        }
    }

    @Override
    public void startLossAlarmService() {
        LossAlarmService.Companion.start(this);
    }

    @Override
    public void stopLossAlarmService() {
        LossAlarmService.Companion.stop(this);
    }

    /**
     * Not a presenter callback; the alarm screen or other callers use it to silence the running
     * loss alarm.
     */
    public void onLossAlarmDismissed() {
        LossAlarmService.Companion.dismiss(this);
    }

    @Override
    public void onAntiLossTriggered() {
        // Two paths. On Android 10+ while no activity is in the foreground, it posts a full-screen
        // notification that opens HelmetLossActivity. Otherwise it opens that activity directly.
        int sdkInt = Build.VERSION.SDK_INT;
        // Android 10+ 且APP在后台运行时，通过全屏通知提醒
        if (sdkInt >= Build.VERSION_CODES.Q && !ActivityStack.getInstance().isForeground()) {
            // Started with the application context, so the service does not depend on this
            // activity.
            LossAlarmService.Companion.start(ElnetroApp.appContext);
            // On Android 8+ the channel must exist before a notification is posted on it; below 8
            // the method returns at once.
            createHelmetLossChannel();
            // Request code 0 with FLAG_IMMUTABLE; Android 12+ requires a mutability flag on
            // PendingIntents.
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this,
                    0, new Intent(this, HelmetLossActivity.class), PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new NotificationCompat.Builder(this, "helmet_loss_channel_id")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.helmet_disconnect_hint))
                    .setContentText(getString(R.string.helmet_disconnect_hint))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setFullScreenIntent(fullScreenPendingIntent, true)
                    .build();
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
            // On API 33+ without POST_NOTIFICATIONS, this call only requests the permission and
            // posts nothing. The service has already been started and the channel created by then.
            if (sdkInt >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
                return;
            }
            // Fixed id 1: a second trigger replaces the shown alert instead of adding another one.
            notificationManager.notify(1, notification);
            return;
        }
        startActivity(new Intent(this, HelmetLossActivity.class));
        // Slides the alarm page in from the bottom.
        overridePendingTransition(R.anim.riding_choose_params_push_bottom_in, 0);
    }

    @Override
    public void stopBluetoothService() {
        BluetoothForegroundService.Companion.stopService(this);
    }

    @Override
    public void showMedalGranted(String medalId, String medalName, String medalImg) {
        Log.e("sws", "notifyBadgeEvent===0" + Thread.currentThread().getName());
        // An empty or null medalId means no medal page.
        if (!TextUtils.isEmpty(medalId)) {
            //弹出勋章页面
            long delayTime = 1000;
            // Opens the medal page 1000 ms later through mainHandler. onDestroy clears that
            // handler, so a pending page is dropped if the activity is destroyed first.
            mainHandler.postDelayed(() -> openAwardPage(medalId, medalName, medalImg), delayTime);
        }
    }

    @Override
    public void startBluetoothService() {
        // On API 34+ with missing permissions, it only starts the permission request and returns,
        // so the service is not started on this call.
        if (Build.VERSION.SDK_INT >= 34) {
            if (!hasPermissions()) {
                checkAndRequestPermissions();
                return;
            }
        }
        // Any exception from starting the foreground service is caught and not rethrown, so a
        // failed start does not crash this screen.
        try {
            BluetoothForegroundService.Companion.startService(this);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void showUpdateAvailable(String downloadUrl, String updateContent, long newVersionCode) {
        //显示更新弹窗
        UpdateAppDialogFragment dialog = UpdateAppDialogFragment.newInstance(null);
        // The server text uses "//" as a line break, so "Fix A//Fix B" shows as two lines.
        // updateContent must not be null.
        dialog.setUpdateContent(updateContent.replaceAll("//", "\n"));
        dialog.setCancelable(false);
        dialog.setNewVersionCode(newVersionCode);
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onPositive() {
                // Order of choices: Google Play builds open the store page; URLs on app.qq.com
                // open outside the app; anything else is downloaded in-app. The screen stays open
                // in all three cases.
                boolean isGoogle = AppFlags.isGooglePlay;
                if (isGoogle) {
                    String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    openExternalUrl(url, false);
                    return;
                }
                if (downloadUrl.contains("app.qq.com")) {
                    openExternalUrl(downloadUrl, false);
                    return;
                }
                // Passes the dialog so downloadApk can close it once the download service has
                // started.
                downloadApk(downloadUrl, dialog);
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "UpdateAppDialogFragment");
    }

    /**
     * 用浏览器等外部应用打开链接，无法打开时非GP渠道直接下载
     */
    private void openExternalUrl(String url, boolean finishAfterOpen) {
        // A null or empty URL does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // BROWSABLE limits matches to activities that accept links from a browser. NEW_TASK lets
        // the target open in its own task.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checks that some app can handle the link, because startActivity would throw
        // ActivityNotFoundException if none can.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            if (finishAfterOpen) {
                finish();
            }
        } else {
            // No handler: non-Play builds download the same URL directly, with no dialog to close.
            // Both build types record the failure.
            if (!AppFlags.isGooglePlay) {
                downloadApk(url, null);
            }
            LogRecorder.record(getApplicationContext(), "toUpgrade resolveActivity = null downloadUrl=" + url);
        }
    }

    @Override
    public void openAppPage(CommMsg.PageType pageType) {
        if (pageType != null) {
            // Only the message-center page is handled; a null type or any other type is ignored.
            switch (pageType) {
                case COMMUNITY_USER_MSG_CENTER:
                    MessageActivity.launch(this);
                    break;
            }
        }
    }

    @Override
    public void onFacebookMerged(String userId) {
        //脸书的用户信息合并
        MergeFbAccountActivity.start(this,userId,false,0);
    }

    @Override
    public void openJumpUrl(String url) {
        // With no network, a toast is shown instead. The jump is posted to the main-looper
        // handler, so the activity start runs on the main thread whatever thread calls this.
        if (NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
            mainHandler.post(() -> openWebViewPageNow(url));
            return;
        }
        toast(getString(R.string.net_is_not_open));
    }

    private final Logger2 logger = new Logger2("HomeActivity");
    /**
     * Registered only on Google Play builds. For status 1 it removes itself first, so the prompt
     * is shown at most once per registration. Confirm then opens the settings screen.
     */
    private final Observer<Integer> stravaAuthObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer status) {
            if (status == 1) {
                LiveDataBus.getInstance().<Integer>getLiveData("update_strava_auth").removeObserver(this);
                // The dialog is shown over whatever activity is on top of the stack, which may not
                // be this one.
                if (ActivityStack.getInstance().getCurrent() != null) {
                    DialogUtils.showConfirmDialog(ActivityStack.getInstance().getCurrent(), HomeActivity.this.getString(R.string.need_update_strava_auth), HomeActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, HomeActivity.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SettingActivity.launch(HomeActivity.this, true);
                        }
                    });
                }
            }
        }
    };
    /**
     * A null event is ignored. An open request shows the SOS page at once, or is saved while the
     * app is in the background. A close request clears the saved event, so a cancelled SOS does
     * not open later.
     */
    private final Observer<SosEvent> sosObserver = new Observer<SosEvent>() {
        @Override
        public void onChanged(SosEvent sosEvent) {
            if (sosEvent != null) {
                if (sosEvent.isOpenPage) {
                    if (ElnetroApp.isBackground) {
                        pendingSosEvent = sosEvent;
                    } else {
                        // Launched with the application context, not this activity.
                        SosNewActivity.launch(HomeActivity.this.getApplicationContext(), sosEvent.isManualTrigger);
                    }
                } else {
                    pendingSosEvent = null;
                }
            }
        }
    };
    /**
     * Bound to the main looper. onDestroy removes all of its pending callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Stores the push payload and the third-party flag under the keys that handlePushPayload
     * reads. That method only dispatches when the payload is non-empty and the flag is true.
     */
    public static void start(Context ctx, String notification, boolean notificationFromThirdPlatform) {
        Intent intent = new Intent(ctx, HomeActivity.class);
        intent.putExtra("payload_key", notification);
        intent.putExtra("third_platform", notificationFromThirdPlatform);
        ctx.startActivity(intent);
    }

    private void initEvent() {
        // observeForever is not tied to the lifecycle, which is why finish and onDestroy remove
        // these observers explicitly.
        pendingSosEvent = null;
        if (AppFlags.isGooglePlay) {
            LiveDataBus.getInstance().<Integer>getLiveData("update_strava_auth").observeForever(stravaAuthObserver);
        }
        LiveDataBus.getInstance().<SosEvent>getLiveData("sos_trigger_event").observeForever(sosObserver);
    }

    private void openAwardPage(String medalId, String medalName, String medalImg) {
        AwardNotificationActivity.start(this, medalId, medalName, medalImg);
    }

    /**
     * When false, the back key is consumed and does nothing. setEnableSwitchPage sets it.
     */
    private boolean pageSwitchEnabled = true;
    /**
     * Time of the last back press, used for the 2000 ms double-press window while riding.
     */
    private long lastBackPressTime = 0;
    /**
     * Set to false only by the language-switch restart, so this instance's onDestroy leaves the
     * app-wide managers running for the new HomeActivity.
     */
    private boolean cleanupOnDestroy = true;
    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_home;
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.color_232323);
    }

    @Override
    protected View getSnackBarContainer() {
        return findViewById(R.id.act_home_container);
    }

    @Override
    @Nullable
    protected String[] getPermissionsToRequest() {
        // Only Google Play builds declare startup permissions here; other builds return null.
        // Android 12+ asks for the Bluetooth scan and connect permissions plus location. Android
        // 10–11 asks for location only. Older versions also ask for storage.
        if (AppFlags.isGooglePlay) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,            // Android 12+ 蓝牙扫描权限
                        Manifest.permission.BLUETOOTH_CONNECT,         // Android 12+ 蓝牙连接权限
                        Manifest.permission.ACCESS_COARSE_LOCATION,    // 粗略定位权限
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,    // 粗略定位权限
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
            } else {
                return new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
        }
        return null;
    }

    /**
     * Called from initData and from startBluetoothService. The music scanner is bound when storage
     * access is granted, or on Android 10+ where that permission is not checked. Missing
     * permissions are requested only on Google Play builds.
     */
    private void checkAndRequestPermissions() {
        boolean hasStoragePermission = hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasStoragePermission || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MusicScanner.getInstance().bindContext(getApplicationContext());
        }
        if (AppFlags.isGooglePlay && !hasPermissions()) {
            requestPermissions();
        }
    }

    @Override
    protected void onHasPermissionsChanged(boolean hasPermissions) {
        // Uses the same rule as checkAndRequestPermissions, so music scanning can start as soon as
        // a grant arrives later.
        if (hasPermissions &&
                (hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            MusicScanner.getInstance().bindContext(getApplicationContext());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.info("onCreate ====");
        registerLoginEvents();
        // Set up with the application context; onDestroy destroys it only when cleanupOnDestroy is
        // still true.
        RockerHandler.getInstance().init(getApplicationContext());
    }

    private void registerLoginEvents() {
        UserStatusManager.getInstance().subscribeLoginEvents();
    }

    @Override
    protected void initView() {
        super.initView();
        initStatusBar();
        homeFragment = HomeFragment.newInstance(null);
        // Placed in act_home_container, the same view that getSnackBarContainer returns for
        // snackbars.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_home_container, homeFragment, "HomeFragment").commit();
    }

    @Override
    protected void initData() {
        //检测权限
        checkAndRequestPermissions();
        // Uses the application context. Once attached, the presenter reports the version check,
        // push events and the Facebook merge state back through this class's view methods.
        presenter = new HomePresenter(getApplicationContext());
        presenter.attachView(HomeActivity.this);
        presenter.scheduleVersionCheck(this);
        presenter.observePush();
        presenter.checkFacebookMerge();

        // Handles the launching intent; later intents come through onNewIntent.
        handleIntent(getIntent());
        //注册截屏监听
        screenshotMonitor = new ScreenshotDelegate(this);
        //初始化event
        initEvent();

        // Android 10+ 且非GP渠道时请求通知权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !AppFlags.isGooglePlay) {
            requestNotificationPermission();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is set before the start, so a failed start is not tried again on a later
        // resume.
        if (!funServiceStarted) {
            funServiceStarted = true;
            startFunService();
        }
        Window window = getWindow();
        if (window != null) {
            View view = window.getDecorView();
            if (view != null) {
                // Defers the clipboard invite check with view.post, so it runs on the UI thread
                // after onResume has returned.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only reads the clipboard when the base class allows it and the watcher
                        // reports that the clip has changed.
                        if (isHandleClipData() && ClipboardInviteWatcher.getInstance().hasClipChanged()) {
                            ClipboardInviteWatcher.getInstance().checkClipboardForInvite();
                        }
                    }
                });
            }
        }
    }

    private void startFunService() {
        try {
            Intent serviceIntent = new Intent(this, FunService.class);
            serviceIntent.putExtra("INIT_ACTION_REQUIRE_PERMISSION_FLAG", true);
            // API 26+ uses startForegroundService; older versions use a plain startService. Any
            // exception is caught and ignored.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logger.info("onNewIntent ====");
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (screenshotMonitor == null) {
            return;
        }
        // Screenshots taken while the app is in the background are only logged. Otherwise the
        // screenshot path opens ScreenshotActivity.
        screenshotMonitor.startListening(new ScreenshotDelegate.ScreenshotListener() {
            @Override
            public void onScreenshot(String path) {
                logger.info("onScreenshotCaptured===" + path);
                if (ElnetroApp.isBackground) {
                    logger.info("app background------------");
                    return;
                }
                ScreenshotActivity.launch(HomeActivity.this, path);
            }

            @Override
            public void onPermissionDenied() {
                logger.info("onPermissionDenied===");
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (screenshotMonitor != null) {
            screenshotMonitor.stopListening();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI is hidden, Glide and Fresco drop all their memory caches. At other levels
        // only Glide trims, based on the level.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            logger.info("clearMemory =============");
            Glide.get(getApplicationContext()).clearMemory();
            Fresco.getImagePipeline().clearMemoryCaches();
        } else {
            Glide.get(getApplicationContext()).trimMemory(level);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These three removals happen on every destroy, including the language-switch restart.
        mainHandler.removeCallbacksAndMessages(null);
        LiveDataBus.getInstance().<Integer>getLiveData("update_strava_auth").removeObserver(stravaAuthObserver);
        LiveDataBus.getInstance().<SosEvent>getLiveData("sos_trigger_event").removeObserver(sosObserver);

        // Full app-wide teardown happens only when this destroy is not part of a language restart.
        if (cleanupOnDestroy) {
            logger.info("home act   onDestroy");
            // The geofence manager is skipped on Google Play builds.
            if (!AppFlags.isGooglePlay) {
                GeoFenceManager.getInstance().destroy();
            }
            VoiceCallManager.getSharedInstance().leaveRoom();
            AwardRepository.getInstance().clearAwards();
            RockerHandler.getInstance().destroy();
            PushManager.getInstance().cancelAllWork();
            // Reconnection is stopped and receivers and listeners are dropped before all devices
            // are disconnected and the manager is released.
            DeviceManager.getInstance().stopReconnect();
            DeviceManager.getInstance().releaseReceivers();
            DeviceManager.getInstance().clearListeners();
            DeviceManager.getInstance().disconnectAll();
            DeviceManager.getInstance().release();
            RidingManager.getInstance().stopService();
            // Destroying this screen also logs the user session out.
            UserSession.getInstance().logout();
            //注销用户登录相关监听
            UserStatusManager.getInstance().unsubscribeLoginEvents();
            MusicPlayerClient.getInstance().release();
            BinderPool.getInstance(getApplicationContext()).unbindService(getApplicationContext());
            stopService(new Intent(getApplicationContext(), FunService.class));
            ScManager.getInstance().reset();
            BleManager.getInstance().resetAll();
            //友盟杀死进程
            MobclickAgent.onKillProcess(this);
        }
    }


    @Override
    public void finish() {
        // The Strava observer is removed only on Google Play builds, matching the builds where
        // initEvent registers it.
        if (AppFlags.isGooglePlay) {
            LiveDataBus.getInstance().<Integer>getLiveData("update_strava_auth").removeObserver(stravaAuthObserver);
        }
        LiveDataBus.getInstance().<SosEvent>getLiveData("sos_trigger_event").removeObserver(sosObserver);

        //结束掉screenShot监听
        if (screenshotMonitor != null) {
            screenshotMonitor.stopListening();
            screenshotMonitor = null;
        }
        pendingSosEvent = null;
        // presenter is null if finish runs before initData.
        if (presenter != null) {
            presenter.destroy();
        }
        super.finish();
    }

    @Override
    public void onAppForeground() {
        // Clears the saved event before launching, so the SOS page opens only once per event.
        if (pendingSosEvent != null && pendingSosEvent.isOpenPage) {
            boolean isManualTrigger = pendingSosEvent.isManualTrigger;
            pendingSosEvent = null;
            SosNewActivity.launch(getApplicationContext(), isManualTrigger);
        }
    }

    @Override
    public void onAppBackground() {
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
                intent.putExtra("android.intent.extra.CHANNEL_ID", getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
            }
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent detailsIntent = new Intent();
                detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                detailsIntent.setData(uri);
                if (detailsIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(detailsIntent);
                }
            } catch (Exception ignored) {
            }
        }
    }


    private void initStatusBar() {
        Window window = getWindow();
        //去掉activity的默认主题，使背景图能覆盖状态栏
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 请求通知权限·自定弹框
     */
    private void requestNotificationPermission() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        if (!notificationManagerCompat.areNotificationsEnabled()
                && ReminderState.checkNotificationDue(getApplicationContext())) {
            StyledAlertBuilder builder = new StyledAlertBuilder(this);
            builder.setCancelable(false);
            builder.setTitle("");
            builder.setMessage(getString(R.string.request_notification_permission));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
            }).setPositiveButton(R.string.confirm, (dialog, which) -> {
                dialog.dismiss();
                openNotificationSettings();
            }).show();
        }
    }

    // 创建helmet_loss_channel_id通道
    private void createHelmetLossChannel() {
        // NotificationChannel exists only from API 26. After the channel is first created, calling
        // this again with the same id does not change its sound or importance.
        if (!VersionUtils.isOreoOrAbove()) return;
        // Must use the same channel id as the builder in onAntiLossTriggered. High importance is
        // what allows heads-up and full-screen display.
        NotificationChannel channel = new NotificationChannel("helmet_loss_channel_id", getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
        channel.setShowBadge(false);//设置是否在设备桌面的“应用角标”呈现
        channel.shouldShowLights();
        channel.setSound(null, null);//指定通知音频。传 null 则代表不发出提示音
        channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        NotificationManagerCompat.from(getApplicationContext()).createNotificationChannel(channel);
    }


    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // With no action, the intent is treated as a possible push payload; actions not listed
        // below are ignored.
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            handlePushPayload(intent);
            return;
        }
        switch (action) {
            case "com.livallsports.gps.lost.action":
                // Refreshes the riding tab unless the workout state is 2.
                if (WorkoutManager.getInstance().getWorkState() != 2 && homeFragment != null) {
                    homeFragment.refreshRidingTab();
                }
                break;
            case "APP_SWITCH_LANGUAGE_ACTION":
                // Cleared before the restart, so this instance's onDestroy skips the teardown. The
                // activity stack is then cleared and a fresh HomeActivity starts in a new task.
                cleanupOnDestroy = false;

                //先清除所有的activity
                ActivityStack.getInstance().clearAll();
                //重新拉起程序
                Intent homeIntent = new Intent(this.getApplicationContext(), HomeActivity.class);
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(homeIntent);
                break;
            case "elnetro.action.yunxin_kictout": {
                //弹出已被踢下线提示
                showKickoutDialog();
            }
            break;
            case "invite_walk_talk_event": {
                //App内部收到推送，在线邀请同行
                String roomNum = intent.getStringExtra("room_num");
                // Ignored when the room number is missing or the fragment does not exist yet.
                if (roomNum != null && homeFragment != null) {
                    homeFragment.switchToTeam(roomNum);
                }
                break;
            }
            case "jump_to_community": {
                if (homeFragment != null) {
                    // Switches to tab 2 first. The post page opens only when the type is
                    // non-empty, the id is not the default -1, and user info exists. For example,
                    // an intent without loc_post_id reads -1, so only the tab switch happens.
                    homeFragment.switchTab(2);
                }
                int locPostId = intent.getIntExtra("loc_post_id", -1);
                String locPostType = intent.getStringExtra("loc_post_type");
                if (TextUtils.isEmpty(locPostType)) {
                    return;
                }
                String token = UserProfile.getInstance().getNetToken();
                String userId = UserProfile.getInstance().getUserId();
                UserInfo userInfo = UserProfile.getInstance().getUserInfo();
                if (userInfo == null || locPostId == -1) {
                    return;
                }
                DetailActivity.start(this, token, userId, userInfo.nickName, true, locPostId, locPostType);
            }
            break;
            case "jump_to_webview_page": {
                String url = intent.getStringExtra("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Offline, only a toast is shown. Online, the page opens with the action menu
                // hidden.
                if (NetworkUtils.isNetworkConnected(getApplicationContext())) {
                    Intent webIntent = new Intent(this, WebViewActivity.class);
                    webIntent.putExtra("KEY_START_FROM_WEB_VIEW", true);
                    webIntent.putExtra("KEY_SHOW_ACTION_MENU", false);
                    webIntent.putExtra("url", url);
                    startActivityWithAnim(webIntent);
                } else {
                    toast(getString(R.string.net_is_not_open));
                }
                break;
            }
        }
    }

    /**
     * 跳转到获取推送的页面
     *
     * @param intent 三方平台跳转
     */
    private void handlePushPayload(Intent intent) {
        if (intent == null) {
            return;
        }
        String payload = intent.getStringExtra("payload_key");
        boolean isFromThirdPlatform = intent.getBooleanExtra("third_platform", false);
        // Intents without a payload, or not flagged as coming from a third-party platform, are
        // ignored.
        if (TextUtils.isEmpty(payload) || !isFromThirdPlatform) {
            return;
        }
        PushDispatcher.getInstance().dispatch(this, payload, true);
    }

    @Override
    public void onHeadsetConnectFail(int failCode) {
        logger.info("headsetConnectFailEvent ===" + failCode);
        // The dialog goes on the top activity of the stack, so it shows over whichever screen is
        // active; there is no dialog when the stack is empty.
        FragmentActivity activity = getTopActivity();
        if (activity != null) {
            AlertDialog.Builder builder = new StyledAlertBuilder(activity);
            // Code 102 gets a message with no title, and confirm opens Bluetooth settings. Any
            // other code gets a title and message, and confirm closes the top activity if it is a
            // DeviceActivity.
            if (failCode == 102) {
                builder.setTitle("");//连接失败提示去掉title
                builder.setMessage(R.string.lts_headset_not_connected);
            } else {
                builder.setTitle(getString(R.string.headset_not_connected));
                builder.setMessage(R.string.not_find_headset);
            }
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.confirm, (dialog, which) -> onHeadsetDialogConfirm(failCode, activity, dialog, which))
                    .show();
        }
    }

    private FragmentActivity getTopActivity() {
        // The last element of the stack is the top activity; null or empty stacks give null.
        Stack<FragmentActivity> activityStack = ActivityStack.getInstance().getStack();
        if (activityStack != null && activityStack.size() > 0) {
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It is swallowed while page switching is off, shows the
        // exit dialog unless the workout state is 2, and uses the double-press exit in state 2.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (!pageSwitchEnabled) {
                //拦截按钮事件的按键分发
                return true;
            }

            if (WorkoutManager.getInstance().getWorkState() != 2) {
                showExitDialog();
            } else {
                //运动中双击返回键退出
                handleBackPress();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: a press at 10000 ms shows the toast and records the time. A press at 11500 ms is
     * 1500 ms later, within 2000 ms, so it disconnects and finishes. A press at 12500 ms would be
     * 2500 ms later and start a new window instead.
     */
    private void handleBackPress() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2000L) {
            toast(R.string.check_esc_activity);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            disconnectDevice();
            finish();
        }
    }
    private void onHeadsetDialogConfirm(int failCode, FragmentActivity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (failCode == 102) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            // Checks that a Bluetooth settings screen exists, since starting a missing activity
            // would throw.
            if (intent.resolveActivityInfo(getPackageManager(), 0) != null) {
                startActivity(intent);
            }
        } else if (activity instanceof DeviceActivity) {
            activity.finish();
        }
    }

    //显示是否停止运动，退出应用的弹窗
    private void showExitDialog() {
        // "Run in background" sends the user to the launcher and leaves everything running. "Exit"
        // broadcasts the finish-sport action before finishing.
        new StyledAlertBuilder(this)
                .setMessage(getString(R.string.is_continuing_riding))
                .setPositiveButton(R.string.background_running, (dialog, which) -> {
                    dialog.dismiss();
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }).setNegativeButton(R.string.exit, (dialog, which) -> {
            dialog.dismiss();
            sendBroadcast(new Intent("com.livallsports.finished.sport"));
            finish();
        }).show();
    }


    private void disconnectDevice() {
        // Unbinds the BR_80 device under type 2, resets its state, and stores a DeviceBean of type
        // "2" in the riding database.
        BleManager.getInstance().unbindDevice(2, false, DeviceTypeEnum.BR_80);
        DeviceManager.getInstance().resetDeviceState(2);
        DeviceBean deviceBean = new DeviceBean();
        deviceBean.setType("2");
        RidingDatabaseManager.getInstance().updateDeviceBean(deviceBean);
    }


    /**
     * 在线注销，已被踢下线
     */
    private void showKickoutDialog() {
        // Removes any earlier dialog with this tag, so only one is shown. commitAllowingStateLoss
        // lets the removal go through even after the state has been saved.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("KicoutDialog");
        if (fragment != null) {
            //去掉已经存在的fragment
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.exception_login));
        dialog.setPositiveText(getString(R.string.login_again));
        dialog.setNegativeText(getString(R.string.exit));
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onPositive() {
                dialog.dismiss();
                //跳转登录界面
                startActivityWithAnim(new Intent(HomeActivity.this, LoginActivity.class));
            }

            @Override
            public void onNegative() {
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "KicoutDialog");
    }

    /**
     * 直接后台下载App，无提示弹窗
     */
    private void downloadApk(String url, UpdateAppDialogFragment dialog) {
        // Below Android 10 without storage access, it only requests the permission and returns;
        // nothing is downloaded and the dialog stays open.
        if (!hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, null, PERMISSION_REQUEST);
            return;
        }
        // The download itself runs in DownloadApkService and receives only the URL.
        Intent intent = new Intent(getApplicationContext(), DownloadApkService.class);
        intent.putExtra("KEY_DOWNLOAD_APP_URL", url);
        startService(intent);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void openWebViewPageNow(String url) {
        Log.d("openWebViewEvent", "openWebViewEvent:" + url);
        // Unlike the intent route in handleIntent, this start has no network check and uses no
        // custom animation.
        Intent intent = new Intent(HomeActivity.this, WebViewActivity.class);
        intent.putExtra("KEY_START_FROM_WEB_VIEW", true);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void setEnableSwitchPage(boolean enabled) {
        // With no fragment yet, nothing changes, including the back-key flag.
        if (homeFragment != null) {
            logger.info("setEnableSwitchPage ==" + enabled);
            pageSwitchEnabled = enabled;
            homeFragment.setTabSwitchEnabled(enabled);
        }
    }

    // 在后台时触发的SOS事件，回到前台后再打开SOS页面
    private SosEvent pendingSosEvent;
}
