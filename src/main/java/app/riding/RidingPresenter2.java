/*
 * Drives a live ride screen, passing riding data, GPS level, heart rate, cadence and start or
 * finish signals from the riding service and connected devices to a RidingMetaView. It turns the
 * view's pause, continue and end actions into service calls, a stored work state and broadcasts.
 * Construction starts a background HandlerThread for work-state writes and ending the ride, sets
 * up a main-looper handler for UI messages and registers the device listener. Remote GPS and meta
 * callbacks arrive through static stubs that hold the presenter weakly and are moved to the main
 * thread before they touch the view. Callback ids of -1 mean not registered.
 */
package app.riding;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.melvivan.aidl.riding.IGpsLevelCallback;
import com.melvivan.aidl.riding.IRidingMetaCallback;
import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.engine.riding.WorkoutManager;

import riding.RidingManager;
import riding.RidingStateListener;

import java.lang.ref.WeakReference;

import app.util3.AppUtils;
import app.util3.Logger2;
import app.executor.AppExecutors;
import app.pref.SharedPrefs;
import app.headset.DeviceCallback;
import app.headset.DeviceManager;

import app.base.BasePresenter;

public class RidingPresenter2<T extends RidingMetaView> extends BasePresenter<T> {

    /**
     * ui 消息
     */
    private static final int MSG_REFRESH_GPS = 100;
    /**
     * Sent by endRidingRecord once the service is stopped; handleUiMessage turns it into
     * onRidingEnded.
     */
    private static final int MSG_RIDING_ENDED = 200;

    private final Context context;
    /**
     * Null after onDestroy; sendGpsLevelMessage, endRidingRecord and postDelayedNotify check for
     * that.
     */
    protected Handler uiHandler;

    private HandlerThread backgroundThread;
    /**
     * Runs updateWorkState, startRidingService and endRidingRecord off the main thread; null after
     * onDestroy, and every method that posts to it checks first.
     */
    Handler backgroundHandler;

    protected Logger2 logger = new Logger2("RidingPresenter");

    /**
     * True when WorkoutManager reported state 1 at construction; pauseSport sets it false and
     * continueSport true, in step with the state each writes.
     */
    private boolean sportRunning;
    /**
     * Ids returned by RidingManager on registration, -1 when none; the register methods skip while
     * an id is held, and onDisconnected resets both so a new connection registers again.
     */
    private int gpsCallbackId = -1;
    private int ridingCallbackId = -1;
    private int lastHeartRate = -1;
    /**
     * Same -1 start as lastHeartRate, compared in onPairResult.
     */
    private int lastCadence = -1;

    public RidingPresenter2(Context context) {
        this.context = context;
        initialize();
    }

