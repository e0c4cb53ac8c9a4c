/*
 * Drives the screen for one saved ride. setRecordId queues loadRecord on a background
 * HandlerThread, which reads the record and its GPS rows from the local database. From these it
 * builds map points, converted when locType is 0 and simplified above 5000 rows, plus sampled
 * speed, distance, elevation, heart-rate and cadence series, and posts each result to the view
 * through mainHandler. Renames go to the server when the record has a server id and the network is
 * up, and are otherwise written locally on the worker thread. An RxBus subscription refreshes
 * serverId after an upload, and onDestroy tears down the subscription, both handlers and pending
 * requests.
 */
package app.riding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import app.remote.RidingRecordApi;
import app.config.AppFlags;
import app.db.RidingDatabaseManager;
import location.LocationManager2;
import app.base.BasePresenter;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.CoordinateTransform;
import app.util3.DeviceUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.NumberFormatter;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.RidingStatisticsManager;
import com.melvivan.engine.riding.UploadRecordManager;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.entities.Gps;
import com.melvivan.model.HeartRateInterval;
import com.melvivan.model.RecordPoint;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RidingEvent;
import com.elnoto.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.melsatia.StringCallback;
import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordTrackPresenter extends BasePresenter<RecordAnalysisView> {
    private Logger2 logger = new Logger2("RecordTrackPresenter");
    private Context context;
    private boolean statsEnabled;
    /**
     * Set on the caller's thread by setRecordId and read on the worker by the rename and feelings
     * updates, and by onUrlEvent.
     */
    private long recordId;//记录的id
    /**
     * Server-side id of the record. A value of 0 sends renames to the local database only. It is
     * refreshed by loadRecord and onUrlEvent.
     */
    private long serverId;
    /**
     * maxSpeed, maxAltitude and minAltitude are copied from the record in loadRecord. They must be
     * set before loadSpeed and loadElevation, which always keep samples that match them.
     */
    private float maxSpeed;
    private int maxAltitude;
    private int minAltitude;
    /**
     * A value of 0 makes loadPoints pass each stored point through
     * CoordinateTransform.wgs84ToGcj02Direct before display.
     */
    private int locType;
    private HandlerThread trackThread;
    /**
     * workHandler runs database and series work on trackThread, and mainHandler delivers results
     * to the view on the thread that built the presenter.
     */
    private Handler workHandler;
    private Handler mainHandler;
    /**
     * points and speeds are index-parallel: loadPoints fills both, and reduction drops the same
     * indexes from each.
     */
    private List<RecordPoint> points;
    private List<Float> speeds;
    /**
     * Chart series built from the same GPS rows. heartRates and cadences become null when no
     * sampled value is above zero, and speedSamples is assigned only when sampling applies.
     */
    private List<Float> distances;
    private List<Float> speedSamples;
    private List<Float> elevations;
    private List<Float> heartRates;
    private List<Float> cadences;

    /**
     * Target number of chart samples, used by calcSampleStep.
     */
    private int sampleThreshold;
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Read once in the constructor, so a later change of the preference does not reach this
     * presenter.
     */
    private Boolean useMile;

    /**
     * Must run on a thread with a Looper, because initMainHandler binds new Handler() to the
     * current thread. The worker thread is started here so that setRecordId has a handler to post
     * to.
     */
    public RecordTrackPresenter(Context context, boolean statsEnabled) {
        this.context = context;
        this.statsEnabled = statsEnabled;
        initUnitSetting();
        startThread();
        initMainHandler();
        initSampleThreshold();
    }

    /**
     * 发生道格拉斯普克进化
     */
    private void loadPoints(ArrayList<DBGPSBean> gpsList) {
        points = new ArrayList<>();
        for (int i = 0; i < gpsList.size(); i++) {
            DBGPSBean dbgpsBean = gpsList.get(i);
            RecordPoint recordPoint = new RecordPoint(dbgpsBean.lat, dbgpsBean.lon);
            //如果是国内保存的轨迹GPS点
            if (locType == 0) {
                Gps gps = CoordinateTransform.wgs84ToGcj02Direct(dbgpsBean.lat, dbgpsBean.lon);
                recordPoint.setLat(gps.getWgLat());
                recordPoint.setLon(gps.getWgLon());
                gps.recycle();
            }
            points.add(recordPoint);
        }
        logger.log("handlerTrackPoint ==" + points.size());
        // speeds is rebuilt on each load so it matches the new points. Both branches below use the
        // same 5000 threshold and 0.00008 tolerance, so 6000 rows are reduced while exactly 5000
        // are not.
        speeds = new ArrayList<>();
        if (AppFlags.DEBUG) {
            int reductionMinSize = 5000;
            if (points.size() > reductionMinSize) {// 0.00008
                // reducePoints appends speeds only for kept indexes, keeping speeds the same
                // length as the reduced points. gpsList is passed as beans because its indexes
                // still line up with points.
                points = DouglasPeuckerReducer.reducePoints(points, 0.00008, gpsList, speeds, isMile());
            } else {
                // Without reduction every row contributes a speed, converted by the
                // kilometre-to-mile factor when the mile unit is set.
                for (DBGPSBean dbgpsBean : gpsList) {
                    float speedTmp = dbgpsBean.speed;
                    if (isMile()) {
                        speedTmp = (float) (speedTmp * 0.6213712);
                    }
                    speeds.add(speedTmp);
                }
            }
            //release版本默认5000大于5000则开启化简
        } else {
            int reductionMinSizeForRelease = 5000;
            if (points.size() > reductionMinSizeForRelease) {
                points = DouglasPeuckerReducer.reducePoints(points, 0.00008, gpsList, speeds, isMile());
            } else {
                for (DBGPSBean dbgpsBean : gpsList) {
                    float speedTmp = dbgpsBean.speed;
                    if (isMile()) {
                        speedTmp = (float) (speedTmp * 0.6213712);
                    }
                    speeds.add(speedTmp);
                }
            }
        }
        logger.log("douglasPeuckerReduction ==" + points.size());
    }

    //开启后台工作线程
    private void startThread() {
        // Background priority keeps database reads and series building off the thread that owns
        // mainHandler.
        trackThread = new HandlerThread("RecordTrackPresenter", Process.THREAD_PRIORITY_BACKGROUND);
        trackThread.start();
        workHandler = new Handler(trackThread.getLooper());
    }

    private void initSampleThreshold() {
        sampleThreshold = 150;
    }

    private void initMainHandler() {
        mainHandler = new Handler();
    }

    private void initUnitSetting() {
        useMile = SharedPrefs.getBoolean(context, "keyMeasureUnitMile", Boolean.FALSE);
    }

    public boolean isMile() {
        // Unboxes useMile, which the constructor reads from the stored preference with false as
        // its default.
        return useMile;
    }

    @Override
    public void onDestroy() {
        // Stops event delivery first, then drops queued worker tasks and quits the thread, then
        // drops queued UI posts. Nulling each handler makes the post helpers that check it return
        // without posting.
        AndroidUtils.dispose(subscription);
        releaseThread();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        cancelRequests();
        super.onDestroy();
    }

    /**
     * 设置获取Track的recordID
     */
    public void setRecordId(long id) {
        // recordId changes immediately, before loadRecord runs, so a rename issued in between
        // already uses the new id.
        this.recordId = id;
        if (workHandler != null) {
            // The posted id is passed on, so the table name is built from the id being
            // loaded.
            workHandler.post(() -> loadRecord(id));
        }
    }

    /**
     * 上传记录
     */
    public void uploadRecord(final String newRecordName) {
        //有网上传到服务器
        if (NetworkUtils.isNetworkConnected(context)) {
            //没有记录id，直接保存本地记录
            if (serverId == 0) {
                // Online without a server id, only the local record is renamed.
                saveLocalRecord(newRecordName);
            } else {
                // Online with a server id, the server is updated first. The local rename follows
                // only when the reply is a JSON object with code 0, and every other outcome shows
                // score 100, the same failure value showUploadResult uses.
                String user_token = UserProfile.getInstance().getNetToken();
                try {
                    // If the version name cannot be read, NameNotFoundException skips the request
                    // and the view is not told.
                    String appVersion = AndroidUtils.getAppVersionName(context);
                    RidingRecordApi.getInstance().updateRecord(serverId + "", newRecordName, user_token,
                            appVersion, DeviceUtils.getDeviceId(context), new StringCallback() {
                                @Override
                                public void onFailure(Call call, Exception e, int requestId) {
                                    logger.log("onError ==" + e.getMessage());
                                    // The call is cancelled if still open, before the view is
                                    // told.
                                    if (!call.isCanceled())
                                        call.cancel();
                                    if (!isViewAttached()) return;
                                    getView().showScore(100);
                                }

                                @Override
                                public void onResponse(String s, int requestId) {
                                    logger.log("onResponse =response=" + s);
                                    // A reply that is empty or not wrapped in braces, for example
                                    // one starting with '<', counts as a failure without being
                                    // parsed.
                                    if (TextUtils.isEmpty(s) || !s.startsWith("{") || !s.endsWith("}")) {
                                        //服务器返回数据有错误
                                        if (!isViewAttached()) return;
                                        getView().showScore(100);
                                        return;
                                    }
                                    try {
                                        JSONObject jObject = new JSONObject(s);
                                        // getInt throws JSONException when code is missing, which
                                        // lands in the catch below and also shows 100.
                                        int code = jObject.getInt("code");
                                        if (code == 0) {
                                            //存本地表存一份
                                            saveLocalRecord(newRecordName);
                                        } else {
                                            if (!isViewAttached()) return;
                                            getView().showScore(100);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        if (!isViewAttached()) return;
                                        getView().showScore(100);
                                    }
                                }
                            });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //没网直接保存本地记录
            if (serverId == 0) {
                saveLocalRecord(newRecordName);
            } else {
                // Offline with a server id, nothing is saved and only a toast is shown.
                if (isViewAttached()) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_is_not_open),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void saveLocalRecord(final String newRecordName) {
        // The rename runs on the worker. After onDestroy, workHandler is null and this does
        // nothing.
        if (workHandler != null) {
            workHandler.post(() -> updateLocalRecord(newRecordName));
        }
    }

    /**
     * 修改骑行名称
     */
    public void updateRecordName(final String recordName) {
        //没登录和离线骑行先保存本地
        if (!UserProfile.getInstance().isLoggedIn() || serverId == 0) {
            // When not logged in, or when the record was never uploaded, recordName is stored
            // locally only, through postExperience.
            postExperience(recordName);
            return;
        }
        //上传到服务器保存
        try {
            String user_token = UserProfile.getInstance().getNetToken();
            // Device id and app key are read through the application context, not the presenter's
            // context.
            String deviceId = DeviceUtils.getDeviceId(ElnetroApp.appContext);
            String key = AppUtils.getAppKey(ElnetroApp.appContext);
            RidingRecordApi.getInstance().updateRidingExperience(recordName, serverId + "", user_token, key, deviceId, new StringCallback() {
                @Override
                public void onFailure(Call call, Exception e, int requestId) {
                    // Failures are only logged. The local copy is not written and the view is not
                    // told.
                    logger.log("onError === e ==" + e.getMessage());
                }

                @Override
                public void onResponse(String s, int requestId) {
                    logger.log("onResponse === " + s);
                    if (TextUtils.isEmpty(s) || !s.startsWith("{") || !s.endsWith("}")) {
                        logger.log("数据格式不对");
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            logger.log("修改成功=======");
                            // The local copy is written only after the server answers with code 0.
                            postExperience(recordName);
                        } else {
                            logger.log("修改失败=======" + code);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        logger.log("JSONException=======");
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void updateLocalRecord(String trackName) {
        // renameRecord returns the number of rows changed, and showUploadResult turns exactly 1
        // into score 200 and anything else into 100.
        dispatchResult(RidingDatabaseManager.getInstance().renameRecord(trackName, recordId));
    }


    public void showMap(Bitmap bitmap) {
        if (!isViewAttached() || workHandler == null) return;
        // showBitmap runs on the worker thread, after any task already queued there, such as a
        // pending loadRecord.
        workHandler.post(() -> showBitmap(bitmap));
    }

    private void showBitmap(Bitmap bitmap) {
        if (!isViewAttached()) return;
        getView().showMapImage(bitmap);
    }

    private void showUploadResult(int updatedRows) {
        if (updatedRows == 1) {
            //修改本地同时保存服务器
            if (!isViewAttached()) return;
            getView().showScore(200);
        } else {
            if (!isViewAttached()) return;
            getView().showScore(100);
        }
    }


    private void showTrack() {
        if (isViewAttached()) {
            // Hands the view the lists built by loadPoints, unchanged.
            getView().showRoute(points, speeds);
        }
    }

    private void showRecord(DBRidingRecordBean record) {
        if (!isViewAttached()) return;
        getView().showRecordSummary(record);
    }

    private void loadRecord(long recordID) {
        //本地加载数据
        DBRidingRecordBean dbRidingRecordBean = RidingDatabaseManager.getInstance().getRecordById(recordID);
        //serverId 默认为0
        if (dbRidingRecordBean == null) return;
        // A missing record returns above with every field and the view unchanged. These values are
        // stored before loadTrackData because loadPoints reads locType, and loadSpeed and
        // loadElevation read the speed and altitude limits.
        serverId = dbRidingRecordBean.server_id;
        locType = dbRidingRecordBean.locType;
        LocationManager2.getInstance().setLocType(locType);
        //最大速度
        maxSpeed = dbRidingRecordBean.speed_max;
        maxAltitude = (int) dbRidingRecordBean.max_altitude;
        minAltitude = (int) dbRidingRecordBean.min_altitude;
        updateRidingStats(dbRidingRecordBean);
        showRecordAsync(dbRidingRecordBean);
        // GPS rows live in a per-record table, so id 42 reads gps_42.
        loadTrackData("gps_" + recordID);
        //没有服务器id、没有退出登录，开启事件订阅
        if (serverId <= 0L && !"00000".equals(dbRidingRecordBean.userId)) {
            // Subscribes only for records without a server id whose userId differs from the
            // literal checked here, so onUrlEvent can later re-read server_id from the database.
            subscribeIfOnline();
        }
    }


    private void showHeartRate(HeartRateInterval[] heartRateIntervals) {
        if (!isViewAttached()) return;
        // The two nulls are passed as they are. cadences, heartRates and speedSamples may also be
        // null for this ride.
        getView().showCharts(distances, speeds, speedSamples, elevations, heartRates, cadences, null
                , null, heartRateIntervals);
    }

    private void onUrlEvent(RidingEvent event) throws Exception {
        if (!isViewAttached()) return;
        if (event.code != 200) return;
        // Only an event with code 200 whose thumbUrls hold this recordId re-reads server_id, so a
        // later rename goes to the server.
        String url = event.result.thumbUrls.get(recordId);
        logger.log("url ==" + url);
        if (!TextUtils.isEmpty(url)) {
            // If the record is missing, serverId stays unchanged.
            DBRidingRecordBean dbRidingRecordBean = RidingDatabaseManager.getInstance().getRecordById(recordId);
            if (dbRidingRecordBean != null) {
                serverId = dbRidingRecordBean.server_id;
            }
            logger.log("mServerId ==" + serverId);
        }
    }

    private void onUrlError(Throwable throwable) throws Exception {

    }

    private void loadTrackData(String tableName) {
        // A null or empty table stops here, so no map, charts or heart-rate zones are shown.
        ArrayList<DBGPSBean> gpsList = RidingDatabaseManager.getInstance().getGpsPoints(tableName);
        if (gpsList == null || gpsList.size() <= 0) return;
        //运动轨迹点
        loadPoints(gpsList);
        //显示到地图
        showTrackPoints();
        //速度
        loadSpeed(gpsList);
        //距离
        loadDistance(gpsList);
        //海拔
        loadElevation(gpsList);
        //心率
        loadHeartRate(gpsList);
        //踏频
        loadCadence(gpsList);
        // Zones are computed after loadHeartRate because they count the sampled heartRates list.
        int userMaxHeartRate = UserProfile.getInstance().getAgeGroupScore(180);
        logger.log("userMaxHeartRate ==" + userMaxHeartRate);
        HeartRateInterval[] heartRateIntervals = computeHeartRateIntervals(userMaxHeartRate);
        //显示心率
        if (!isViewAttached() || mainHandler == null) return;
        // Results reach the view on the main thread. After onDestroy, mainHandler is null and
        // nothing is posted.
        mainHandler.post(() -> showHeartRate(heartRateIntervals));
    }


    private void releaseThread() {
        if (workHandler != null) {
            // Queued tasks are removed before quitSafely, so only a task already running still
            // finishes.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }

        if (trackThread != null) {
            trackThread.quitSafely();
            trackThread = null;
        }
    }

    private void saveExperience(String recordName) {
        logger.log("updateRidingExper textVal ==" + recordName + " mRecordId ==" + recordId);
        int result = RidingDatabaseManager.getInstance().updateRideFeelings("" + recordId, recordName);
        logger.log("updateRidingExper i ==" + result);
        // Only exactly one updated row counts as success and updates the title. Zero or several
        // rows are only logged.
        if (result == 1 && mainHandler != null) {
            mainHandler.post(() -> onExperienceSaved(recordName));
        }
    }

    private void onExperienceSaved(String recordName) {
        if (!isViewAttached()) return;
        getView().showTitle(recordName);
    }

    private void postExperience(String recordName) {
        if (workHandler == null) return;
        workHandler.post(() -> saveExperience(recordName));
    }

    private void updateRidingStats(DBRidingRecordBean dbRidingRecordBean) {
        if (!statsEnabled) return;
        // Adds this record to the running totals and counts one more ride. For example, stored
        // 1200 calories plus a record's 300 gives 1500, cast to int. Every call adds the record
        // again.
        RidingStatisticsManager ridingStatisticsManager = RidingStatisticsManager.getInstance();
        //总距离,米
        int cal = (int) (ridingStatisticsManager.getCalories() + dbRidingRecordBean.calorie);
        float distance = (float) (ridingStatisticsManager.getDistance() + dbRidingRecordBean.distance);
        int times = ridingStatisticsManager.getTimes() + 1;
        long ridingTime = ridingStatisticsManager.getTotalRidingTime() + dbRidingRecordBean.riding_second;
        ridingStatisticsManager.setCalories(cal);
        ridingStatisticsManager.setDistance(distance);
        ridingStatisticsManager.setTimes(times);
        ridingStatisticsManager.setTotalRidingTime(ridingTime);
        ridingStatisticsManager.publishStatistics();
    }

    private void subscribeIfOnline() {
        UploadRecordManager uploadRecordManager = UploadRecordManager.getInstance();
        // Events are subscribed to only when startUpload returns true.
        if (uploadRecordManager.startUpload()) {
            subscribeRidingEvents();
        }
    }

    private void subscribeRidingEvents() {
        // The null check keeps repeated loads from stacking subscriptions, leaving a single one
        // for onDestroy to dispose.
        if (subscription == null) {
            subscription = RxBus.getInstance()
                    .toObservable(RidingEvent.class)
                    .subscribe(ridingEvent -> onUrlEvent(ridingEvent), throwable -> onUrlError(throwable));
        }
    }

    private HeartRateInterval[] computeHeartRateIntervals(int maxHeartRate) {
        // Returns null when loadHeartRate found no value above zero, so showHeartRate passes no
        // zones.
        if (heartRates == null || heartRates.size() <= 0) return null;
        // The five static zone objects are configured in place by setValue and setMaxSize, so this
        // mutates state shared with every other user of them. total counts sampled readings, not
        // all rows.
        HeartRateInterval[] heartRateIntervals = {HeartRateInterval.Z1, HeartRateInterval.Z2, HeartRateInterval.Z3, HeartRateInterval.Z4, HeartRateInterval.Z5};
        int total = heartRates.size();
        //设置区间最大最小值
        for (int i = 0; i < 5; i++) {
            heartRateIntervals[i].setValue(maxHeartRate);
            heartRateIntervals[i].setMaxSize(total);
        }

        for (int i = 0; i < total; i++) {
            float tmpHeartRate = heartRates.get(i);
            // Zone 1 takes a reading below its start or at most its end. Otherwise zones 2 to 4
            // test start-exclusive, end-inclusive ranges in turn, and a reading matching none,
            // including one above zone 4, goes to zone 5.
            if (!(tmpHeartRate < heartRateIntervals[0].getStartValue()) && !(tmpHeartRate <= heartRateIntervals[0].getEndValue())) {
                if (tmpHeartRate > heartRateIntervals[1].getStartValue() && tmpHeartRate <= heartRateIntervals[1].getEndValue()) {
                    heartRateIntervals[1].increment();
                } else if (tmpHeartRate > heartRateIntervals[2].getStartValue() && tmpHeartRate <= heartRateIntervals[2].getEndValue()) {
                    heartRateIntervals[2].increment();
                } else if (tmpHeartRate > heartRateIntervals[3].getStartValue() && tmpHeartRate <= heartRateIntervals[3].getEndValue()) {
                    heartRateIntervals[3].increment();
                } else {
                    heartRateIntervals[4].increment();
                }
            } else {
                heartRateIntervals[0].increment();
            }
        }
        logger.log(Arrays.toString(heartRateIntervals));
        return heartRateIntervals;
    }

    private void cancelRequests() {
        RidingRecordApi.getInstance().cancelUpdateRecord();
    }

    private void dispatchResult(final int updatedRows) {
        logger.log("dispatchResult  i ===" + updatedRows);
        if (mainHandler != null) {
            // Results go to the main thread for the view.
            mainHandler.post(() -> showUploadResult(updatedRows));
        }
    }

    private void showTrackPoints() {
        if (!isViewAttached()) return;

        // Posted rather than called directly, so showTrack reads points on the main thread after
        // loadPoints has finished on the worker.
        mainHandler.post(this::showTrack);
    }

    /**
     * Above 150 rows the step is total/150 rounded, so 1000 gives 7, 225 gives 2 and 224 gives 1.
     * At or below 150 rows the diff argument comes back unchanged, and every caller passes 0.
     * Callers sample only when the step is at least 2, so tracks under 225 rows are charted in
     * full.
     */
    private int calcSampleStep(int total, int diff) {
        //如果点数大于设定阈值，根据当前点数跟阈值的比例
        if (total > sampleThreshold) {
            diff = Math.round(total * 1.0f / sampleThreshold);
        }
        return diff;
    }

    private void loadCadence(ArrayList<DBGPSBean> gpsBeans) {
        cadences = new ArrayList<>();
        boolean hasData = false;
        int total = gpsBeans.size();
        int diff = calcSampleStep(total, 0);
        //采样
        if (diff >= 2) {
            for (int i = 0; i < total; i++) {
                if (i % diff == 0) {
                    DBGPSBean dbgpsBean = gpsBeans.get(i);
                    // hasData is judged only on kept rows. With step 7 on 1000 rows, indexes 0, 7,
                    // ..., 994 give 143 values.
                    if (!hasData && dbgpsBean.cadence > 0) {
                        hasData = true;
                    }
                    cadences.add(Float.valueOf(NumberFormatter.formatInteger(dbgpsBean.cadence)));
                }
            }
        } else {
            for (DBGPSBean dbgpsBean : gpsBeans) {
                if (!hasData && dbgpsBean.cadence > 0) {
                    hasData = true;
                }
                cadences.add(Float.valueOf(NumberFormatter.formatInteger(dbgpsBean.cadence)));
            }
        }
        //没有数据，则设置为null
        if (!hasData) {
            // A ride with no cadence above zero yields null, so the chart receives no series
            // rather than a line of zeros.
            cadences = null;
        }
    }


    private void loadDistance(ArrayList<DBGPSBean> gpsBeans) {
        distances = new ArrayList<>();
        int size = gpsBeans.size();
        logger.log("handlerDistance--dbgpsBeen size-==" + gpsBeans.size());
        // Distances are never nulled. The same kilometre-to-mile factor as for speed is applied.
        int diff = calcSampleStep(size, 0);
        //采样
        if (diff >= 2) {
            for (int i = 0; i < size; i++) {
                if (i % diff == 0) {
                    DBGPSBean gps = gpsBeans.get(i);
                    double distance = gps.distance;
                    if (isMile()) {
                        distance = distance * 0.6213712;
                    }
                    distances.add((float) distance);
                }
            }
        } else {
            for (DBGPSBean gps : gpsBeans) {
                double distance = gps.distance;
                if (isMile()) {
                    distance = distance * 0.6213712;
                }
                distances.add((float) distance);
            }
        }

        logger.log("dis ==" + distances.size());
    }


    private void loadElevation(ArrayList<DBGPSBean> gpsBeans) {
        // The full converted list is built first and replaced below when sampling applies.
        // 3.2808399 converts metres to feet.
        elevations = new ArrayList<>();
        ///海拔单位转换，保留整数
        for (DBGPSBean gpsBean : gpsBeans) {
            double alt = gpsBean.elevation;
            if (isMile()) {
                alt = (float) (alt * 3.2808399);
            }
            elevations.add(Float.valueOf(NumberFormatter.formatInteger(alt)));
        }
        int size = gpsBeans.size();
        int diff = calcSampleStep(size, 0);
        //采样
        if (diff >= 2) {
            elevations.clear();
            //最大和最小必须显示
            for (int i = 0; i < size; i++) {
                DBGPSBean gpsBean = gpsBeans.get(i);
                double alt = gpsBean.elevation;
                int altInt = (int) alt;
                // The match uses the unconverted, truncated elevation, so 120.7 matches a maximum
                // of 120. Several matching rows can push the count above total/step.
                if ((minAltitude == altInt) || (maxAltitude == altInt)) {
                    if (isMile()) {
                        alt = (float) (alt * 3.2808399);
                    }
                    elevations.add(Float.valueOf(NumberFormatter.formatInteger(alt)));
                    continue;
                }

                if (i % diff == 0) {
                    if (isMile()) {
                        alt = (float) (alt * 3.2808399);
                    }
                    elevations.add(Float.valueOf(NumberFormatter.formatInteger(alt)));
                }
            }
        }
    }


    private void loadHeartRate(ArrayList<DBGPSBean> gpsBeans) {
        heartRates = new ArrayList<>();
        boolean hasData = false;
        int total = gpsBeans.size();
        int diff = calcSampleStep(total, 0);
        //采样
        if (diff >= 2) {
            for (int i = 0; i < total; i++) {
                if (i % diff == 0) {
                    DBGPSBean dbgpsBean = gpsBeans.get(i);
                    // As with cadence, only kept rows decide whether any heart-rate data exists.
                    if (!hasData && dbgpsBean.heart > 0) {
                        hasData = true;
                    }
                    heartRates.add(Float.valueOf(NumberFormatter.formatInteger(dbgpsBean.heart)));
                }
            }
        } else {
            for (DBGPSBean dbgpsBean : gpsBeans) {
                if (!hasData && dbgpsBean.heart > 0) {
                    hasData = true;
                }
                heartRates.add(Float.valueOf(NumberFormatter.formatInteger(dbgpsBean.heart)));
            }
        }

        //没有数据，则设置为null
        if (!hasData) {
            heartRates = null;
        }
    }


    private void showRecordAsync(DBRidingRecordBean recordBean) {
        if (!isViewAttached() || mainHandler == null) return;
        mainHandler.post(() -> showRecord(recordBean));
    }

    private void loadSpeed(ArrayList<DBGPSBean> gpsBeans) {
        int size = gpsBeans.size();
        int diff = calcSampleStep(size, 0);
        logger.log("diff ==" + diff);
        //采样
        if (diff >= 2) {
            // speedSamples is assigned only here, so for tracks under 225 rows it keeps its
            // previous value, which is null on the first load.
            speedSamples = new ArrayList<>();
            //最大速度
            int maxSpeedInt = (int) maxSpeed;
            for (int i = 0; i < size; i++) {
                DBGPSBean gpsRecord = gpsBeans.get(i);
                float speed = gpsRecord.speed;
                // Besides every diff-th row, rows whose truncated speed equals the truncated
                // maxSpeed are kept, so the top speed stays on the chart.
                if ((i % diff == 0) || (maxSpeedInt == (int) speed)) {
                    if (isMile()) {
                        speed = (float) (speed * 0.6213712);
                    }
                    speedSamples.add(Float.valueOf(NumberFormatter.formatOneDecimal(speed)));
                }
            }
        }
    }
}
