/*
 * Mirrors the current workout session, its id and state, from the database and publishes it
 * through LiveData. registerObserver starts a dedicated HandlerThread and watches the workout
 * content URI; each external change re-reads the session with queryWorkData and posts it, and
 * unregisterObserver stops both. The activity type is kept in memory and, while a session is
 * active, written to that session's record on the handler thread. A workState of 2 is treated as
 * inactive by isWorkActive and resetSession.
 */
package com.melvivan.engine.riding;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.application.ElnetroApp;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.entities.ActivityType;
import com.melvivan.entities.WorkoutData;

import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.util3.Logger2;
import app.util3.AppUtils;
import app.util3.LogUtils;

public class WorkoutManager {
    private final Logger2 log = new Logger2("WorkoutManger");
    /**
     * 2 is the inactive state checked by isWorkActive; the -1 below marks no session.
     */
    private int workState = 2;
    private long sessionId = -1L;
    private boolean observing;
    private final MutableLiveData<WorkoutData> workData = new MutableLiveData<>();
    private WorkoutManager() {
    }

    public static WorkoutManager getInstance() {
        return WorkoutManagerHolder.instance;
    }

    private HandlerThread handlerThread;
    private Handler handler;
    private WorkoutObserver observer;
    //活动类型
    private ActivityType activityType;

    private void startHandlerThread() {
        handlerThread = new HandlerThread("WorkoutManger");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private void stopHandlerThread() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != handlerThread) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    /**
     * 骑行过程中,改变骑行类型
     */
    private void updateRidingType() {
        // handler exists only between registerObserver and unregisterObserver, so outside that
        // window a type change stays in memory and is not written to the record.
        if (null == handler) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads activityType and the session id when the task runs, not when it was
                // posted, so a newer value set in between is the one written.
                ActivityType rType = activityType;
                if (rType != null && getSessionId() != -1) {
                    long anInt = getSessionId();
                    LogUtils.print("updateRidingType result =" + RidingDatabaseManager.getInstance().updateRecordActivityType(rType, anInt + ""));
                }
            }
        });
    }

    /**
     * Invoked from the observer on the handler thread, so postWorkData takes its postValue branch
     * here.
     */
    private void refreshWorkData() {
        WorkoutData workData = queryWorkData();
        postWorkData(workData);
        log.print("updateData =" + "workStates=" + workState + "; recordId==" +
                sessionId);
    }

    public void resetSession() {
        sessionId = -1;
        workState = 2;
    }

    public ActivityType getActivityType() {
        return activityType;
    }

    //获取最后骑行类型
    public ActivityType loadSavedActivityType() {
        //默认骑行类型
        int type = SharedPrefs.getInt(ElnetroApp.context, "activity_type", ActivityType.ride.getType());
        // Falls back to ride when the saved code matches no ActivityType value.
        ActivityType aType = ActivityType.ride;
        for (ActivityType a : ActivityType.values()) {
            if (type == a.getType()) {
                aType = a;
                break;
            }
        }
        return aType;
    }

    public long getSessionId() {
        return sessionId;
    }

    public LiveData<WorkoutData> getWorkDataLiveData() {
        return workData;
    }

    public int getWorkState() {
        return workState;
    }

    public boolean isWorkActive() {
        return 2 != workState;
    }

    /**
     * Reads from the database on the calling thread and overwrites workState and sessionId; other
     * managers call it to refresh getSessionId before using it.
     */
    public WorkoutData queryWorkData() {
        WorkoutData workData = RidingDatabaseManager.getInstance().getWorkoutData(ElnetroApp.context);
        this.workState = workData.workState;
        this.sessionId = workData.sessionId;
        return workData;
    }

    public void updateWorkState(long sessionId, int state) {
        WorkoutData workData = new WorkoutData();
        workData.sessionId = sessionId;
        workData.workState = state;
        // Unlike queryWorkData, this leaves the sessionId field unchanged; only workState and the
        // posted LiveData change.
        this.workState = state;
        //修改骑行状态，实时通知
        postWorkData(workData);
    }

    public synchronized void registerObserver() {
        // The observing flag together with synchronized keeps repeated calls from starting a
        // second thread or observer.
        if (!observing) {
            log.print("registerWorkContentObserver ===");
            observing = true;
            startHandlerThread();
            observer = new WorkoutObserver(handler);
            // notifyForDescendants is false, so only changes reported for workUri itself reach the
            // observer.
            ElnetroApp.context.getContentResolver().registerContentObserver(WorkoutContentProvider.workUri, false, observer);
        }
    }

    private final class WorkoutObserver extends ContentObserver {
        WorkoutObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            log.print("onChange =selfChange=" + selfChange + ": uri==" + uri + "==" + Thread.currentThread().getName());
            // Changes flagged as self changes are ignored; only others trigger a database re-read.
            if (!selfChange) {
                refreshWorkData();
            }
        }
    }

    //当前会话状态
    public void postWorkData(WorkoutData data) {
        // setValue must run on the main thread; from other threads postValue delivers on main
        // later, and posts made in quick succession may collapse into the latest value.
        if (AppUtils.isMainThread()) {
            workData.setValue(data);
        } else {
            workData.postValue(data);
        }
    }

    public void setActivityType(ActivityType activityType) {
        // Setting the same type again is ignored, so no repeat database write is scheduled.
        if (this.activityType != activityType) {
            this.activityType = activityType;
            //骑行中，更新骑行类型
            if (this.isWorkActive()) {
                updateRidingType();
            }
        }
    }

    public void setWorkState(int workState) {
        this.workState = workState;
    }

    /**
     * Unlike setActivityType, this sets the field with no database write even during an active
     * session; an unmatched code leaves the type unchanged.
     */
    public void setActivityTypeFromCode(int typeCode) {
        for (ActivityType a : ActivityType.values()) {
            if (a.getType() == typeCode) {
                activityType = a;
                break;
            }
        }
    }

    public synchronized void unregisterObserver() {
        if (observing) {
            log.print("unregisterWorkContentObserver ===");
            observing = false;
            if (null != observer) {
                ElnetroApp.context.getContentResolver().unregisterContentObserver(observer);
            }
            // Quitting the thread also drops pending posts, including any updateRidingType task
            // that has not run yet.
            stopHandlerThread();
            observer = null;
        }
    }

    private static final class WorkoutManagerHolder {
        static final WorkoutManager instance = new WorkoutManager();
    }

}
