/*
 * Speaks ride feedback by turning workout, GPS, device and settings events into numbered messages
 * for one background play thread. The thread's handler builds prompt segments with a locale-chosen
 * formatter and queues them on a VoiceFeedbackManager. Periodic announcements come from
 * riding-meta updates, triggered by elapsed time or by distance depending on the playback mode.
 * GPS and meta callbacks are registered while a workout is running and dropped when it stops. The
 * play thread and voice engine run from startPlayback until stopFeedback or destroy. Every message
 * sent while no play thread exists is dropped. destroy must be called to remove the observers the
 * constructor adds forever.
 */
package com.melvivan.engine.riding.voice;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.broadcast.SafeBroadcastReceiver;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.WorkoutData;
import com.melvivan.module.device.NorvaRiaVoiceFeedbackManager;
import com.melvivan.voicefeedback.VoiceFeedbackManager;
import com.netease.chatroom.ChatRoomUtils;

import riding.RidingManager;
import riding.RidingStateListener;

import java.lang.ref.WeakReference;
import java.util.List;

import ble2.BleManager;

import app.pref.SharedPrefs;
import app.pref.RidingFeedbackSettings;

import app.util3.DeviceUtils;
import app.util3.Logger2;

import app.headset.DeviceManager;
import app.headset.DeviceCallback;

import app.voice.ChineseVoicePrompts;
import app.voice.EnglishVoicePrompts;
import app.voice.VoiceCommand;
import app.voice.VoicePromptBase;

import app.executor.AppExecutors;
import app.user.UserProfile;
import app.chatroom.transport.VoicePlayManager;

import geofence.GeoFenceManager;

import app.config.AppFlags;

import audio.AudioController;

/**
 * Observes the voice-feedback enabled LiveData. true starts playback and the low-battery receiver;
 * false stops both.
 */
