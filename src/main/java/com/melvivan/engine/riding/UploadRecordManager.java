/*
 * Uploads the riding records the database returns for the current user and session, collecting
 * their ids and handing them to RidingRecordManager.startUpload on a pool thread. startUpload
 * allows an attempt only when no upload is queued, no recording task runs, the user is logged in,
 * the network is connected and the rate limiter permits it. When the upload reports back, the
 * result is logged, sent to analytics and posted on RxBus as a RidingEvent with code 200 carrying
 * the UploadState.
 */
package com.melvivan.engine.riding;

import android.content.pm.PackageManager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;

import app.analytics.AnalyticsLogger;
import app.db.RidingDatabaseManager;
import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.user.UserProfile;
import app.util3.Logger2;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import util.IntervalLimiter;
import util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UploadRecordManager {
    private Logger2 log = new Logger2("UploadRecordManager");
    /**
     * Called with one fixed key in startUpload, so every attempt shares the same limiter entry
     * with its 20-second interval.
     */
    private final IntervalLimiter<String> rateLimiter = new IntervalLimiter<>(20, TimeUnit.SECONDS);

    /**
     * Set before the task is queued and cleared when uploadTask finishes, so overlapping
     * startUpload calls are turned away.
     */
    private boolean uploading;

    private UploadRecordManager() {
    }

    public static UploadRecordManager getInstance() {
        return UploadRecordManagerHolder.instance;
    }

    private void handleUploadResult(String userId, String deviceSid, RidingRecordManager.UploadState uploadState) {
        // Here s is successCount and f is totalCount, so f counts all records, not failures; 3 of
        // 5 uploaded logs s=3;f=5.
        String msgStr = userId + "; upload s=" + uploadState.successCount + ";f=" + uploadState.totalCount;
        log.print(msgStr);
        //统计本次上传情况
        AnalyticsLogger.logUploadRecordEvent(ElnetroApp.context, msgStr, deviceSid);

        //推送通知外面,上传完成
        postUploadEvent(uploadState);
    }

    private void postUploadEvent(RidingRecordManager.UploadState state) {
        RidingEvent event = new RidingEvent();
        event.code = 200;
        event.result = state;
        RxBus.getInstance().postObj(event);
    }

    private final PriorityRunnable uploadTask = new PriorityRunnable() {
        @Override
        public void run() {
            super.run();
            // Checked again on the worker thread, because a recording task may have started
            // between startUpload and this run.
            boolean isTaskRunning = RidingRecordManager.getInstance().isTaskRunning();
            if (!isTaskRunning) {
                uploadUnsentRecords();
            }
            // Cleared whether or not anything was uploaded, so a later startUpload can queue the
            // task again.
            uploading = false;
        }
    };

    private void uploadUnsentRecords() {
        String userId = UserProfile.getInstance().getUserId();
        // Refreshes the session id that is passed to the record query just below.
        WorkoutManager.getInstance().queryWorkData();
        List<DBRidingRecordBean> records = RidingDatabaseManager.getInstance().getRecordsByAccount(userId, WorkoutManager.getInstance().getSessionId());
        if (null == records || records.size() <= 0) {
            log.print("没有数据=====================userId=" + userId);
            return;
        }
        List<Long> idList = new ArrayList<>();
        for (DBRidingRecordBean record : records) {
            idList.add(record.id);
        }
        if (idList.size() > 0) {
            String token = UserProfile.getInstance().getNetToken();
            //设备Id
            String deviceSid = DeviceUtils.getDeviceSid(ElnetroApp.context);
            try {
                // If getVersionName throws NameNotFoundException, the catch logs it and nothing is
                // uploaded, so no result event is posted.
                String appVersionName = AppUtils.getVersionName(ElnetroApp.context);
                //统计数据，上传情况
                RidingRecordManager.getInstance().startUpload(idList, token, appVersionName, deviceSid, uploadState -> {
                    handleUploadResult(userId, deviceSid, uploadState);
                });
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            log.print("没有未上传的数据======================");
        }
    }

    public boolean startUpload() {
        boolean isRecording = RidingRecordManager.getInstance().isTaskRunning();
        log.print("uploadRecord  uploading==" + isRecording);
        if (!uploading && !isRecording && UserProfile.getInstance().isLoggedIn() && NetworkUtils.isNetworkConnected(ElnetroApp.context)) {
            boolean shouldUpload = rateLimiter.shouldRun("UploadRecordManager");
            if (shouldUpload) {
                uploading = true;
                // The same runnable instance is reused each time; the uploading flag keeps it from
                // being queued twice at once.
                ThreadPools.getThreadPool().execute(uploadTask);
                return true;
            } else {
                //未达到时间间隔开
                log.print("shouldUpload false");
            }
        } else {
            log.print("uploadRecord  no operator");
        }
        return false;
    }

    private static final class UploadRecordManagerHolder {
        static final UploadRecordManager instance = new UploadRecordManager();
    }

}
