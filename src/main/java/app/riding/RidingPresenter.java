/*
 * Presenter for the riding screen that decides on entry whether to resume, restore or start a
 * ride, and passes unit preference changes to the view. checkUnfinishedRecord runs on a pool
 * thread: a session id above -1 means a ride was left open. The view is then either offered that
 * record, or the running service is sent the stored workout data again. registerGpsCallback asks
 * the riding manager for an unfinished record and either continues it or starts a new ride, and
 * finishRecord closes a ride off the main thread. The preference listener is registered in the
 * constructor and removed in onDetach.
 */
package app.riding;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.entities.WorkoutData;

import app.base.BasePresenter;
import app.db.RidingDatabaseManager;
import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.pref.SharedPrefs;
import app.util3.Logger2;
import riding.RidingManager;
import riding.TickListener;

public class RidingPresenter extends BasePresenter<RidingView> implements SharedPreferences.OnSharedPreferenceChangeListener {
    private Logger2 log = new Logger2("RidingPresenter");
    private final TickListener unfinishedCallback = unfinishedId -> {
        onUnfinishedCallback(unfinishedId);
    };

    public RidingPresenter() {
        super();
        registerPrefsListener();
    }

    /**
     * Once the column exists, calling this again on the same table only runs the check.
     */
    private void ensureColumnExists(String columnName, String tableName) {
        //先检查该列是否存在，不存在在更新表格(兼容以前的表)
        boolean isExist = RidingDatabaseManager.getInstance().columnExists(tableName, columnName);
        log.d("checkColumnExists ==" + isExist);
        if (!isExist) {
            RidingDatabaseManager.getInstance().addColumn(tableName, columnName);
        }
    }

    private boolean isServiceRunning() {
        return RidingManager.getInstance().isServiceRunning();
    }

    /**
     * Closes a ride by keeping or deleting the record depending on its distance. It then resets
     * the workout session, drops its observer, deletes the stored work state through the content
     * provider and stops the riding service. These cleanup steps run even when no record has the
     * given id.
     */
    private void endRecord(long recordId) {
        DBRidingRecordBean record = RidingDatabaseManager.getInstance().getRecordById(recordId);
        if (record != null) {
            log.d("endRecord  ===" + record);
            // At 0.2 or more the record keeps its data and gets a duration; below that the record
            // and its gps table are deleted.
            if (record.distance < 0.2f) {//小于200米，删除该记录
                int i = RidingDatabaseManager.getInstance().deleteRecordBean(record);
                log.d("endRecord del =i=" + i);
            } else {//更新骑行时长
                //骑行时长单位秒s
                long duration = System.currentTimeMillis() - record.start_time;
                // Duration is wall-clock time from start_time to now, and integer division
                // truncates it, so 90500 ms is stored as 90 seconds.
                int i = RidingDatabaseManager.getInstance().updateRecordDuration(duration / 1000, recordId);
                log.d("endRecord updateRecordTotalTime =i=" + i);
            }
        }
        WorkoutManager.getInstance().resetSession();
        WorkoutManager.getInstance().unregisterObserver();
        //delete work state
        int i = ElnetroApp.sAppContext.getContentResolver().delete(WorkoutContentProvider.workUri, null, null);
        log.d("delete work state =i=" + i);
        RidingManager.getInstance().stopService();
    }


    /**
     * The workout observer is registered before anything else. Only a negative id counts as no
     * unfinished record and starts a new ride, so an id of 0 is continued like any other.
     */
    private void onUnfinishedCallback(long recordId) {
        log.d("onUnfinishedCallback  recordId=" + recordId + ";  Thread name ==" + Thread.currentThread().getName());
        //registe ObContentObserver
        WorkoutManager.getInstance().registerObserver();
        if (recordId < 0) {
            //不存在未完成记录
            if (isViewAttached())
                continueUnfinishedRiding();
        } else {//存在源数据
            if (isViewAttached()) {
                RidingManager.getInstance().continueRiding();
                getView().continueRiding();
            }
        }
    }


    private void registerPrefsListener() {
        SharedPrefs.registerListener(ElnetroApp.sAppContext, this);
    }

    private void unregisterPrefsListener() {
        SharedPrefs.unregisterListener(ElnetroApp.sAppContext, this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterPrefsListener();
    }

    /**
     * Reads the stored work data and the session id. If the id is 0 or more and no service is
     * running, it adds any missing timestamp, br and hrv columns to gps_<id> (id 12 checks gps_12)
     * and offers the record to the view. With the service running, it starts the service when it
     * is not bound and posts the work data. A negative id does nothing.
     */
    public void checkUnfinishedRecord() {
        ThreadPools.getThreadPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                super.run();
                WorkoutData workoutData = WorkoutManager.getInstance().queryWorkData();
                final long recordId = WorkoutManager.getInstance().getSessionId();
                log.d("checkUnfinishedRecord  recordId ==" + recordId);
                if (recordId > -1) {
                    WorkoutManager.getInstance().registerObserver();
                    if (!isServiceRunning()) {//未绑定状态
                        String tableName = "gps_" + recordId;
                        ensureColumnExists("timestamp", tableName);
                        ensureColumnExists("br", tableName);
                        ensureColumnExists("hrv", tableName);
                        // This view call runs on the pool thread, not the main thread.
                        if (isViewAttached())
                            getView().onUnfinishedRecordFound(recordId);
                    } else {
                        if (!RidingManager.getInstance().isBound()) {
                            RidingManager.getInstance().startService();
                        }
                        //绑定状态
                        WorkoutManager.getInstance().postWorkData(workoutData);
                    }
                }

            }
        });
    }

    /**
     * endRecord does database and content provider work, so it runs on the thread pool, and the
     * caller gets no result back.
     */
    public void finishRecord(final long recordId) {
        ThreadPools.getThreadPool().execute(() -> {
            endRecord(recordId);
        });
    }

    /**
     * The answer comes back through the unfinishedCallback field into onUnfinishedCallback.
     */
    public void registerGpsCallback() {
        RidingManager.getInstance().queryUnfinishedRecord(unfinishedCallback);
    }

    public void continueUnfinishedRiding() {
        // Needs an attached view and the riding service taking the start. State 1 is set before
        // the view starts riding.
        if (isViewAttached() && RidingManager.getInstance().startRiding()) {
            //设置WorkoutManager的状态
            WorkoutManager.getInstance().setWorkState(1);
            getView().startRiding();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than the two unit keys are ignored. Both read a boolean that defaults to
        // false, so a removed key sets the view to not-mile or not-Fahrenheit.
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "keyMeasureUnitMile":
                    log.d("measure unit change");
                    if (isViewAttached()) {
                        boolean isMile = sharedPreferences.getBoolean(key, false);
                        getView().setMeasureUnitMile(isMile);
                    }
                    break;
                case "TEMPERATURE":
                    log.d("temperature unit change");
                    if (isViewAttached()) {
                        boolean isFahrenheit = sharedPreferences.getBoolean(key, false);
                        getView().setTemperatureFahrenheit(isFahrenheit);
                    }
                    break;
            }
        }
    }
}
