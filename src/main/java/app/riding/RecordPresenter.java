/*
 * Loads riding records for a day, week, month or all-time view, groups them into time buckets and
 * hands the totals to a RecordDetailView. loadRecords works out the range and stores the type.
 * loadLocalRecords then reads the database on a pool thread and shows those records, and after
 * that loadRecordsFromNet asks the server. When the reply has data, the local records of the same
 * range are merged into it and the result is shown again. Both paths end in showRecordsByType,
 * which picks the label format and bucket count and then runs buildRecordItems or showTotalRecord,
 * both of which sum through fillRecordItem.
 */
package app.riding;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.model.RecordItemData;
import com.melvivan.model.SimpleRecordListResp;
import com.melvivan.model.SimpleRecordListResp.DataBean;

import app.user.UserProfile;
import app.remote.RidingRecordApi;
import app.net.ApiCallback;
import app.executor.PriorityRunnable;
import app.executor.ThreadPools;
import app.db.RidingDatabaseManager;
import app.util3.AndroidUtils;
import app.util3.DateUtils2;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;
import app.util3.LogUtils;
import app.util3.Logger2;
import util.NetworkUtils;

import app.base.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RecordPresenter extends BasePresenter<RecordDetailView> {

    private final Logger2 logger = new Logger2("RecordPresenter");

    /**
     * SimpleDateFormat is not thread-safe; this instance is reached from pool threads only through
     * showRecordsByType, which runs one call at a time.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Set only for the month ("MM") and day ("dd") types; the week type sets it to null and
     * builds its label from year and week number instead.
     */
    private SimpleDateFormat labelFormat;
    /**
     * Running maximum of any single bucket's total distance, raised by fillRecordItem. Reset at
     * the start of buildRecordItems, so it covers only the buckets being built.
     */
    private double maxDistance = 0.0d;
    /**
     * Written by loadRecords on the caller's thread and read by showRecordsByType on pool threads;
     * volatile makes the newest type visible there.
     */
    private volatile int recordType;

    /**
     * Type codes taken by loadRecords and showRecordsByType; TYPE_TOTAL yields one all-time
     * summary instead of a bucket list.
     */
    private static final int TYPE_DAY = 1;
    private static final int TYPE_WEEK = 2;
    private static final int TYPE_MONTH = 3;
    private static final int TYPE_TOTAL = 4;

    /**
     * Steps the shared calendar back one day and builds that day's bucket from 00:00:00 to
     * 23:59:59, labelled with labelFormat, so labelFormat must be the "dd" one. The calendar is
     * left on that day, so the next call lands on the day before.
     */
    private void addDayItem(List<DataBean> records, LinkedList<RecordItemData> items, Calendar calendar) {
        RecordItemData itemData = new RecordItemData();

        calendar.add(Calendar.DATE, -1);
        itemData.setText(labelFormat.format(calendar.getTime()));

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long startTime = calendar.getTimeInMillis();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long endTime = calendar.getTimeInMillis();

        fillRecordItem(startTime, endTime, records, itemData);
        items.addFirst(itemData);
    }

    /**
     * Steps the calendar back one month and builds a bucket from the 1st at 00:00:00 to the
     * month's last day at 23:59:59, labelled with the "MM" labelFormat. The calendar is left on
     * that last day for the next call. add(MONTH, -1) clamps the day, e.g. from March 31 it lands
     * on February 28 or 29, label "02", range February 1 to its last day.
     */
    private void addMonthItem(List<DataBean> records, LinkedList<RecordItemData> items, Calendar calendar) {
        RecordItemData itemData = new RecordItemData();

        calendar.add(Calendar.MONTH, -1);
        itemData.setText(labelFormat.format(calendar.getTime()));

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long startTime = calendar.getTimeInMillis();

        // getActualMaximum is read after the day was set to 1 in the same month, so it gives the
        // 28 to 31 days that month has.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long endTime = calendar.getTimeInMillis();

        fillRecordItem(startTime, endTime, records, itemData);
        items.addFirst(itemData);
    }

    /**
     * Expects the calendar on the Monday that starts the newer week. One day back is that week's
     * Sunday, which becomes the end at 23:59:59, and six more days back is its Monday at 00:00:00,
     * where the calendar stays for the next call. The label uses the Sunday's YEAR and
     * WEEK_OF_YEAR as they are, without the year shift weekKey applies.
     */
    private void addWeekItem(List<DataBean> records, LinkedList<RecordItemData> items, Calendar calendar) {
        RecordItemData itemData = new RecordItemData();

        calendar.add(Calendar.DATE, -1);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        logger.log("结束日期：" + timeFormat.format(calendar.getTime()));
        long endTime = calendar.getTimeInMillis();

        itemData.setText(calendar.get(Calendar.YEAR) + "/" + calendar.get(Calendar.WEEK_OF_YEAR));

        calendar.add(Calendar.DATE, -6);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        logger.log("开始日期：" + timeFormat.format(calendar.getTime()) + "; i==");
        long startTime = calendar.getTimeInMillis();
        logger.log("当前是第几周：" + calendar.get(Calendar.YEAR) + "; " + calendar.get(Calendar.WEEK_OF_YEAR));
        logger.log("=============");

        fillRecordItem(startTime, endTime, records, itemData);
        items.addFirst(itemData);
    }

    /** "year/week" for the calendar's week, the year being the one the week belongs to. */
    public static String weekKey(Calendar calendar) {
        // WEEK_OF_YEAR can be 1 for late-December days and 52 or 53 for early-January days while
        // YEAR stays the calendar year, so the checks move the year to match the week: a December
        // day in week 1 of year Y gives "(Y+1)/1", a January day in week 52 gives "(Y-1)/52".
        int year = calendar.get(Calendar.YEAR);
        int week = calendar.get(Calendar.WEEK_OF_YEAR);
        int month = calendar.get(Calendar.MONTH);
        if (week == 1 && month == Calendar.DECEMBER) {
            year++;
        } else if (week >= 52 && month == Calendar.JANUARY) {
            year--;
        }
        return year + "/" + week;
    }

    /**
     * Builds 1 + earlierCount buckets: the current day, week or month, ending at now, plus earlierCount
     * earlier ones. They are listed oldest first and all get the final maxDistance.
     */
    @SuppressLint("WrongConstant")
    private void buildRecordItems(List<DataBean> recordBeanList, int earlierCount, int recordType) {
        long startTime, endTime;
        LinkedList<RecordItemData> items = new LinkedList<>();
        this.maxDistance = 0.0d;


        Calendar calendar = Calendar.getInstance();
        RecordItemData itemData = new RecordItemData();

        calendar.setTimeInMillis(System.currentTimeMillis());
        if (labelFormat != null) {
            String text = labelFormat.format(calendar.getTime());
            logger.log("parseData ===" + text);
            logger.log("parseData ===" + timeFormat.format(calendar.getTime()));
            itemData.setText(text);
        } else {
            // Only the week type reaches this branch; Monday as first day makes the step below
            // land on Monday and makes WEEK_OF_YEAR count Monday-based weeks.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            logger.log("DAY_OF_WEEK ==" + calendar.get(Calendar.DAY_OF_WEEK));

        }
        // The newest bucket runs from the start of the current day, week or month up to now.
        endTime = System.currentTimeMillis();

        switch (recordType) {
            // Moves to this week's Monday: Sunday closes a Monday-first week, so it goes back 6
            // days; any other day moves by MONDAY - currentDay, e.g. Thursday (5) moves by 2 - 5 =
            // -3.
            case TYPE_WEEK: {
                int weekYear = calendar.get(Calendar.YEAR);
                logger.log("week year= " + weekYear);
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                logger.log("getFirstDayOfWeek ==" + calendar.getFirstDayOfWeek());
                if (currentDay == Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, -6);
                } else {
                    calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - currentDay);
                }
                int curYear = calendar.get(Calendar.YEAR);
                logger.log("week year= " + curYear);

                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // The label's year is the one the Monday's week belongs to: the last days of
                // December can already be week 1 of the next year.
                itemData.setText(weekKey(calendar));
                logger.log("week text= " + itemData.getText());


                break;
            }
            case TYPE_MONTH: {
                // 本月第一天
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                break;
            }
            case TYPE_DAY: {
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                break;
            }
        }
        // No case matches TYPE_TOTAL, which would leave startTime at now; showRecordsByType never
        // sends that type here.
        startTime = calendar.getTimeInMillis();
        logger.log("startTime ===" + timeFormat.format(calendar.getTime()));
        logger.log("endTime ===" + timeFormat.format(new Date(endTime)));

        fillRecordItem(startTime, endTime, recordBeanList, itemData);
        items.addFirst(itemData);

        // Day and month steps restart from now; the week steps continue from the Monday set above,
        // as addWeekItem expects.
        if (recordType != TYPE_WEEK) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        for (int i = 0; i < earlierCount; i++) {
            switch (recordType) {
                case TYPE_WEEK:
                    addWeekItem(recordBeanList, items, calendar);
                    break;
                case TYPE_MONTH:
                    addMonthItem(recordBeanList, items, calendar);
                    break;
                case TYPE_DAY:
                    addDayItem(recordBeanList, items, calendar);
                    break;
            }
        }

        // Each bucket got the running maximum at the time it was filled. For totals 5, 12, 8
        // filled in that order, maxDis is 5, 12, 12 before this pass and 12 on all three after it.
        for (int i = 0; i < items.size(); i++) {
            RecordItemData bean = items.get(i);
            bean.setMaxDis((float) this.maxDistance);
        }
        // The view call runs on the thread that called showRecordsByType, which is a pool thread
        // for both load paths.
        if (items.size() > 0 && isViewAttached()) {
            logger.log("showData ===" + items.size());
            getView().showRecordItems(items);
        }
    }

    /**
     * Sums all records from epoch 0 to now into one item shown with showRecordDetail, with no
     * labels or buckets.
     */
    private void showTotalRecord(List<DataBean> recordBeanList) {
        RecordItemData itemData = new RecordItemData();
        fillRecordItem(0L, System.currentTimeMillis(), recordBeanList, itemData);

        if (isViewAttached()) {
            getView().showRecordDetail(itemData);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setDateFormatByType(int type) {
        // Any other type, such as TYPE_TOTAL, leaves the previous labelFormat in place.
        switch (type) {
            case TYPE_WEEK:
                labelFormat = null;
                break;
            case TYPE_MONTH:
                labelFormat = new SimpleDateFormat("MM");
                break;
            case TYPE_DAY:
                labelFormat = new SimpleDateFormat("dd");
                break;
        }
    }

    /**
     * Shows records loaded for the given type, one call at a time, and drops them when loadRecords
     * has since been called with another type.
     */
    private synchronized void showRecordsByType(List<DataBean> recordBeanList, int type) {
        // A stale result: loadRecords was called with another type after this load began.
        if (type != recordType) {
            return;
        }
        switch (type) {
            case TYPE_TOTAL:
                showTotalRecord(recordBeanList);
                break;
            case TYPE_MONTH:
                setDateFormatByType(type);
                // Bucket counts match the ranges loadRecords loads: 1 + 11 = 12 months, 1 + 23 =
                // 24 weeks, 1 + 29 = 30 days.
                buildRecordItems(recordBeanList, 11, type);
                break;
            case TYPE_WEEK:
                setDateFormatByType(type);
                buildRecordItems(recordBeanList, 23, type);
                break;
            case TYPE_DAY:
                setDateFormatByType(type);
                buildRecordItems(recordBeanList, 29, type);
                break;
        }
    }

    /**
     * Sums the records whose start falls in [startTime, endTime], both ends inclusive. start_date
     * is epoch seconds scaled to milliseconds, e.g. "1234" becomes 1234000. The best record is the
     * one with the largest distance, and the strict < keeps the first of equal ones. An empty
     * range gets zero totals and leaves the best-record fields as they were. A start_date,
     * time_active or cadence that isn't a decimal integer makes parsing throw
     * NumberFormatException.
     */
    private void fillRecordItem(final long startTime, final long endTime, List<DataBean> recordBeanList, RecordItemData itemData) {
        long time;
        List<DataBean> dataList = new ArrayList<>();
        DataBean bestRecord = null;
        float totalDis = 0.0f;
        long totalDuration = 0;
        for (DataBean dataBean : recordBeanList) {
            time = Long.parseLong(dataBean.getStart_date()) * 1000;
            if (time >= startTime && time <= endTime) {
                if (bestRecord == null) {
                    bestRecord = dataBean;
                }
                if (bestRecord.getDistance() < dataBean.getDistance()) {
                    bestRecord = dataBean;
                }
                totalDis += dataBean.getDistance();
                totalDuration += Long.parseLong(dataBean.getTime_active());
                dataList.add(dataBean);
            }
        }

        if (this.maxDistance < totalDis) {
            this.maxDistance = totalDis;
        }

        itemData.setStartTime(startTime);
        // For buckets built by buildRecordItems this is only the maximum so far; the final value
        // is copied on afterwards.
        itemData.setMaxDis((float) this.maxDistance);
        itemData.setTotalDis(totalDis);
        itemData.setTotalDuration(totalDuration);
        itemData.setTotalTimes(dataList.size());
        if (bestRecord != null) {

            itemData.setBestRecordAvgSpeed((float) bestRecord.getMax_speed());
            itemData.setBestRecordDis((float) bestRecord.getDistance());

            itemData.setBestRecordDuration(Long.parseLong(bestRecord.getTime_active()));
            itemData.setBestRecordCadence(Integer.parseInt(bestRecord.getCadence()));
        }
    }

    /**
     * Requests the range from the server in epoch seconds, only when a user is logged in and the
     * network is up; otherwise it just logs. A non-empty reply goes to addUnUploadedRecords, and a
     * failure is only logged, so the view keeps what the local load showed. A
     * NameNotFoundException from reading the version name ends it before the request is sent.
     */
    private void loadRecordsFromNet(final long startTime, final long endTime, final int type) {
        if (UserProfile.getInstance().isLoggedIn() && NetworkUtils.isNetworkConnected(ElnetroApp.sAppContext)) {
            try {
                logger.log("loadDataFormNet ==================endTime ==");
                String token = UserProfile.getInstance().getNetToken();
                String versionName = AndroidUtils.getAppVersionName(ElnetroApp.sAppContext);
                String deviceId = DeviceUtils.getDeviceId(ElnetroApp.sAppContext);
                RidingRecordApi.getInstance().downloadSimpleRecordList(
                        startTime / 1000,
                        endTime / 1000,
                        token,
                        versionName,
                        deviceId,
                        new ApiCallback() {
                            @Override
                            public void handleFailure(Exception e, int errorCode) {
                                logger.log("onError ===" + e.getMessage());
                            }

                            @Override
                            public void handleSuccess(String tag, JSONObject jsonObject, int code) {
                                logger.log("onResponse ==response==" + tag);
                                // The reply body is parsed from the tag string; its data list
                                // holds the server's records.
                                SimpleRecordListResp recordResp = JsonUtils.fromJson(tag, SimpleRecordListResp.class);
                                List<DataBean> dataBeanList = recordResp.getData();
                                if (dataBeanList != null && dataBeanList.size() > 0) {
                                    addUnUploadedRecords(dataBeanList, startTime, endTime, type);
                                } else {
                                    logger.log("downloadSimpleRecordList  no data ==");
                                }
                            }
                        });
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            logger.log("loadDataFormNet no data");
        }
    }

    /**
     * On a pool thread, appends the user's local records for the same range to the server list,
     * converted as in loadLocalRecords, and shows the merged list. queryWorkData runs before the
     * session id is read and passed to the query. The list passed in is changed in place.
     */
    private void addUnUploadedRecords(final List<DataBean> recordBeanList, final long startTime, final long endTime, final int type) {
        ThreadPools.getThreadPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                super.run();
                String userId = UserProfile.getInstance().getUserId();
                WorkoutManager.getInstance().queryWorkData();
                long mapId = WorkoutManager.getInstance().getSessionId();
                List<DBRidingRecordBean> localRecords = RidingDatabaseManager.getInstance().getRecordsInRange(userId, mapId, startTime, endTime);
                //add unUpload data
                LogUtils.log("unUploadRecordData data =" + localRecords.size());
                for (DBRidingRecordBean item : localRecords) {
                    DataBean dataBean = new DataBean();
                    dataBean.setActivity_id(String.valueOf(item.server_id));
                    dataBean.setCadence(String.valueOf(item.avgCircle));
                    dataBean.setDistance(item.distance);
                    dataBean.setMax_speed(item.speed_max);
                    dataBean.setStart_date(String.valueOf(item.start_time / 1000));
                    dataBean.setTime_active(String.valueOf(item.riding_second));

                    recordBeanList.add(dataBean);
                    LogUtils.log("UnUpload data =" + dataBean);
                }
                if (recordBeanList.size() > 0) {
                    showRecordsByType(recordBeanList, type);
                }

            }
        });
    }

    /**
     * On a pool thread, reads the local records for the range, converts each to a DataBean and
     * shows them. It then starts the network load from the same thread whether or not local data
     * was found, so one loadRecords call can update the view twice.
     */
    private void loadLocalRecords(final long startTime, final long endTime, final int type) {
        logger.log("loadLocalRecord ==startTime=" + startTime + "; endTime==" + endTime);
        ThreadPools.getThreadPool().execute(new PriorityRunnable() {
            @Override
            public void run() {
                super.run();
                String userId = UserProfile.getInstance().getUserId();
                long mapId = WorkoutManager.getInstance().getSessionId();
                List<DBRidingRecordBean> localRecords = RidingDatabaseManager.getInstance().getRecordsByTime(startTime, endTime, mapId, userId);
                if (localRecords != null && localRecords.size() > 0) {
                    List<DataBean> recordBeanList = new ArrayList<>();
                    for (DBRidingRecordBean item : localRecords) {
                        DataBean dataBean = new DataBean();
                        dataBean.setActivity_id(String.valueOf(item.server_id));
                        dataBean.setCadence(String.valueOf(item.avgCircle));
                        dataBean.setDistance(item.distance);
                        dataBean.setMax_speed(item.speed_max);
                        // Stored start_time is milliseconds and start_date keeps whole seconds,
                        // dropping the rest: 1234567 becomes "1234" and comes back as 1234000 in
                        // fillRecordItem.
                        dataBean.setStart_date(String.valueOf(item.start_time / 1000));
                        dataBean.setTime_active(String.valueOf(item.riding_second));
                        recordBeanList.add(dataBean);
                    }
                    if (recordBeanList.size() > 0) {
                        showRecordsByType(recordBeanList, type);
                    }
                } else {
                    logger.log("no data==========");
                }
                loadRecordsFromNet(startTime, endTime, type);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the server request started by loadRecordsFromNet.
        RidingRecordApi.getInstance().cancelDownloadSimpleRecordList();
    }


    /**
     * recordType is kept in a field so that results of an earlier load of another type, arriving
     * later, are dropped.
     */
    public void loadRecords(int type) {
        logger.log("downloadSimpleRecordList type ==" + type);
        this.recordType = type;

        long startTime;
        long endTime;
        endTime = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);
        switch (type) {
            case TYPE_DAY:
                // Goes back 29 days to midnight, which with today makes a 30-day
                // range.
                calendar.add(Calendar.DAY_OF_MONTH, -29);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startTime = calendar.getTimeInMillis();
                break;
            case TYPE_WEEK:
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                int currentDay = calendar.get(Calendar.DAY_OF_WEEK);
                // Sunday closes the Monday-based week, so step back to its Monday
                if (currentDay == Calendar.SUNDAY) {
                    calendar.add(Calendar.DATE, -6);
                } else {
                    calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - currentDay);
                }

                // From this week's Monday, 23 weeks back gives 24 Monday-based weeks including the
                // current one.
                calendar.add(Calendar.DAY_OF_MONTH, -7 * 23);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startTime = calendar.getTimeInMillis();
                break;
            case TYPE_MONTH:
                // The 1st of the month 11 months back, which with the current month makes 12.
                calendar.add(Calendar.MONTH, -11);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                startTime = calendar.getTimeInMillis();
                break;
            // All-time and unknown types load from epoch 0; an unknown type then shows nothing,
            // since showRecordsByType has no case for it.
            case TYPE_TOTAL:
                startTime = 0L;
                break;
            default:
                startTime = 0L;
                break;
        }
        logger.log("downloadSimpleRecordList ===" + DateUtils2.formatDateTime(startTime) + ": ==end =" + DateUtils2.formatDateTime(endTime) + "; type==" + type);
        loadLocalRecords(startTime, endTime, type);
    }

}
