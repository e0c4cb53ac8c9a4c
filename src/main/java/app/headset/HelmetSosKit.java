/*
 * Runs a helmet emergency (SOS) call from trigger to result. trigger loads the user's emergency
 * contacts off the caller's path, then startSos registers location, device-event and result
 * listeners and either sends at once (manual trigger) or runs a 90-second countdown that ends in
 * sendSos. A send enqueues a unique WorkManager job with the last coordinates and arms an 8-second
 * timer that falls back to a direct HTTP call if no success has been recorded. Results come back
 * as SosEvent values on the "sos_send_event" LiveData, where empty-message failures are retried.
 * stop resets all of this shared state, and the sending flag blocks a second trigger until then.
 */
package app.headset;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.ContactAlert;
import app.util3.CoordinateTransform;
import app.util3.DeviceUtils;
import app.util3.VoiceAlert;

import ble2.BleManager;
import helmet.HelmetSppManager;
import app.ble.codec.HexUtils;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.SosStatementApi;
import com.melvivan.api.retrofit.request.SosStatementRequest;
import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.workers.SosWorker;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.entities.Gps;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.location.baiduLocation.AppLocationListener;
import com.melvivan.location.baiduLocation.BaiduLocationService;
import com.melvivan.location.bean.AppLocationBean;
import com.melvivan.location.bean.LocationType;
import com.melvivan.model.HttpResp;
import com.melvivan.module.device.SystemLocationManager;
import com.melvivan.module.device.pikalite.PikaLiteEncoder;
import com.melvivan.module.device.pikalite.manager.PikaLiteManager;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.DeviceEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.SosEvent;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Response;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

/**
 * 头盔紧急（SOS）逻辑
 * 统一处理：
 * - 设备事件订阅（设备断连）
 * - 定位获取（百度 / 系统）
 * - 倒计时 → 自动发送
 * - 调用接口发送紧急信息
 * - 发送成功 / 失败后的状态回传
 */