    /**
     * Called once from the constructor; the device listener is registered before any view is
     * attached, which is why each device callback checks isViewAttached.
     */
    private void initialize() {
        startBackgroundThread();
        initUiHandler();
        initSportFlag();
        registerSportListener();
    }

    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("background");
        backgroundThread.start();
        // getLooper waits for a started thread's looper, so start() has to come first.
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    @SuppressLint("HandlerLeak")
    private void initUiHandler() {
        // Tied to the main looper, so handleUiMessage and the view calls in it run on the UI
        // thread. onDestroy clears its queue.
        uiHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };
    }

    private void initSportFlag() {
        int currentWorkState = WorkoutManager.getInstance().getWorkState();
        // 1 is the value continueSport writes to workState, and 3 is the one pauseSport writes.
        sportRunning = (1 == currentWorkState);
    }


    /**
     * Runs on the main looper, 100 ms after postDelayedNotify.
     */
    private void notifyViewRefresh() {
        if (isViewAttached()) {
            getView().onRidingResumed();
        }
    }

    /**
     * Runs on the background thread via endRidingAsync. The riding-ended message then tells the view
     * on the main thread. uiHandler is null after onDestroy, hence the check.
     */
    private void endRidingRecord() {
        long recordId = RidingManager.getInstance().stopRiding();
        logDebug("endRiding====recordId=" + recordId);
        logger.log("endRiding  === record ==" + recordId);
        // The service is stopped only after stopRiding has returned the record id.
        RidingManager.getInstance().stopService();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(MSG_RIDING_ENDED);
        }
    }

    /**
     * Posted by initRidingData when the service has no meta data yet; it starts the service only
     * when no binding is held and the service reports running.
     */
    private void startRidingService() {
        if (!RidingManager.getInstance().isBound() && RidingManager.getInstance().isServiceRunning()) {
            logDebug("RidingMetaBean none startAnBindServiceRiding");
            RidingManager.getInstance().startService();
        }
    }

    private void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_RIDING_ENDED:
                if (isViewAttached())
                    getView().onRidingEnded();
                break;
            case MSG_REFRESH_GPS:
                // msg.obj is the level boxed by sendGpsLevelMessage.
                if (isViewAttached())
                    getView().showGpsLevel(((Integer) msg.obj));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the level directly on the caller's thread, unlike the stub path through uiHandler.
     */
    public void refreshGpsLevel() {
        int gpsLevel = RidingManager.getInstance().getCurrGpsLevel();
        if (isViewAttached()) {
            getView().showGpsLevel(gpsLevel);
        }
    }

    public void loadPortModes() {
        // Each slot's data type is stored as a string, defaulting to 2, 3 and 4; a stored value
        // that isn't an integer makes parseInt throw NumberFormatException.
        int firstData = Integer.parseInt(SharedPrefs.getString(context, "PORT_MODE_PARAM_1_DATA_TYPE", "2"));
        int secondData = Integer.parseInt(SharedPrefs.getString(context, "PORT_MODE_PARAM_2_DATA_TYPE", "3"));
        int thirdData = Integer.parseInt(SharedPrefs.getString(context, "PORT_MODE_PARAM_3_DATA_TYPE", "4"));
        if (isViewAttached()) {
            getView().showRidingStats(firstData, secondData, thirdData);
        }
    }

    /**
     * With meta available it is shown at once; otherwise the service is started in the background
     * and onConnected later shows the meta and registers the data and GPS callbacks.
     */
    public void initRidingData() {
        RidingManager.getInstance().addListener(ridingStateListener);
        RidingMetaBean currMetaData = RidingManager.getInstance().getCurrMetaData();
        if (currMetaData != null) {
            logDebug("initRidingData ==" + currMetaData.toString());
            if (isViewAttached()) {
                getView().showRidingMeta(currMetaData);
            }
        } else {
            if (backgroundHandler != null) {
                backgroundHandler.post(this::startRidingService);
            }
        }
    }

    public boolean isSportRunning() {
        return sportRunning;
    }

    private void updateWorkState(int state) {
        ContentValues values = new ContentValues();
        values.put("workState", state);
        // Runs on the background thread through updateWorkStateAsync; the null selection passes no
        // row filter to the provider.
        context.getContentResolver().update(WorkoutContentProvider.workUri, values, null, null);
    }

    /**
     * lastHeartRate is shared by onRangeChanged and onAmsuReading, so either one redraws only when
     * the value differs from the last value from either. The -1 start makes the first real value
     * show.
     */
    private final DeviceCallback.DeviceCallbackAdapter sportStateListener = new DeviceCallback.DeviceCallbackAdapter() {
        @Override
        public void onVolumeChanged(int value) {
            // 3 and 5 start the ride on the view and 4 finishes it; other values are ignored.
            switch (value) {
                case 3:
                case 5:
                    if (isViewAttached()) {
                        getView().onRidingStarted();
                    }
                    break;
                case 4:
                    if (isViewAttached()) {
                        getView().onRidingFinished();
                    }
                    break;
            }
        }

        @Override
        public void onRangeChanged(int value, int maxRange) {
            if (lastHeartRate != maxRange) {
                lastHeartRate = maxRange;
                if (isViewAttached()) {
                    getView().showHeartRate(maxRange);
                }
            }
        }

        @Override
        public void onAmsuReading(int heartRate, int breathRate, int status) {
            if (lastHeartRate != heartRate) {
                lastHeartRate = heartRate;
                if (isViewAttached()) {
                    getView().showHeartRate(heartRate);
                }
            }
        }

        @Override
        public void onPairResult(int ph, int phExt) {
            // Cadence comes from phExt and is redrawn only when it changes.
            if (lastCadence != phExt) {
                lastCadence = phExt;
                if (isViewAttached()) {
                    getView().showCadence(phExt);
                }
            }
        }
    };

    private final RidingStateListener ridingStateListener = new RidingStateListener() {
        // Runs on the main thread, posted by onConnected; with no meta yet it registers nothing.
        private void syncRidingMeta() {
            RidingMetaBean metaBean = RidingManager.getInstance().getCurrMetaData();
            if (metaBean != null) {
                startDataCallback();
                registerGpsCallback();
                if (isViewAttached()) {
                    getView().showRidingMeta(metaBean);
                }
            }
        }

        @Override
        public void onDisconnected() {
            gpsCallbackId = -1;
            ridingCallbackId = -1;
        }

        @Override
        public void onConnected() {
            logDebug("startAnBindServiceRiding onServiceConnected");
            uiHandler.post(this::syncRidingMeta);
        }
    };

    public void registerSportListener() {
        DeviceManager.getInstance().registerStatusListener(sportStateListener);
    }


    /**
     * Sets the flag at once, writes state 3 on the background thread and broadcasts the pause
     * action; does nothing without a context.
     */
    public void pauseSport() {
        if (context != null) {
            sportRunning = false;
            updateWorkStateAsync(3);
            context.sendBroadcast(new Intent("com.livallsports.pause.sport"));
        }
    }

    private void updateWorkStateAsync(int state) {
        if (backgroundHandler != null) {
            backgroundHandler.post(() -> updateWorkState(state));
        }
    }

    public void registerGpsCallback() {
        // The id guard keeps one GPS callback per connection; each registration creates a new
        // stub.
        if (gpsCallbackId < 0) {
            GpsLevelListener gpsLevelListener = new GpsLevelListener(RidingPresenter2.this);
            gpsCallbackId = RidingManager.getInstance().registerGpsCallback(gpsLevelListener);
        }
    }

    public void startDataCallback() {
        registerRidingCallback();
    }

    private void registerRidingCallback() {
        if (ridingCallbackId < 0) {
            RidingMetaListener ridingMetaListener = new RidingMetaListener(RidingPresenter2.this);
            ridingCallbackId = RidingManager.getInstance().registerMetaCallback(ridingMetaListener);
            logger.log("registerRidingDataCallback ==" + ridingCallbackId);
        }
    }

    private void sendGpsLevelMessage(int level) {
        // Called on the stub's thread; the level goes to the main looper as a boxed Integer, and
        // is skipped when no view is attached or after onDestroy.
        if (isViewAttached() && uiHandler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_REFRESH_GPS;
            msg.obj = level;
            uiHandler.sendMessage(msg);
        }
    }

    // Debug output is switched off
    private void logDebug(String msg) {
    }

    private void dispatchMetaUpdate(RidingMetaBean event) {
        // Shows the event directly on the main thread, otherwise hands it to the main executor; a
        // null event is dropped on both paths.
        if (AppUtils.isMainThread()) {
            if (event != null && isViewAttached()) {
                getView().showRidingMeta(event);
            }
        } else {
            AppExecutors.getInstance().getMainExecutor().execute(() -> notifyMetaUpdate(event));
        }
    }

    private void notifyMetaUpdate(RidingMetaBean data) {
        if (data != null && isViewAttached()) {
            getView().showRidingMeta(data);
        }
    }

    private void releaseBackgroundThread() {
        if (backgroundHandler != null) {
            // Pending background tasks, such as a queued endRidingRecord, are dropped; quitSafely
            // then stops the thread once any running task returns.
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
        if (backgroundThread != null) {
            backgroundThread.quitSafely();
            backgroundThread = null;
        }
    }

    private void unregisterSportListener() {
        DeviceManager.getInstance().unregisterStatusListener(sportStateListener);
    }

    public void unregisterGpsCallback() {
        if (gpsCallbackId >= 0) {
            RidingManager.getInstance().unregisterGpsCallback(gpsCallbackId);
            gpsCallbackId = -1;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RidingManager.getInstance().removeListener(ridingStateListener);
        unregisterRidingDataCallback();
        unregisterSportListener();
        unregisterGpsCallback();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        releaseBackgroundThread();
    }

    /**
     * Static and holding only a weak reference, so a registered stub does not keep the presenter
     * reachable; once it is collected, updates do nothing.
     */
    private static class GpsLevelListener extends IGpsLevelCallback.Stub {

        private WeakReference<RidingPresenter2> presenterRef;

        GpsLevelListener(RidingPresenter2 presenter) {
            // A null presenter leaves presenterRef null, and onGpsUpdate then ignores every
            // update.
            if (presenter != null) {
                presenterRef = new WeakReference<>(presenter);
            }
        }

        @Override
        public void onGpsUpdate(int level) {
            if (presenterRef != null) {
                RidingPresenter2 presenter = presenterRef.get();
                if (presenter == null) {
                    return;
                }
                presenter.sendGpsLevelMessage(level);
            }
        }
    }

    private static final class RidingMetaListener extends IRidingMetaCallback.Stub {

        private WeakReference<RidingPresenter2> presenterRef;

        RidingMetaListener(RidingPresenter2 presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void onRidingMetaUpdate(RidingMetaBean value) {
            RidingPresenter2 presenter = presenterRef.get();
            if (presenter != null) {
                presenter.dispatchMetaUpdate(value);
            }
        }
    }


    /**
     * Registers a new meta callback only when none is held, e.g. after
     * unregisterRidingDataCallback.
     */
    public void resumeRidingCallback() {
        registerRidingCallback();
    }

    public void continueSport() {
        if (context != null) {
            sportRunning = true;
            updateWorkStateAsync(1);
            context.sendBroadcast(new Intent("com.livallsports.continue.sport"));
        }
    }

    public void postDelayedNotify() {
        if (uiHandler != null) {
            // Skipped after onDestroy, when uiHandler is null.
            uiHandler.postDelayed(this::notifyViewRefresh, 100);
        }
    }

    public void endRidingAsync() {
        // The ride ends on the background thread; skipped once onDestroy has dropped the handler.
        if (backgroundHandler != null) {
            backgroundHandler.post(this::endRidingRecord);
        }
    }

    public void unregisterRidingDataCallback() {
        // A second call does nothing, since the id is reset to -1.
        if (ridingCallbackId >= 0) {
            RidingManager.getInstance().unregisterMetaCallback(ridingCallbackId);
            logger.log("unregisterRidingDataCallback ==" + ridingCallbackId);
            ridingCallbackId = -1;
        }
    }

    @Nullable
    public RidingMetaBean getRidingMeta() {
        // Null when the service has no current meta, a case initRidingData also handles.
        return RidingManager.getInstance().getCurrMetaData();
    }
}