public class WorkoutVoiceFeedback implements Observer<Boolean> {
    private Logger2 logger = new Logger2("WorkoutVoiceFeedback");
    private final Context appContext;
    /**
     * Written by onGpsStateChanged and onWorkoutStopped, and read by the play thread when handling
     * message 300, hence volatile.
     */
    private volatile boolean isWorkoutActive = false;
    private volatile boolean isPaused = false;
    private boolean enabled;
    /**
     * Non-null only between initPlayThread and releasePlayThread. Every sender checks for null, so
     * messages sent outside that window are silently dropped.
     */
    private Handler playHandler;
    private HandlerThread playThread;
    /**
     * -1 means no callback is registered. The register methods act only when the id is negative,
     * and the unregister methods act only when it is not.
     */
    private int gpsCallbackId = -1;
    private int metaCallbackId = -1;
    /**
     * Makes startPlayback and stopFeedback idempotent, so the thread and engine are created and
     * released once per cycle.
     */
    private boolean isPlaybackStarted;
    private final VoiceFeedbackManager voiceManager;
    private LowBatteryReceiver lowBatteryReceiver;
    private final VoicePromptBase voiceFormatter;
    /**
     * On disconnect the ids are simply reset rather than unregistered, so the next onConnected can
     * register fresh callbacks. On connect, callbacks are registered unless the work state is 2,
     * which onWorkoutStateChanged treats as stopped.
     */
    private final RidingStateListener serviceListener = new RidingStateListener() {
        @Override
        public void onDisconnected() {
            gpsCallbackId = -1;
            metaCallbackId = -1;
        }

        @Override
        public void onConnected() {
            if (2 != WorkoutManager.getInstance().getWorkState()) {
                logger.debug("onServiceConnected registerWorkoutListener===");
                onWorkoutStarted();
            }
        }
    };
    /**
     * Cached copy of the playback mode. processRidingMeta compares it with the live setting to
     * detect a switch between time-based and distance-based announcing.
     */
    private boolean timeBasedMode;
    /**
     * Announcement period in seconds, taken from the minutes setting multiplied by 60.
     */
    private long timeInterval;
    /**
     * Distance period in the user's display unit. processRidingMeta converts it to the same unit
     * as meta.distance when imperial is on.
     */
    private double distanceInterval;
    private double lastDistanceMark;
    /**
     * Elapsed-second count at which the next time-based announcement is due.
     */
    private long nextTimeMark;
    private boolean isDisabled;
    private AudioController audioController;
    /**
     * Last heart rate seen from a device callback; -1 means none. announceMetrics includes it only
     * when it is above 0.
     */
    private int heartRate = -1;
    private final Observer<WorkoutData> workoutDataObserver = this::onWorkoutStateChanged;
    /**
     * Distance at the last geofence location update, used to space updates 10 distance units
     * apart.
     */
    private double lastSyncDistance;
    /**
     * The same string is read as a distance or as minutes, depending on the live mode setting.
     * Empty values are ignored, and a non-numeric one makes the parse throw NumberFormatException.
     * In time mode nextTimeMark is shifted by the change so the pending announcement moves with
     * it. Example: interval 300 s, nextTimeMark 600, new value "3" gives 180, so the mark becomes
     * 600 - 120 = 480.
     */
    private final Observer<String> intervalObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String intervalValue) {
            logger.debug("intervalValueObserver =intervalValue=" + intervalValue);
            if (!TextUtils.isEmpty(intervalValue)) {
                if (!RidingFeedbackSettings.getInstance().isVoiceFeedbackPlayingMode()) {
                    distanceInterval = Double.parseDouble(intervalValue);
                } else {
                    long value = Long.parseLong(intervalValue) * 60;
                    //如果时间间隔不一致
                    if (timeInterval != value) {
                        if (timeInterval > value) {
                            nextTimeMark -= (timeInterval - value);
                        } else {
                            nextTimeMark += (value - timeInterval);
                        }
                        timeInterval = value;
                    }
                }
            }
        }
    };

    private final Observer<Integer> heartRateObserver = integer -> onHeartRateUpdate(integer);

    /**
     * Null and non-positive readings are ignored. Unlike onHeartRateChanged, this path does not
     * store the value for announceMetrics.
     */
    private void onHeartRateUpdate(Integer heartRate) {
        if (null != heartRate && heartRate > 0) {
            sendHeartRateMessage(heartRate);
        }
    }

    private final DeviceCallback.DeviceCallbackAdapter mWorkoutListener = new DeviceCallback.DeviceCallbackAdapter() {
        @Override
        public void onPairResult(int statusCode, int resultCode) {
            String cadAlarmValue = RidingFeedbackSettings.getInstance().getCadAlarmValue();
            if (!isInChatRoomMode()
                    && !TextUtils.isEmpty(cadAlarmValue)
                    && !"1000".equals(cadAlarmValue)) {
                boolean result = BleManager.getInstance().checkCadenceAlarm(resultCode, cadAlarmValue, null);
                if (result) {
                    // Playback is started first so that the play thread exists to receive message
                    // 600.
                    startPlayback();
                    if (null != playHandler) {
                        playHandler.sendEmptyMessage(600);
                    }
                }
            }
        }

        @Override
        public void onRangeChanged(int statusCode, int resultCode) {
            // resultCode is handled as a heart-rate reading.
            onHeartRateChanged(resultCode);
        }

        @Override
        public void onDeviceConnected(int deviceType) {
            // Types 3 and 5 clear the stored value so the next announcement does not repeat a
            // stale reading.
            if (3 == deviceType || 5 == deviceType) {
                heartRate = -1;
            }
        }

        @Override
        public void onAmsuReading(int heartRate, int breathRate, int status) {
            // Only the heart rate is used; the breath rate and status are ignored.
            onHeartRateChanged(heartRate);
        }
    };

    /**
     * Must run on the main thread because observeForever requires it. voiceManager is created
     * before the enabled observer is attached, since observeForever may deliver the current value
     * at once and call startPlayback. audioController is created before the workout-data observer,
     * which may call onWorkoutStarted immediately. loadSettings runs after the interval observer,
     * so its values win over any immediate delivery.
     */
    @MainThread
    public WorkoutVoiceFeedback(Context context) {
        appContext = context.getApplicationContext();
        voiceManager = new VoiceFeedbackManager(appContext);
        //语音提示格式化类
        final String locale = DeviceUtils.getLanguageCode(appContext);
        if (locale.equals("cn")
                || locale.equals("tw")) {
            voiceFormatter = new ChineseVoicePrompts();
        } else {
            voiceFormatter = new EnglishVoicePrompts();
        }
        enabled = RidingFeedbackSettings.getInstance().isVoiceFeedbackOn();
        timeBasedMode = RidingFeedbackSettings.getInstance().isVoiceFeedbackPlayingMode();
        RidingFeedbackSettings.getInstance().getVoiceFeedbackLiveData().observeForever(this);
        RidingFeedbackSettings.getInstance().getIntervalLiveData().observeForever(intervalObserver);
        loadSettings();
        audioController = new AudioController();
        WorkoutManager.getInstance().getWorkDataLiveData().observeForever(workoutDataObserver);
        resetIntervals();
        RidingManager.getInstance().addListener(serviceListener);
        //检查运动服务是否在运行，有的话则主动注册一下回调    
        AppExecutors.getInstance().getIoExecutor().execute(this::checkWorkoutService);
        registerWorkoutListener();
        NorvaRiaVoiceFeedbackManager.getInstance().getLiveValue().observeForever(heartRateObserver);
    }


    /**
     * Does nothing unless playback was started. Messages still queued on the play thread are
     * discarded.
     */
    private void stopFeedback() {
        if (!isPlaybackStarted) {
            return;
        }
        releasePlayThread();
        releaseVoiceEngine();
        isPlaybackStarted = false;
    }

    /**
     * Example: a duration setting of "5" gives timeInterval 300. Both settings must be numeric
     * strings or parsing throws.
     */
    private void loadSettings() {
        timeInterval = Long.parseLong(RidingFeedbackSettings.getInstance().getDurationInterval()) * 60;
        distanceInterval = Double.parseDouble(RidingFeedbackSettings.getInstance().getDistanceInterval());
    }

    /**
     * 心率周知
     */
    private void onHeartRateChanged(int heartRate) {
        this.heartRate = heartRate;
        String heartAlarmValue = RidingFeedbackSettings.getInstance().getHeartAlarmValue();
        if (TextUtils.isEmpty(heartAlarmValue)) {
            heartAlarmValue = String.valueOf(UserProfile.getInstance().getAgeGroupScore(220));
        }
        if (isInChatRoomMode() || "1000".equals(heartAlarmValue)) {
            return;
        }
        boolean result = BleManager.getInstance().checkHeartRateAlarm(heartRate, heartAlarmValue, null);
        if (result) {
            startPlayback();
            if (null != playHandler) {
                playHandler.sendEmptyMessage(500);
            }
        }
    }

    /**
     * Creates the thread once, so all prompts are built and queued in order on one looper. Codes
     * 500, 600 and 700 are played without checking the enabled flag. playVoiceSegments still
     * applies its chat-room check to them.
     */
    private void initPlayThread() {
        if (null == playThread) {
            playThread = new HandlerThread("PlayThread");
            playThread.start();
            playHandler = new Handler(playThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        //正常语音播报
                        case 100:
                            RidingMetaBean ridingMetaBean = (RidingMetaBean) msg.obj;
                            processRidingMeta(ridingMetaBean);
                            break;
                        case 300:
                            // Code 300 is posted 20 s after GPS returns. It plays only if the
                            // workout is still active and unpaused, the GPS-lost setting is on and
                            // feedback is enabled at that moment.
                            if (isWorkoutActive && !isPaused && RidingFeedbackSettings.getInstance().isGpsLostOn()) {
                                if (enabled) {
                                    if (null != voiceFormatter) {
                                        List<VoiceCommand> segments = voiceFormatter.gpsLostCommands();
                                        playVoiceSegments(segments);
                                    }
                                }
                            }
                            break;
                        //电池低电量语音提示
                        case 200:
                            if (RidingFeedbackSettings.getInstance().isBatteryLowOn() && enabled) {
                                if (null != voiceFormatter) {
                                    List<VoiceCommand> segments = voiceFormatter.lowBatteryCommands();
                                    playVoiceSegments(segments);
                                }
                            }
                            break;
                        case 500:
                            if (null != voiceFormatter) {
                                List<VoiceCommand> segments = voiceFormatter.heartAlarmCommands();
                                playVoiceSegments(segments);
                            }
                            break;
                        case 600:
                            if (null != voiceFormatter) {
                                List<VoiceCommand> segments = voiceFormatter.alarmCommands();
                                playVoiceSegments(segments);
                            }
                            break;
                        case 700:
                            if (null != voiceFormatter) {
                                List<VoiceCommand> segments = voiceFormatter.heartRateCommands(msg.arg1);
                                playVoiceSegments(segments);
                            }
                            break;
                    }
                }
            };
        }
    }

    /**
     * Runs on the IO executor, so any onWorkoutStarted it triggers runs off the main thread.
     * Callbacks are registered only if the service is running, the state is not 2 and the service
     * is bound.
     */
    private void checkWorkoutService() {
        WorkoutManager.getInstance().queryWorkData();
        boolean isRidingRecordRunning = RidingManager.getInstance().isServiceRunning();
        if (isRidingRecordRunning) {
            boolean isWorkoutState = 2 == WorkoutManager.getInstance().getWorkState();
            if (!isWorkoutState) {
                boolean workoutServiceBind = RidingManager.getInstance().isBound();
                if (workoutServiceBind) {
                    logger.debug("workoutServiceBind true");
                    onWorkoutStarted();
                } else {
                    logger.debug("workoutServiceBind false");
                }
            }
        } else {
            logger.debug("isRidingRecordRunning false");
        }
    }

    /**
     * State 1 registers callbacks and states 2 and 3 remove them. Other states and null data are
     * ignored.
     */
    private void onWorkoutStateChanged(WorkoutData data) {
        if (null != data) {
            int workState = data.workState;
            switch (workState) {
                case 1://运动中
                    logger.debug("mWorkoutDataObserver registerWorkoutListener===");
                    onWorkoutStarted();
                    break;
                case 2: //停止
                case 3: //结束
                    onWorkoutStopped();
                    break;
            }
        }
    }

    /**
     * The thread is created before the voice engine is started.
     */
    private void startPlayback() {
        if (isPlaybackStarted) {
            return;
        }
        isPlaybackStarted = true;
        initPlayThread();
        startVoiceEngine();
    }

    /**
     * Segments are queued in a fixed order: distance, duration, average speed, heart rate. Each is
     * included only if its setting is on. Kilometre values are scaled by 0.6213712 for imperial
     * output; 10 km becomes 6.213712 miles.
     */
    private void announceMetrics(RidingMetaBean meta, boolean imperial) {
        if (isInChatRoomMode() || isDisabled) {
            return;
        }
        if (null == voiceManager) {
            return;
        }
        if (RidingFeedbackSettings.getInstance().isDistanceOn()) {
            double dist = meta.distance;
            double shownDistance = imperial ? dist * 0.6213712 : dist;
            List<VoiceCommand> segments = voiceFormatter.distanceCommands(shownDistance, imperial);
            voiceManager.enqueue(segments);
        }
        if (RidingFeedbackSettings.getInstance().isDurationOn()) {
            List<VoiceCommand> segments = voiceFormatter.durationCommands(meta.second);
            voiceManager.enqueue(segments);
        }
        if (RidingFeedbackSettings.getInstance().isAvgSpeedOn()) {
            double avgSpeed = meta.speed_ava;
            avgSpeed = imperial ? avgSpeed * 0.6213712 : avgSpeed;
            List<VoiceCommand> segments = voiceFormatter.paceCommands(avgSpeed, imperial);
            voiceManager.enqueue(segments);
        }
        if (RidingFeedbackSettings.getInstance().isHeartRateOn()) {
            if (heartRate > 0) {
                List<VoiceCommand> segments = voiceFormatter.heartRateCommands(heartRate);
                voiceManager.enqueue(segments);
            }
        }
    }

    /**
     * Starts playback even when feedback is disabled, then queues code 700 with the reading in
     * arg1.
     */
    private void sendHeartRateMessage(int heartRate) {
        startPlayback();
        if (null != playHandler) {
            Message msg = Message.obtain();
            msg.arg1 = heartRate;
            msg.what = 700;
            playHandler.sendMessage(msg);
        }
    }

    /**
     * Skips queuing while a chat room is entered and recording or playing voice.
     */
    private void playVoiceSegments(List<VoiceCommand> segments) {
        if (isInChatRoomMode() || isDisabled) {
            return;
        }
        if (null == voiceManager) {
            return;
        }
        voiceManager.enqueue(segments);
    }

    /**
     * Runs on the play thread for every meta update. A mode change reloads both intervals and
     * restarts the marks from zero.
     */
    private void processRidingMeta(RidingMetaBean riding) {
        boolean imperial = SharedPrefs.getBoolean(appContext, "keyMeasureUnitMile", Boolean.FALSE);
        boolean timeBased = RidingFeedbackSettings.getInstance().isVoiceFeedbackPlayingMode();
        if (timeBasedMode != timeBased) {
            timeBasedMode = timeBased;
            loadSettings();
            resetIntervals();
        }
        if (timeBasedMode) {
            long second = riding.second;
            // timeInterval must be positive, because the long division below throws on zero.
            // Example: interval 300 and second 610 (past mark 300) give a next mark of (2 + 1) *
            // 300 = 900. Skipped marks produce a single announcement.
            if (second >= nextTimeMark) {
                long intervalSec = timeInterval;
                nextTimeMark = (second / intervalSec + 1) * intervalSec;
                announceMetrics(riding, imperial);
            }
        } else {
            double distance = riding.distance;
            double interval = distanceInterval;
            if (imperial) {
                // Converts a mile interval to kilometres: 1 mile becomes 1.609344.
                interval *= 1.609344;
            }
            // The mark is rounded down to a whole interval so drift does not accumulate. Example:
            // distance 5.3, interval 1, last mark 4 gives a gap of 1.3 ≥ 1 and a new mark of 5.0.
            if (distance - lastDistanceMark >= interval) {
                lastDistanceMark = distance - (distance % interval);
                announceMetrics(riding, imperial);
            }
        }
    }

    /**
     * Called from the meta callback. The location sync runs even when feedback is disabled. The
     * announcement is handed to the play thread only when it exists and feedback is enabled.
     */
    private void sendRidingMeta(RidingMetaBean riding) {
        if (null == riding) {
            return;
        }
        if (!AppFlags.skipLocationSync) {
            //大于10公里 上传一下位置
            double distance = riding.distance;
            if (distance - lastSyncDistance >= 10d) {
                lastSyncDistance = distance;
                GeoFenceManager.getInstance().updateLocation(riding.lat, riding.lon, false);
            }
        }
        if (null == playHandler || !enabled) return;
        Message msg = Message.obtain();
        msg.obj = riding;
        msg.what = 100;
        playHandler.sendMessage(msg);
    }

    /**
     * Reached from the IO executor and from LiveData and service callbacks. synchronized stops two
     * callers from both seeing -1 and registering twice.
     */
    private synchronized void registerGpsCallback() {
        if (gpsCallbackId < 0) {
            GpsLevelListener listener = new GpsLevelListener(this);
            gpsCallbackId = RidingManager.getInstance().registerGpsCallback(
                    listener);
        }
    }

    private void registerWorkoutListener() {
        DeviceManager.getInstance().registerStatusListener(mWorkoutListener);
    }

    private synchronized void registerRidingMetaCallback() {
        if (metaCallbackId < 0) {
            RidingMetaListener listener = new RidingMetaListener(this);
            metaCallbackId = RidingManager.getInstance().registerMetaCallback(listener);
        }
    }

    /**
     * Registers at most once; the field stays set until an unregister succeeds.
     */
    private void registerLowBatteryReceiver() {
        if (null == lowBatteryReceiver) {
            lowBatteryReceiver = new LowBatteryReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("workout_low_battery_action");
            lowBatteryReceiver.registerBroadcastReceiver(appContext, intentFilter);
        }
    }

    /**
     * Can run many times per workout, because every state-1 update and every service connect calls
     * it; the registrations are idempotent. Resetting lastSyncDistance to 0 means the next meta
     * update at distance ≥ 10 triggers a location update.
     */
    private void onWorkoutStarted() {
        lastSyncDistance = 0;
        registerGpsCallback();
        registerRidingMetaCallback();
        if (null != audioController) {
            audioController.onWorkoutStart();
        }
    }

    /**
     * Removes only a pending code 300, leaving other queued prompts in place.
     */
    private void cancelScheduledPrompt() {
        if (null != playHandler) {
            playHandler.removeMessages(300);
        }
    }

    /**
     * The first time-based announcement falls one full interval in, and distance marks restart
     * from 0.
     */
    private void resetIntervals() {
        lastDistanceMark = 0;
        nextTimeMark = timeInterval;
    }

    /**
     * GPS states 0 and 1 count as available; any other value counts as lost. A pending 300 is
     * removed before a new one is posted, so at most one delayed prompt is queued.
     */
    private void onGpsStateChanged(int gpsState) {
        switch (gpsState) {
            case 0:
            case 1:
                if (null != audioController) {
                    audioController.setGpsAvailable(true);
                }
                isWorkoutActive = true;
                if (isPaused) {
                    isPaused = false;
                    if (enabled) {
                        cancelScheduledPrompt();
                        if (null != playHandler) {
                            // 恢复数据记录延时20s后播放
                            playHandler.sendEmptyMessageDelayed(
                                    300,
                                    20000L);
                        }
                    }
                }
                break;
            default:
                if (null != audioController) {
                    audioController.setGpsAvailable(false);
                }
                isWorkoutActive = false;
                // Only the first loss after recovery cancels the pending prompt. Repeated loss
                // reports do nothing further.
                if (!isPaused) {
                    isPaused = true;
                    cancelScheduledPrompt();
                }
                break;
        }
    }

    private void startVoiceEngine() {
        voiceManager.start();
    }

    /**
     * Queued messages are removed before quitSafely, so the looper ends once any message being
     * handled has finished. Nulling the handler makes later sends drop out at their null checks.
     */
    private void releasePlayThread() {
        if (null != playHandler) {
            playHandler.removeCallbacksAndMessages(null);
            playHandler = null;
        }
        if (null != playThread) {
            playThread.quitSafely();
            playThread = null;
        }
    }

    private void releaseVoiceEngine() {
        voiceManager.stop();
    }

    /**
     * The field is cleared only when unregistering reports success, so a later call can try again.
     */
    private void unregisterLowBatteryReceiver() {
        if (null != lowBatteryReceiver) {
            if (lowBatteryReceiver.unregisterBroadcastReceiver(appContext)) {
                lowBatteryReceiver = null;
            }
        }
    }

    private synchronized void unregisterGpsCallback() {
        if (gpsCallbackId >= 0) {
            RidingManager.getInstance().unregisterGpsCallback(gpsCallbackId);
            gpsCallbackId = -1;
        }
    }

    private void unregisterWorkoutListener() {
        DeviceManager.getInstance().unregisterStatusListener(mWorkoutListener);
    }

    private synchronized void unregisterRidingMetaCallback() {
        if (metaCallbackId >= 0) {
            RidingManager.getInstance().unregisterMetaCallback(metaCallbackId);
            metaCallbackId = -1;
        }
    }

    /**
     * Clears both GPS flags, so a 300 prompt that has already been dequeued will not play. The
     * play thread and voice engine keep running.
     */
    private void onWorkoutStopped() {
        isWorkoutActive = false;
        isPaused = false;
        unregisterGpsCallback();
        unregisterRidingMetaCallback();
        cancelScheduledPrompt();
        if (null != audioController) {
            audioController.onWorkoutStop();
        }
    }

    /**
     * True only while a chat room is entered and recording or playing audio.
     */
    private boolean isInChatRoomMode() {
        return ChatRoomUtils.getInstance().isEnterRoom() &&
                (VoicePlayManager.getInstance().isVoiceRecording() || VoicePlayManager.getInstance().isPlayerBusy());
    }

    @Override
    public void onChanged(@Nullable Boolean enabled) {
        logger.debug("onChanged===" + enabled);
        if (null != enabled) {
            this.enabled = enabled;
            if (!enabled) {
                stopFeedback();
                unregisterLowBatteryReceiver();
            } else {
                startPlayback();
                registerLowBatteryReceiver();
            }
        }
    }

    /**
     * Removes every forever observer and listener added in the constructor; observeForever holds a
     * strong reference that would otherwise keep this object alive. The voice manager is shut down
     * rather than stopped.
     */
    public void destroy() {
        NorvaRiaVoiceFeedbackManager.getInstance().getLiveValue().removeObserver(heartRateObserver);
        unregisterWorkoutListener();
        RidingManager.getInstance().removeListener(serviceListener);
        unregisterGpsCallback();
        unregisterRidingMetaCallback();
        releasePlayThread();
        voiceManager.shutdown();
        unregisterLowBatteryReceiver();
        WorkoutManager.getInstance().getWorkDataLiveData().removeObserver(workoutDataObserver);
        RidingFeedbackSettings.getInstance().getIntervalLiveData().removeObserver(intervalObserver);
        RidingFeedbackSettings.getInstance().getVoiceFeedbackLiveData().removeObserver(this);
    }

    /**
     * Static and weakly referenced, so the registered stub does not keep the feedback object
     * reachable. Updates that arrive after collection are dropped.
     */
    private static final class RidingMetaListener extends IRidingMetaCallback.Stub {
        private final WeakReference<WorkoutVoiceFeedback> feedbackRef;

        private RidingMetaListener(WorkoutVoiceFeedback feedback) {
            this.feedbackRef = new WeakReference<>(feedback);
        }

        @Override
        public void onRidingMetaUpdate(RidingMetaBean meta) {
            WorkoutVoiceFeedback voiceFeedback = feedbackRef.get();
            if (null != voiceFeedback) {
                voiceFeedback.sendRidingMeta(meta);
            }
        }
    }

    /**
     * Same weak-reference pattern as RidingMetaListener, for GPS level updates.
     */
    private static final class GpsLevelListener extends IGpsLevelCallback.Stub {
        private final WeakReference<WorkoutVoiceFeedback> feedbackRef;

        GpsLevelListener(WorkoutVoiceFeedback feedback) {
            this.feedbackRef = new WeakReference<>(feedback);
        }

        @Override
        public void onGpsUpdate(int gpsState) {
            WorkoutVoiceFeedback voiceFeedback = feedbackRef.get();
            if (null != voiceFeedback) {
                voiceFeedback.onGpsStateChanged(gpsState);
            }
        }
    }

    /**
     * An inner class, because it reads playHandler. The low-battery prompt is queued only while
     * the play thread exists, and code 200 then checks the setting and the enabled flag.
     */
    private final class LowBatteryReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("workout_low_battery_action".equals(action)) {
                    if (null != playHandler) {
                        playHandler.sendEmptyMessage(200);
                    }
                }
            }
        }
    }
}