public final class HelmetSosKit implements
        AppLocationListener,
        SystemLocationManager.SystemLocationCallback,
        BaiduLocationService.OnLocationCancelListener {

    /**
     * Callbacks to the UI, all invoked from the main executor or LiveData observer except where a
     * caller of sendSos or stop runs on another thread; listener may be null and every call site
     * checks it.
     */
    public interface SosListener {
        /**
         * 开始发送
         */
        void onSending();
        /**
         * 发送成功
         */
        void onSendSuccess(String msg);
        /**
         * 发送失败
         */
        void onSendFail(String msg);

        /**
         * 倒计时结束
         */
        void onCountdownFinish();
        /**
         * 倒计时进度回调
         * @param progress 0 ----- 90
         */
        void onProgress(float progress, int tick);
        /**
         * 取消
         */
        void onCancel();
    }

    /**
     * Lazy holder: the JVM creates the single instance only when getInstance first touches Holder,
     * and class initialisation makes that creation thread-safe.
     */
    private static final class Holder {
        static final HelmetSosKit instance = new HelmetSosKit();
    }

    public static HelmetSosKit getInstance() {
        return Holder.instance;
    }

    private static final String TAG = "HelmetSosKit";

    private final boolean enabled;

    /**
     * Seconds left in the countdown; set to 90 by loadEmergencyContacts and decremented on the
     * Timer thread, so a new trigger restarts it from 90.
     */
    private int countdown;
    /**
     * Mirrors countdown after each tick and is passed to onProgress as the remaining seconds.
     */
    private int tick;
    /**
     * Created once and reused until releaseWakeLock clears it.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * 是否手动触发（为 true 时跳过倒计时直接发送）
     */
    private boolean manualTrigger;
    /**
     * 当前紧急状态
     */
    private int state = SOS_STATE_NONE;

    private Disposable sendSubscription;
    private SosListener listener;
    /**
     * Re-entry guard: true from loadEmergencyContacts until stop or a contact-load error, so
     * trigger calls in between are ignored; the 8-second fallback also requires it to still be
     * true.
     */
    private final AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Handles every SosEvent on "sos_send_event", from postSendResult or any other poster. Success
     * ends the call; a failure with an empty message is retried with the stored coordinates, while
     * a non-empty message is final.
     */
    private final Observer<SosEvent> sendObserver;

    /**
     * 状态：当前没有触发紧急呼叫
     */
    private static final int SOS_STATE_NONE = 0;
    /**
     * 状态：正在发送紧急呼叫
     */
    private static final int SOS_STATE_SENDING = 1;
    /**
     * 状态：紧急呼叫发送失败
     */
    private static final int SOS_STATE_FAIL = 2;
    /**
     * 状态：紧急呼叫发送成功
     */
    private static final int SOS_STATE_SUCCESS = 3;
    /**
     * 状态：准备发送紧急呼叫
     */
    private static final int SOS_STATE_START = 4;
    /**
     * 状态：倒计时中
     */
    private static final int SOS_STATE_COUNTDOWN = 5;

    /**
     * 状态：停止紧急呼叫
     */
    private static final int SOS_STATE_STOP = 6;
    private BaiduLocationService locationService;
    private SystemLocationManager systemLocation;

    /**
     * Zero in both coordinates means no fix yet; startSos resets them to zero, and sendSos only
     * sends directly when both are non-zero.
     */
    private double lat; //纬度
    private double lng;     //经度
    /**
     * Created by startSos and nulled by stop, so a late failure after stop skips the retry branch
     * and is reported as a failure.
     */
    private AtomicInteger retryCount;

    private DecimalFormat distanceFormat;
    private VoiceAlert voiceAlert;
    private ContactAlert contactAlert;
    private Disposable eventSubscription;
    private Timer countdownTimer;
    private float progress;
    private ValueAnimator animator;

    /**
     * Set by sendSos when it has to wait for a fix; whichever location callback delivers the first
     * usable fix clears it and sends, so only one send follows one wait.
     */
    private boolean waitingForLocation;
    /**
     * Read and written only on the main executor, which keeps observeForever and removeObserver
     * paired.
     */
    private boolean observing;
    /**
     * The pending 8-second fallback; disposed whenever a result arrives, a new send is enqueued,
     * or stop runs.
     */
    private Disposable timeoutSubscription;

    private HelmetSosKit() {
        enabled = false;
        sendObserver = new Observer<SosEvent>() {
            @Override
            public void onChanged(SosEvent event) {
                if (event != null) {
                    // Any result, success or failure, cancels the pending fallback call for the
                    // current attempt.
                    disposeTimeoutSubscription();
                    if (event.sendSuccess) {
                        setState(SOS_STATE_SUCCESS);
                        if (listener != null) {
                            listener.onSendSuccess(event.msg);
                            return;
                        }
                    } else {
                        // 无错误信息时重试发送
                        if (retryCount != null && retryCount.getAndIncrement() <= 10
                                && TextUtils.isEmpty(event.msg)) {
                            // getAndIncrement returns the old count, so counts 0 through 10 pass:
                            // up to 11 resends, and the 12th empty-message failure (old value 11)
                            // falls through to the fail state.
                            sendSosWithLocation(lat, lng);
                            return;
                        }
                        // Reached for a failure that carries a server message, after retries run
                        // out, or after stop has nulled retryCount.
                        setState(SOS_STATE_FAIL);
                        if (listener != null) {
                            listener.onSendFail(event.msg);
                        }
                    }
                }
            }
        };
    }

    /**
     * 获取当前状态
     */
    public int getState() {
        return state;
    }

    private void registerSendObserver() {
        // observeForever and removeObserver must be called on the main thread, so both register
        // and unregister hop to the main executor.
        AppExecutors.getInstance().getMainExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!HelmetSosKit.this.observing) {
                            HelmetSosKit.this.observing = true;
                            LiveDataBus.getInstance().<SosEvent>getLiveData("sos_send_event").observeForever(sendObserver);
                        }
                    }
                }
        );
    }

    private void unregisterSendObserver() {
        AppExecutors.getInstance().getMainExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (HelmetSosKit.this.observing) {
                            HelmetSosKit.this.observing = false;
                            LiveDataBus.getInstance().<SosEvent>getLiveData("sos_send_event").removeObserver(sendObserver);
                        }
                    }
                }
        );
    }

    /**
     * 开始发送：已有位置则直接发送，否则先定位
     */
    public void sendSos() {
        // Cancels a running countdown first, so a manual send during the countdown cannot be
        // followed by a second send when the timer reaches zero.
        stopSending();
        setState(SOS_STATE_SENDING);
        if (listener != null) {
            Log.d(TAG, "onSendingSosEvent ");
            listener.onSending();
        }
        // Both coordinates must be non-zero; a fix with one zero coordinate, which the location
        // callbacks do accept, still goes the wait-for-location route.
        if (lat != 0 && lng != 0) {
            Log.d(TAG, "sendSosMessage curLat:" + lat + "   curLon:" + lng);
            sendSosWithLocation(lat, lng);
            return;
        }
        // Waiting for a fix can take a while, so the screen is kept awake (for at most 20 s per
        // acquire) while the location services work.
        keepScreenAwake();
        waitingForLocation = true;
        Log.d(TAG, "startBaiduLocation");
        startLocation();
    }

    /**
     * 百度定位被取消时重新启动定位
     */
    @Override
    public void onLocationCancel() {
        // Restarts the Baidu service whenever it reports a cancel, so the search for a fix
        // continues until stop removes this listener.
        startLocation();
    }

    /**
     * 设置紧急倒计时发送的监听器
     */
    public void setListener(SosListener listener) {
        this.listener = listener;
    }

    /**
     * 设置紧急倒计时发送状态
     * @param state
     */
    public void setState(int state) {
        this.state = state;
    }

    /**
     * 触发紧急流程
     */
    public void trigger(boolean manualTrigger) {
        this.manualTrigger = manualTrigger;
        // Contacts are loaded first; the countdown or send only starts once the list arrives in
        // startSos.
        loadEmergencyContacts();
    }

    @Override
    public void onReceiveLocation(AppLocationBean location) {
        // A fix is rejected only when both coordinates are 0, or both are Double.MIN_VALUE; (0,
        // 35.1) for example passes this filter.
        if (location.getLatitude() != 0 || location.getLongitude() != 0) {
            if (location.getLatitude() != Double.MIN_VALUE || location.getLongitude() != Double.MIN_VALUE) {
                if (location.locType == LocationType.baidu) {
                    // Fixes tagged as Baidu go through CoordinateTransform.gcj02ToWgs84 before
                    // storing, while other fixes are stored as they arrive, so lat and lng hold
                    // the converted values the send path uses.
                    Gps gps = CoordinateTransform.gcj02ToWgs84(location.getLatitude(), location.getLongitude());
                    lat = gps.getWgLat();
                    lng = gps.getWgLon();
                    gps.recycle();
                } else {
                    lat = location.getLatitude();
                    lng = location.getLongitude();
                }
                // The Baidu service is stopped after any usable fix, even when no send was
                // waiting, because the stored coordinates are enough for a later sendSos.
                if (locationService != null) {
                    locationService.stop();
                }

                // Only a send that was already waiting is fired here; otherwise the fix just
                // updates lat and lng.
                if (waitingForLocation) {
                    waitingForLocation = false;
                    sendSosWithLocation(lat, lng);
                }
            }
        }
    }

    private void startSos(List<EmergencyBean> contacts) {
        // With an empty list none of the listeners, location or countdown are set up, yet the page
        // event below is still posted.
        if (contacts.size() > 0) {
            lat = 0;
            lng = 0;
            waitingForLocation = false;
            // Each SOS session starts with a fresh retry count and no stored location.
            retryCount = new AtomicInteger();
            contactAlert = new ContactAlert(ElnetroApp.context);

            this.voiceAlert = new VoiceAlert(ElnetroApp.context);
            this.voiceAlert.setEnabled(true);
            this.contactAlert.setEnabled(true);
            this.contactAlert.setRepeat(true);

            // 注册定位监听器
            this.locationService = BaiduLocationService.getInstance(ElnetroApp.context);
            this.locationService.registerListener(this);
            this.locationService.setOnLocationCancelListener(this);
            this.systemLocation = new SystemLocationManager(ElnetroApp.context);

            // 注册设备事件监听
            disposeEventSubscription();
            // Device events arrive on the main thread; onRxEvent stops the whole session on the
            // matching device event, and errors are swallowed so the subscription stays alive.
            this.eventSubscription = RxBus.getInstance()
                    .toObservable(RxEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(rxEvent -> this.onRxEvent(rxEvent),  throwable -> this.ignoreError(throwable));

            // 注册发送事件观察者
            registerSendObserver();

            // Location starts right away in START state, so a fix is often ready before the
            // countdown ends and sendSos can send without waiting.
            setState(SOS_STATE_START);

            // Source choice: a forced system provider runs continuously; with GPS off the Baidu
            // service is used; with GPS on a system request is made.
            if (AndroidUtils.useSystemLocation(ElnetroApp.context)) {
                systemLocation.startLocation(this);
            } else {
                if (!AppUtils.isGpsEnabled(ElnetroApp.context)) {
                    startLocation();
                } else {
                    systemLocation.requestLocation(this);
                }
            }

            // 手动触发 直接发送报警信息
            if (isManualTrigger()) {
                sendSos();
            } else {
                // 未手动触发 开始倒计时
                stopSending();

                // Reset so the first tick reports progress 1 and tick 89.
                tick = 0;
                progress = 0;

                startCountdown();
            }
        }

        // 发送事件时开启页面
        SosEvent event;
        // Posted for both outcomes above so a page can open; isOpenPage false is used by onRxEvent
        // to close it.
        event = new SosEvent();
        event.isManualTrigger = isManualTrigger();
        event.isOpenPage = true;
        LiveDataBus.getInstance().getLiveData("sos_trigger_event").postValue(event);
    }

    private void keepScreenAwake() {
        // The wake lock is only taken when the screen is off; with the screen on nothing is
        // acquired.
        if (!AndroidUtils.isScreenOn(ElnetroApp.context)) {
            acquireWakeLock();
        }
    }

    /**
     * 是否手动触发
     */
    public boolean isManualTrigger() {
        return manualTrigger;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {
            PowerManager powerManager = (PowerManager) ElnetroApp.context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                if (this.wakeLock == null) {
                    this.wakeLock = powerManager.newWakeLock(268435466, "KeepAwakeHandle");
                    // Not reference counted, so a single release frees it however many times
                    // acquire ran.
                    this.wakeLock.setReferenceCounted(false);
                }

                if (!this.wakeLock.isHeld()) {
                    // The timeout makes the system drop the lock after 20 s even if
                    // releaseWakeLock is never reached.
                    this.wakeLock.acquire(20000L); // 20s超时
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void cancelWork() {
        // Cancels the queued or running SosWorker under the same unique name enqueueSosWorker
        // uses.
        WorkManager.getInstance(ElnetroApp.context).cancelUniqueWork("sos_unique_work_name");
    }

    private void cancelCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
            this.countdownTimer.purge();
            // Nulling lets startCountdown create a new Timer later; a cancelled Timer cannot be
            // scheduled again.
            this.countdownTimer = null;
        }
    }

    private void disposeEventSubscription() {
        if (this.eventSubscription != null) {
            this.eventSubscription.dispose();
            this.eventSubscription = null;
        }
    }

    private void disposeTimeoutSubscription() {
        if (this.timeoutSubscription != null) {
            this.timeoutSubscription.dispose();
            this.timeoutSubscription = null;
        }
    }

    /**
     * Stops the countdown and any in-flight subscription or animation; it does not touch location,
     * listeners or the sending flag.
     */
    private void stopSending() {
        cancelCountdown();

        if (this.sendSubscription != null) {
            this.sendSubscription.dispose();
            this.sendSubscription = null;
        }

        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }

    private void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }

        // Cleared even when not held, so the next acquire builds a fresh wake lock.
        this.wakeLock = null;
    }

    private void cancelHelmetAlert() {
        // Each helmet link is told the alert is over: a connected link gets a command, and
        // otherwise the pending alarm or retry task is cancelled.
        if (PikaLiteManager.getInstance().isConnected()) {
            PikaLiteEncoder.Companion.sendDisconnect();
        } else {
            PikaLiteManager.getInstance().cancelFallAlarm();
        }

        if (HelmetSppManager.getInstance().isConnected()) {
            HelmetSppManager.getInstance().sendCommand(HexUtils.buildLengthPrefixed("55AA100201000002"), true);
        } else {
            if (BleManager.getInstance().getHeadsetState() == 2) {
                BleManager.getInstance().sendRawCommands(new String[]{"55AA100201000002"});
            } else {
                if (BleManager.getInstance().getHeadsetState() == 1) {
                    BleManager.getInstance().stopHeadsetRetryTask();
                }
            }
        }

        // A broadcast also tells the rest of the app that the fall alert was cancelled.
        ElnetroApp.context.sendBroadcast(new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN_CANCEL"));
    }

    //----------------------request----------------------------------------//

    private void loadEmergencyContacts() {
        if (sending.get()) {
            return;
        }

        // State goes to NONE before contacts load, so getState shows no countdown or send while
        // the database query runs.
        setState(SOS_STATE_NONE);
        countdown = 90;
        // Set before the asynchronous load, so a second trigger arriving during the query is
        // dropped by the check above.
        sending.set(true);

        String userId = UserProfile.getInstance().getUserId();
        Single.fromCallable(() -> {
            List<EmergencyBean> list = RidingDatabaseManager.getInstance().getEmergencyContacts(userId);
            // A null list from the database becomes an empty one, which startSos treats as no
            // contacts.
            return list == null ? new ArrayList<EmergencyBean>(1) : list;
        }).compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(
                        list -> this.startSos(list),
                        throwable -> this.onLoadError(throwable)
                );
    }

    private void sendSosStatement(String latitude, String longitude) {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Direct call used only by the 8-second fallback; it runs on the IO executor
                // because call.execute blocks.
                SosStatementRequest request = new SosStatementApi(CommHttp.getHttpHostV4()).getSosStatementRequest();
                try {
                    String token = SharedPrefs.getString(ElnetroApp.context, "app_net_token", "");
                    request.withLat(latitude)
                            .withLng(longitude)
                            .withToken(token)
                            .withVersion(AndroidUtils.getVersionName(ElnetroApp.context))
                            .withLang(DeviceUtils.getLanguage(ElnetroApp.context));

                    Call<HttpResp> call = request.sendSosEvent();
                    HttpResp resp = null;

                    try {
                        // An IOException leaves resp null, which ends in an empty-message failure
                        // and therefore a retry.
                        Response<HttpResp> rsp = call.execute();
                        resp = rsp.body();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    if (resp != null && resp.isSuccessful()) {
                        postSendResult(true, resp.getMsg());
                    } else if (resp != null && resp.getCode() == 135) {
                        // Code 135 posts a failure carrying the server message; a non-empty
                        // message stops the retry loop in sendObserver.
                        postSendResult(false, resp.getMsg());
                    } else {
                        // Any other response posts a failure with an empty message, which
                        // sendObserver retries.
                        notifySendFailed(false);
                    }
                } catch (PackageManager.NameNotFoundException ex) {
                    // getVersionName can throw this; it is treated like a network failure.
                    ex.printStackTrace();
                    notifySendFailed(false);
                }

            }
        });
    }

    /**
     * 发送紧急信息给服务器
     *
     * @param curLat
     * @param curLon
     */
    private void sendSosWithLocation(double curLat, double curLon) {
        // Each attempt, including retries, tries to keep the screen awake.
        keepScreenAwake();

        // WorkManager Data carries the coordinates as strings, for example 31.2 becomes "31.2".
        String latText = String.valueOf(curLat);
        String lngText = String.valueOf(curLon);
        enqueueSosWorker(latText, lngText);
    }

    private void enqueueSosWorker(String lat, String lng) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SosWorker.class)
                .setInputData(new Data.Builder().putString("lat", lat).putString("lng", lng).build())
                .build();
        // REPLACE means a retry cancels any still-pending job under this name instead of queuing a
        // second one.
        WorkManager.getInstance(ElnetroApp.context).enqueueUniqueWork("sos_unique_work_name", ExistingWorkPolicy.REPLACE, request);

        disposeTimeoutSubscription();
        // Observable.timer emits on RxJava's computation scheduler, so the check runs off the main
        // thread and reads state and sending without locking.
        timeoutSubscription = Observable.timer(8L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(Long t) {
                                   // 8s 后如果还在发送中，直接调用接口兜底
                                   if (state != SOS_STATE_SUCCESS && sending.get()) {
                                       // Fires when neither success nor stop has happened within 8
                                       // s; a successful result would have disposed this timer in
                                       // sendObserver.
                                       sendSosStatement(lat, lng);
                                   }
                               }
                           },
                        throwable -> {
                        });
    }

    //----------------------countdown----------------------------------------//

    /**
     * 倒计时
     * 更新进度等
     */
    private void startCountdown() {
        // finishCountdown checks for this state, so any later change, such as a manual send or
        // stop, makes a pending finish do nothing.
        setState(SOS_STATE_COUNTDOWN);
        countdownTimer = new Timer();
        // Delay 0 and period 1000 ms: the first tick runs at once, so after 90 ticks (about 89 s)
        // countdown reaches 0.
        countdownTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                countdown = countdown - 1;
                // Progress counts up as countdown falls: countdown 60 gives progress 30, and
                // countdown 0 gives 90, the top of the range documented in onProgress.
                progress = 90 - (countdown) ;
                tick = countdown;

                // Fields change on the Timer thread; the listener call is posted to the main
                // executor.
                AppExecutors.getInstance().getMainExecutor().execute(
                        () -> updateProgress()
                );

                // The timer is not cancelled here; finishCountdown cancels it on the main thread
                // before another tick could push countdown below zero.
                if (countdown == 0) {
                    // 倒计时结束 发送数据
                    AppExecutors.getInstance().getMainExecutor().execute(
                            () -> finishCountdown()
                    );
                }
            }

            private void updateProgress() {
                if (listener != null) {
                    listener.onProgress(progress, tick);
                }
            }

            private void finishCountdown() {
                if (state != SOS_STATE_COUNTDOWN) {
                    return;
                }
                // Cancelled before sendSos so the timer stops ticking; sendSos would also cancel
                // it through stopSending.
                HelmetSosKit.this.cancelCountdown();
                if (listener != null) {
                    listener.onCountdownFinish();
                }

                sendSos();
            }
        }, 0, 1000);
    }

    //----------------------rx event----------------------------------------//

    private void onRxEvent(RxEvent event) throws Exception {
        if (event instanceof DeviceEvent) {
            // Only a DeviceEvent with this code ends the session; every other event is ignored.
            if (event.code == 400) {
                if (listener != null) {
                    listener.onCancel();
                }

                SosEvent sosEvent = new SosEvent();
                sosEvent.isOpenPage = false;
                LiveDataBus.getInstance().getLiveData("sos_trigger_event").postValue(sosEvent);
                // The listener and page are notified first, then stop tears everything down.
                stop();
            }
        }
    }

    private void ignoreError(Throwable throwable) throws Exception {
        // do nothing
    }

    //----------------------api observer----------------------------------------//

    private void onLoadError(Throwable throwable) throws Exception {
        // Clears the re-entry guard so a later trigger can try loading contacts again.
        sending.set(false);
    }

    private void notifySendFailed(boolean success) {
        // Always posts an empty message, which sendObserver treats as retryable.
        postSendResult(success,"");
    }

    private void postSendResult(boolean success,String content) {
        SosEvent event = new SosEvent();
        event.sendSuccess = success;
        event.msg = content;
        // postValue delivers on the main thread, so sendObserver runs there whatever thread
        // produced the result.
        LiveDataBus.getInstance().<SosEvent>getLiveData("sos_send_event").postValue(event);
    }

    //----------------------cancel----------------------------------------//

    /**
     * 复位各种状态
     * 收尾工作
     */
    public void stop() {
        // STOP makes a pending finishCountdown return early; a fallback timer that already fired
        // can still post a result.
        setState(SOS_STATE_STOP);
        // Unregistering is posted to the main executor, so a result posted just before stop may
        // still reach sendObserver, where the null retryCount turns it into a failure.
        unregisterSendObserver();
        cancelWork();
        cancelCountdown();
        cancelHelmetAlert();
        releaseWakeLock();
        disposeTimeoutSubscription();

        manualTrigger = false;
        if (systemLocation != null) {
            systemLocation.release();
        }
        if (locationService != null) {
            locationService.setOnLocationCancelListener(null);
            locationService.unregisterListener(this);
            locationService.stop();
        }

        disposeEventSubscription();

        // Nulling retryCount turns off the retry branch in sendObserver for any result that
        // arrives late.
        retryCount = null;
        // Clearing the guard allows the next trigger to start a new session.
        sending.set(false);

        stopSending();

        waitingForLocation = false;

        // Also resets the rocker handler's SOS flag so it no longer treats an emergency as active.
        RockerHandler.getInstance().setSosActive(false);

        if (voiceAlert != null) {
            voiceAlert.setEnabled(false);
            voiceAlert = null;
        }

        if (contactAlert != null) {
            contactAlert.setEnabled(false);
            contactAlert = null;
        }

        distanceFormat = null;
    }

    //----------------------logic----------------------------------------//

    private void startLocation() {

        // Only the Baidu service is started here; it is null until startSos runs, so earlier calls
        // do nothing.
        if(locationService!=null)locationService.start();
    }

    @Override
    public void onLocation(Location location) {
        // Same filter as onReceiveLocation: rejected only when both coordinates are 0 or both are
        // Double.MIN_VALUE.
        if ((location.getLatitude() != 0 || location.getLongitude() != 0)
                && (location.getLatitude() != Double.MIN_VALUE
                || location.getLongitude() != Double.MIN_VALUE)) {
            double curLat = location.getLatitude();
            double curLon = location.getLongitude();
            lat = curLat;
            lng = curLon;
            // A waiting send fires once and clears the flag, so later system fixes only refresh
            // the coordinates.
            if(waitingForLocation){
                waitingForLocation = false;
                // System location is stopped only after it served a waiting send; otherwise it
                // keeps updating until stop releases it.
                if(systemLocation!=null)systemLocation.stopLocation();
                sendSosWithLocation(lat, lng);
            }
        }
    }
}
