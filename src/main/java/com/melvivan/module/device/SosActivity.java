/*
 * Runs a full-screen emergency SOS screen: a countdown ring that, unless cancelled, sends a
 * fall-down alert with the rider's coordinates to the server. The first onResume posts a handler
 * message that starts the countdown and starts a loader for the user's emergency contacts; no
 * contacts shows a failure state, and manual mode sends at once. Two location sources write the
 * shared latitude and longitude: the system manager through onLocation and the Baidu service
 * through onReceiveLocation. The sendSos flag defers a send until the first valid fix arrives.
 * Slide-to-cancel, the finish button and a DeviceEvent code 400 all end in cancelSos, which also
 * stops the helmet's SOS.
 */
package com.melvivan.module.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.ble.codec.HexUtils;
import app.net.ApiCallback;
import app.pref.SharedPrefs;
import app.remote.ApiClient;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.CoordinateTransform;
import app.util3.DeviceUtils;
import app.util3.Logger2;
import app.util3.ToastUtils;

import ble2.BleManager;

import helmet.BleHelmetDevice;
import helmet.HelmetSppManager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.entities.Gps;
import com.melvivan.location.baiduLocation.AppLocationListener;
import com.melvivan.location.baiduLocation.BaiduLocationService;
import com.melvivan.location.bean.AppLocationBean;
import com.melvivan.location.bean.LocationType;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.widget.CircleSosView;
import com.melvivan.widget.SlideLayout;
import com.elnoto.R;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

import ui.dialog.StyledAlertBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Implements both location callbacks and the loader callbacks, so fixes and the contacts query
 * result are delivered straight to this activity.
 */
public class SosActivity extends BaseActivity implements AppLocationListener, LoaderManager.LoaderCallbacks<Cursor>, SystemLocationManager.SystemLocationCallback {

    private CircleSosView countdownView;
    private SlideLayout slideLayout;

    private BaiduLocationService locationService;
    /**
     * Set when a send is requested before any fix exists; the next accepted location callback
     * clears it and sends, so each deferral produces one request.
     */
    private boolean sendSos;
    /**
     * Last accepted fix in WGS-84 degrees; a 0 in either coordinate is treated everywhere as no
     * fix yet.
     */
    private double latitude;
    private double longitude;

    private TextView immediateSendText;

