/*
 * Keeps running totals of the user's riding distance, ride count, calories and time, either summed
 * from stored riding records or restored from a JSON copy in shared preferences. updateStatistics
 * loads records on a pool thread when called from main; accumulateRecords adds every record except
 * the current session's. publishStatistics then saves the totals for a logged-in user and posts an
 * UPDATE_STATISTICS RidingEvent. restoreStatistics uses the saved copy when its userId matches the
 * current user, and otherwise resets and recounts from the database.
 */
package com.melvivan.engine.riding;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;

import app.user.UserProfile;
import app.db.RidingDatabaseManager;
import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.pref.SharedPrefs;
import app.util3.JsonUtils;
import app.util3.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RidingStatisticsManager {
    //骑行总时长
    private long totalRidingTime;
    //骑行总距离
    private float distance;
    //骑行总次数
    private int times;
    //骑行总热量
    private int calories;
    private long durationMt;
    private float distanceMt;
    private int timesMt;
    private int caloriesMt;

    private static RidingStatisticsManager instance;

    private RidingStatisticsManager() {
    }

    /**
     * Static bridge that the anonymous runnable in updateStatistics uses to reach the private
     * loader.
     */
    static void loadStatistics(RidingStatisticsManager manager,boolean statisticsLocalRecord){
        manager.loadFromDatabase(statisticsLocalRecord);
    }

    /**
     * Writes nothing for a logged-out user. Numbers are stored as strings and parsed back by
     * restoreStatistics; for example, distance 12.5f is saved as "12.5".
     */
    private void saveStatistics() {
        if (UserProfile.getInstance().isLoggedIn()) {
            Map<String, String> params = new HashMap<>(4);
            //总距离
            params.put("dis", String.valueOf(distance));
            //总次数
            params.put("times", String.valueOf(times));
            //总时间
            params.put("total_time", String.valueOf(totalRidingTime));
            //总热量
            params.put("calories", String.valueOf(calories));
            //用户Uid
            params.put("userId", String.valueOf(UserProfile.getInstance().getUserId()));
            String json = JsonUtils.toJson(params);
            SharedPrefs.putString(ElnetroApp.context, "prefers_riding_statistics", json);
        }
    }

    private String readSavedStatistics() {
        return SharedPrefs.getString(ElnetroApp.context, "prefers_riding_statistics", "");
    }

    public static RidingStatisticsManager getInstance() {
        if (null == instance) {
            instance = new RidingStatisticsManager();
        }
        return instance;
    }

    /**
     * 统计信息更新推送
     */
    private void postStatisticsEvent() {
        RidingEvent event = new RidingEvent();
        event.code = RidingEvent.UPDATE_STATISTICS;
        RxBus.getInstance().postObj(event);
    }

    /**
     * 解析整理统计数据
     *
     * @param records 骑行记录
     */
    private void accumulateRecords(List<DBRidingRecordBean> records) {
        if (null != records && records.size() > 0) {
            //跳过当前数据
            long sessionId = WorkoutManager.getInstance().getSessionId();
            LogUtils.log("processData anInt==" + sessionId);
            for (DBRidingRecordBean ridingRecordBean : records) {
                if (ridingRecordBean.id == sessionId) {
                    continue;
                }

                // Adds to the existing totals instead of replacing them, so a fresh count needs
                // reset first, as restoreStatistics does on a user mismatch; e.g. distance 10 and
                // times 2 plus records with distance 3 and 4 give 17 and 4.
                distance += ridingRecordBean.distance;
                times++;
                calories += ridingRecordBean.calorie;
                totalRidingTime += ridingRecordBean.riding_second;
            }
            LogUtils.log("processData==" + this);
        } else {
            LogUtils.log("processData no data ==");
        }
        // Runs even when there are no records, so the unchanged totals are still saved and an
        // update event is still posted.
        publishStatistics();
    }

    private void loadFromDatabase(boolean allRecords) {
        String userId = UserProfile.getInstance().getUserId();
        LogUtils.log("statistics ==" + userId);
        List<DBRidingRecordBean> records;
        // Refreshes sessionId from the database before it is used below and in accumulateRecords.
        WorkoutManager.getInstance().queryWorkData();
        if (allRecords) {
            records = RidingDatabaseManager.getInstance().getRecordList(userId);
        } else {
            // A start of 0 and an end of now make the time window cover every record up to this
            // moment.
            long startTime = 0;
            long endTime = System.currentTimeMillis();
            long sessionId = WorkoutManager.getInstance().getSessionId();
            records = RidingDatabaseManager.getInstance().getRecordsInRange(userId, sessionId, startTime, endTime);
        }
        accumulateRecords(records);
    }

    public int getCalories() {
        return calories;
    }

    public float getDistance() {
        return distance;
    }

    public int getTimes() {
        return times;
    }

    public long getTotalRidingTime() {
        return totalRidingTime;
    }

    public void publishStatistics() {
        //存储统计本地数据
        saveStatistics();
        //发送更新通知
        postStatisticsEvent();
    }

    /**
     * 重置统计数据
     */
    public void reset() {
        // Clears the in-memory totals only; nothing is saved or posted until a later recount
        // publishes.
        totalRidingTime = 0;
        distance = 0f;
        distanceMt = 0f;
        durationMt = 0;
        calories = 0;
        caloriesMt = 0;
        times = 0;
        timesMt = 0;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public void setCaloriesMt(int caloriesMt) {
        this.caloriesMt = caloriesMt;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDistanceMt(float distanceMt) {
        this.distanceMt = distanceMt;
    }

    public void setDurationMt(long durationMt) {
        this.durationMt = durationMt;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public void setTimesMt(int timesMt) {
        this.timesMt = timesMt;
    }

    public void setTotalRidingTime(long totalRidingTime) {
        this.totalRidingTime = totalRidingTime;
    }

    /**
     * 读取存储在本地的统计数据
     */
    public void restoreStatistics() {
        String jsonStr = readSavedStatistics();
        // With no saved copy, the totals are rebuilt from all records; that path ends in
        // publishStatistics, which writes the copy for next time.
        if (TextUtils.isEmpty(jsonStr)) {
            //读取所有骑行记录信息
            getInstance().updateStatistics(/*allRecords*/true);
            return;
        }
        if (!TextUtils.isEmpty(jsonStr) && JsonUtils.isValidJson(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // getString throws if userId is missing; the catch below then leaves the totals as
                // they were and posts no event.
                String userId = jsonObject.getString("userId");
                //如果存储的用户id与当前登录用户id相同，则读取存储的统计数据
                if (UserProfile.getInstance().getUserId().equals(userId)) {
                    float dis = Float.parseFloat(jsonObject.getString("dis"));
                    int times = Integer.parseInt(jsonObject.getString("times"));
                    long totalTime = Long.parseLong(jsonObject.getString("total_time"));
                    // optInt gives 0 when calories is absent, whereas a missing dis, times or
                    // total_time makes getString throw.
                    int calories = jsonObject.optInt("calories");
                    getInstance().setDistance(dis);
                    getInstance().setTimes(times);
                    getInstance().setTotalRidingTime(totalTime);
                    getInstance().setCalories(calories);
                    postStatisticsEvent();
                } else {
                    getInstance().reset();
                    getInstance().updateStatistics(/*allRecords*/true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void updateStatistics(boolean statisticsLocalRecord) {
        LogUtils.log("statisticsLocalRecord ==" + statisticsLocalRecord);
        // Detects the main thread by its name "main" and moves the database read to the pool; on
        // any other thread the read runs inline and blocks the caller.
        if (Thread.currentThread().getName().equals("main")) {
            ThreadPools.getThreadPool().execute(new PriorityRunnable() {
                @Override
                public void run() {
                    super.run();
                    loadStatistics(RidingStatisticsManager.this,statisticsLocalRecord);
                }
            });
        } else {
            //是否统计所有骑行记录;true 表示统计所有骑行记录
            loadFromDatabase(statisticsLocalRecord);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "RidingStatisticsManager{" +
                ", totalRidingTime=" + totalRidingTime +
                ", distance=" + distance +
                ", times=" + times +
                ", calories=" + calories +
                ", duration_mt=" + durationMt +
                ", distance_mt=" + distanceMt +
                ", times_mt=" + timesMt +
                ", calories_mt=" + caloriesMt +
                '}';
    }

}