    private RotateAnimation rotateAnimation;
    /**
     * Counts failed send attempts for the activity's whole life and is never reset, so every send
     * shares one retry budget.
     */
    private AtomicInteger retryCount = new AtomicInteger();
    private ImageView sendCompleteImage;
    private ImageView sendStateImage;
    private TextView triggerText;
    private TextView sendText;
    private TextView operationText;
    private Logger2 log = new Logger2("SosActivity");
    private SystemLocationManager systemLocationManager;
    /**
     * Read from the intent extra key_manual_mode; when true, the send starts as soon as contacts
     * are confirmed instead of waiting for the countdown.
     */
    private boolean manualMode;
    private PowerManager.WakeLock wakeLock;
    /**
     * Guards onResume so the countdown start and the loader init happen only on the first resume,
     * not after returning from location settings.
     */
    private boolean resumed;
    /**
     * Starts the countdown on the main thread unless the activity is finishing; startSendSos,
     * onLoadFinished with no contacts and onDestroy clear its queued messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler countdownStartHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinished) {
                return;
            }
            countdownView.start();
        }
    };
    /**
     * Auth token, read lazily from preferences the first time sendSosRequest finds it empty.
     */
    private String token;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_sos;
    }

    @Nullable
    @Override
    protected String[] getPermissionsToRequest() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    /**
     * The countdown callback and the Baidu listener are installed before any location request, so
     * early ticks and fixes reach existing handlers. With permission, GPS is preferred; if GPS is
     * off but location is on, the general system request is used; if location is off entirely, a
     * dialog offers the settings screen. Without permission only the request is made, and location
     * later falls back to the Baidu service.
     */
    @Override
    protected void initData() {
        setupCountdown();
        locationService = BaiduLocationService.getInstance(getApplicationContext());
        locationService.registerListener(this);
        systemLocationManager = new SystemLocationManager(getApplicationContext());

        if (hasPermissions()) {
            if (AndroidUtils.isGpsEnabled(getApplicationContext())) {
                systemLocationManager.startGpsLocation(this);
            } else {
                if (!AppUtils.isLocationEnabled(getApplicationContext())) {
                    showLocationDisabledDialog();
                } else {
                    systemLocationManager.startLocation(this);
                }
            }
        } else {
            requestPermissions();
        }
        // Events are observed on the main thread because handleRxEvent can finish the activity and
        // touch views.
        mSubscription = RxBus.getInstance().toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rxEvent -> {
                    handleRxEvent(rxEvent);
                }, throwable -> {
                    handleRxError(throwable);
                });
        operationText.setOnClickListener(this::onFinishClicked);
    }

    /**
     * Manual mode is read before views are bound. The operation text stays hidden until success or
     * a missing-contacts result turns it into a finish button.
     */
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            manualMode = intent.getBooleanExtra("key_manual_mode", false);
        }
        operationText = customFindViewById(R.id.sos_operation_tv);
        operationText.setVisibility(View.GONE);
        triggerText = customFindViewById(R.id.sos_trigger_tv);
        sendText = customFindViewById(R.id.sos_send_tv);
        countdownView = customFindViewById(R.id.sos_csv);
        slideLayout = findViewById(R.id.act_sos_slide_rl);
        immediateSendText = findViewById(R.id.sos_immediately_send_tv);
        sendCompleteImage = customFindViewById(R.id.sos_send_complete_iv);
        sendStateImage = customFindViewById(R.id.send_sos_state_iv);
        sendCompleteImage.setVisibility(View.INVISIBLE);
        sendStateImage.setVisibility(View.INVISIBLE);
        if (manualMode) {
            sendCompleteImage.setImageResource(R.drawable.manual_trigger_icon);
        }
        slideLayout.setOnCancelListener(this::cancelSos);
        immediateSendText.setOnClickListener(this::onSendClicked);
    }

    /**
     * Only a DeviceEvent with code 400 is acted on; every other event is ignored.
     */
    private void handleRxEvent(RxEvent rxEvent) throws Exception {
        if (rxEvent instanceof DeviceEvent) {
            int what = rxEvent.code;
            if (what == 400) {
                cancelSos();
            }
        }
    }

    private void handleRxError(Throwable throwable) throws Exception {

    }

    private void onFinishClicked(View v) {
        cancelSos();
    }

    /**
     * Debounced so a fast double tap cannot start two sends.
     */
    private void onSendClicked(View v) {
        if (AndroidUtils.isFastDoubleClick()) {
            return;
        }
        startSendSos();
    }

    /**
     * Left empty so, together with onKeyDown, back cannot leave the screen; exits go through
     * cancelSos.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Dialog button callback that opens system location settings; coming back resumes the
     * activity, but the resumed flag stops the countdown from being started again.
     */
    private void openLocationSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent, 0);
    }

    private void setupCountdown() {
        countdownView.setCountdownTimeCallback(new CircleSosView.CountdownCallback() {

            // Runs on the UI thread for each tick. It shows a toast on every tick while the
            // network is down. When the tick value is 45 and there is still no fix, it restarts
            // the system request if permitted, otherwise it starts Baidu location.
            private void handleTick(int seconds) {
                if (!NetworkStatus.getInstance().isConnected()) {
                    ToastUtils.showToast(R.string.net_is_not_open, SosActivity.this);
                }
                if (seconds == 45) {
                    if (latitude == 0 || longitude == 0) {
                        systemLocationManager.stopLocation();
                        if (hasPermissions()) {
                            systemLocationManager.startLocation(SosActivity.this);
                        } else {
                            startLocationService();
                        }
                    }
                }
            }

            @Override
            public void onTick(int seconds) {
                if (isFinished) {
                    return;
                }
                // Toasts and location calls are posted to the UI thread through runOnUiThread
                // rather than run in the callback directly.
                runOnUiThread(() -> handleTick(seconds));
            }

            @Override
            public void onFinish() {
                if (isFinished) {
                    return;
                }
                log.info("onFinish===");
                showSending();
                if (latitude == 0 || longitude == 0) {
                    sendSos = true;
                    startLocationService();
                } else {
                    sendSosRequest(latitude, longitude);
                }
            }
        });
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        log.debug("acquireWakeLock ============== ");
        try {
            PowerManager pm = (PowerManager) ElnetroApp.appContext.getSystemService(Context.POWER_SERVICE);
            if (pm == null) {
                return;
            }
            if (this.wakeLock == null) {
                this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "KeepAwakeHandle");
                this.wakeLock.setReferenceCounted(false);
            }
            if (!this.wakeLock.isHeld()) {
                log.debug("acquire ============== ");
                this.wakeLock.acquire(20000);
            } else {
                log.debug("acquire Held============== ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases only a held lock, then drops the instance so a later acquire builds a new one.
     */
    private void releaseWakeLock() {
        log.debug("releaseWakeLock ============== ");
        if ((this.wakeLock != null) && (this.wakeLock.isHeld())) {
            this.wakeLock.release();
        }
        this.wakeLock = null;
    }

    /**
     * Wakes the device only when the screen is off; while it is on, FLAG_KEEP_SCREEN_ON from
     * onCreate keeps it lit.
     */
    private void ensureWakeLock() {
        if (!AndroidUtils.isScreenOn(this.getApplicationContext())) {
            acquireWakeLock();
        }
    }

    /**
     * Disposing the subscription first stops further bus events from calling this again while
     * finishing. It then halts the countdown, tells the helmet to stop its SOS, and closes with a
     * slide-down exit animation.
     */
    private void cancelSos() {
        if (mSubscription != null) {
            mSubscription.dispose();
        }
        cancelCountdown();
        turnOffHelmetSos();
        finish();
        overridePendingTransition(0, R.anim.riding_choose_params_push_bottom_out);
    }

    private void cancelCountdown() {
        if (countdownView != null) {
            countdownView.cancelCountdown();
        }
    }

    /**
     * Clearing queued handler messages first keeps a countdown start still pending from onResume
     * from restarting the ring after the user chose to send.
     */
    private void startSendSos() {
        if (countdownStartHandler != null) {
            countdownStartHandler.removeCallbacksAndMessages(null);
        }
        cancelCountdown();
        showSending();
        if (latitude == 0 || longitude == 0) {
            sendSos = true;
            startLocationService();
        } else {
            sendSosRequest(latitude, longitude);
        }
    }

    /**
     * Builds one full turn every 800 ms, repeated forever, pivoting on the view centre at a linear
     * rate; on reuse it cancels the running animation so showSending restarts it.
     */
    private void prepareRotateAnimation() {
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(800);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        } else {
            rotateAnimation.cancel();
        }
    }

    /**
     * Posts the fall-down message with longitude before latitude, a fixed 0, the token, the app
     * version and the device id. The wake lock keeps the device awake for the call; success shows
     * the completion state and failure retries recursively.
     */
    private void sendSosRequest(double lat, double lon) {
        if (TextUtils.isEmpty(token)) {
            token = SharedPrefs.getString(getApplicationContext(), "app_net_token", "");
        }
        ensureWakeLock();
        try {
            ApiClient.getInstance().sendFallDownMsg(lon, lat,
                    0,
                    token,
                    AndroidUtils.getAppVersionName(getApplicationContext()),
                    DeviceUtils.getDeviceId(getApplicationContext()),
                    new ApiCallback() {
                        @Override
                        public void handleSuccess(String response, JSONObject data, int statusCode) {
                            log.info("onResponseSuccess ==" + response);
                            if (isFinished) {
                                return;
                            }
                            showSendComplete();
                        }

                        @Override
                        public void handleFailure(Exception ex, int statusCode) {
                            log.info("onResponseError ==" + ex.getMessage());
                            if (isFinished) {
                                return;
                            }
                            // getAndIncrement returns 0 through 5 for the first six failures, each
                            // retrying, so a send gets up to seven attempts. At count 6 it shows
                            // the fail icon and re-shows the send button; a later manual send gets
                            // no automatic retries because the count keeps rising.
                            int count = retryCount.getAndIncrement();
                            if (count <= 5) {
                                //retry
                                sendSosRequest(latitude, longitude);
                            } else {
                                ToastUtils.showToast(R.string.net_is_not_open, SosActivity.this);
                                if (rotateAnimation != null) {
                                    rotateAnimation.cancel();
                                }
                                sendStateImage.setImageResource(R.drawable.sos_fail_icon);
                                immediateSendText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showLocationDisabledDialog() {
        new StyledAlertBuilder(this)
                .setMessage(R.string.location_service_disabled)
                .setPositiveButton(getString(R.string.confirm), this::openLocationSettings)
                .show();
    }

    /**
     * Null check covers calls made before initData assigned the service.
     */
    private void startLocationService() {
        if (locationService != null) {
            locationService.start();
        }
    }

    @Override
    public void onReceiveLocation(AppLocationBean bean) {
        log.info("onReceiveLocation ===" + bean.getLatitude() + "; ==" + bean.getLongitude());
        if (isFinished) {
            return;
        }
        if ((bean.getLatitude() == 0 && bean.getLongitude() == 0) || bean.getLatitude() == Double.MIN_VALUE && bean.getLongitude() == Double.MIN_VALUE) {
            return;
        }
        log.info("onReceiveLocation ==" + bean.getLatitude() + "; lon ==" + bean.getLongitude());
        if (bean.locType == LocationType.baidu) {//转换坐标
            Gps gps = CoordinateTransform.gcj02ToWgs84(bean.getLatitude(), bean.getLongitude());
            latitude = gps.getWgLat();
            longitude = gps.getWgLon();
            gps.recycle();
        } else {
            latitude = bean.getLatitude();
            longitude = bean.getLongitude();
        }
        log.info("lon ===" + longitude + "============lat====" + latitude);
        if (sendSos) {
            sendSos = false;
            sendSosRequest(latitude, longitude);
        }
        locationService.stop();
    }

    /**
     * Hides the countdown and buttons and spins the sending icon; prepareRotateAnimation must run
     * first because rotateAnimation is null until it does.
     */
    private void showSending() {
        countdownView.setVisibility(View.INVISIBLE);
        triggerText.setVisibility(View.INVISIBLE);
        immediateSendText.setVisibility(View.INVISIBLE);
        prepareRotateAnimation();
        sendCompleteImage.setVisibility(View.VISIBLE);
        sendStateImage.setVisibility(View.VISIBLE);
        sendStateImage.setImageResource(R.drawable.sending_icon);
        sendStateImage.setAnimation(rotateAnimation);
        rotateAnimation.start();
    }

    /**
     * Success state: hides the slide-to-cancel control so a sent SOS cannot be cancelled, and
     * turns the operation text into a blue finish button wired to cancelSos.
     */
    private void showSendComplete() {
        slideLayout.setVisibility(View.INVISIBLE);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        sendStateImage.setImageResource(R.drawable.send_complete_icon);
        sendText.setVisibility(View.VISIBLE);
        operationText.setVisibility(View.VISIBLE);
        operationText.setText(getString(R.string.finish));
        operationText.setTextColor(getResources().getColor(R.color.blue_046be1));
    }

    /**
     * Uses one channel: the SPP helmet if connected; otherwise a BLE headset state of 2 receives
     * the same raw command and a state of 1 only stops the retry task. The cancel broadcast is
     * sent whichever branch ran.
     */
    private void turnOffHelmetSos() {
        if (HelmetSppManager.getInstance().isConnected()) {
            BleHelmetDevice helmetSppManager = HelmetSppManager.getInstance();
            String sosCmd = HexUtils.buildLengthPrefixed("55AA100201000002");
            log.debug("灯光关闭sos指令=" + sosCmd);
            helmetSppManager.sendCommand(sosCmd, true);
        } else if (BleManager.getInstance().getHeadsetState() == 2) { //头盔
            log.info("showSelfFallDownDialog changeHelmetLight");
            BleManager.getInstance().sendRawCommands(new String[]{"55AA100201000002"});
        } else if (BleManager.getInstance().getHeadsetState() == 1) {
            log.info("showSelfFallDownDialog stopHelmetSos");
            BleManager.getInstance().stopHeadsetRetryTask();
        }
        Intent bleIntent = new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN_CANCEL");
        sendBroadcast(bleIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!resumed) {
            resumed = true;
            // The handler ignores the what value 100; any message starts the countdown.
            countdownStartHandler.sendEmptyMessage(100);
            // Loader id 1000 queries the emergency contacts; its result decides whether the
            // countdown may continue.
            LoaderManager.getInstance(this).initLoader(1000, null, this);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String userId = UserProfile.getInstance().getUserId();
        log.info("onCreateLoader ==" + userId);
        String[] selectionArgs = new String[]{userId};
        String selection = "el_user_id = ?";
        Uri uri = WorkoutContentProvider.emergencyListUri;
        return new CursorLoader(this, uri, null, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        log.info("onLoadFinished====" + Thread.currentThread().getName());
        if (data != null) {
            int count = data.getCount();
            if (count <= 0) {
                log.info("count ==" + count);
                if (countdownStartHandler != null) {
                    countdownStartHandler.removeCallbacksAndMessages(null);
                }
                if (rotateAnimation != null) {
                    rotateAnimation.cancel();
                }
                slideLayout.setVisibility(View.INVISIBLE);
                cancelCountdown();
                countdownView.setVisibility(View.INVISIBLE);
                triggerText.setVisibility(View.INVISIBLE);
                immediateSendText.setVisibility(View.INVISIBLE);
                sendCompleteImage.setVisibility(View.VISIBLE);
                sendStateImage.setVisibility(View.VISIBLE);
                sendStateImage.setImageResource(R.drawable.sos_fail_icon);
                sendText.setVisibility(View.VISIBLE);
                sendText.setText(getString(R.string.not_set_emg));
                operationText.setVisibility(View.VISIBLE);
                operationText.setText(getString(R.string.finish));
                operationText.setTextColor(getResources().getColor(R.color.blue_046be1));
                return;
            }
            if (manualMode) {
                startSendSos();
            }
        }

    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        log.info("onLoaderReset");
    }

    @Override
    public void onLocation(Location location) {
        if (isFinished) {
            return;
        }
        if (location.getLatitude() == 0 && location.getLongitude() == 0 ||
                location.getLatitude() == Double.MIN_VALUE && location.getLongitude() == Double.MIN_VALUE) {
            return;
        }
        log.info("onLocation ==" + location.getLatitude() + "; lon ==" + location.getLongitude());
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        log.info("lon ===" + longitude + "============lat====" + latitude + ":isSendSos=" + sendSos);
        if (sendSos) {
            sendSos = false;
            systemLocationManager.stopLocation();
            sendSosRequest(latitude, longitude);
        }
    }

    @Override
    protected void onDestroy() {
        releaseWakeLock();
        cancelCountdown();
        systemLocationManager.release();
        locationService.unregisterListener(this);
        locationService.stop();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        countdownStartHandler.removeCallbacksAndMessages(null);
        countdownStartHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return keyCode == KeyEvent.KEYCODE_BACK
                || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }
}
