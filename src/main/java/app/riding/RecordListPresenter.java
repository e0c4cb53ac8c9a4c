/*
 * Backs a ride-history list screen. Rides are read page by page from the local database on a
 * private HandlerThread. When a logged-in user's local pages run short, more pages are downloaded
 * from the server, stored locally and appended. The shared records list is only appended to inside
 * runnables posted to mainHandler, and list refreshes either run directly on the thread named
 * "main" or are posted there. Deleting a ride removes the server copy first for uploaded rides
 * when online, then deletes the local row on the work thread and adjusts the cached riding
 * statistics; onDestroy drops pending work and stops the thread.
 */
package app.riding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.base.BasePresenter;
import app.db.RidingDatabaseManager;
import app.net.ApiCallback;
import app.pref.SharedPrefs;
import app.remote.RidingRecordApi;
import app.user.UserProfile;
import app.util3.AndroidUtils;
import app.util3.DateUtils2;
import app.util3.DeviceUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;
import util.NetworkUtils;
import app.util3.NumberFormatter;
import app.util3.SpeedUtils;

import com.melvivan.engine.riding.RidingRecordManager;
import com.melvivan.engine.riding.RidingStatisticsManager;
import com.melvivan.engine.riding.UploadRecordManager;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.model.RecordList;
import com.melvivan.model.RecordListItem;

import net.melsatia.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListPresenter extends BasePresenter<RecordListView> {
    private Logger2 log = new Logger2("RecordListPresenter");
    private Context context;
    /**
     * Shared by reference with the caller through setRecords; this presenter appends to it only
     * inside runnables run on mainHandler.
     */
    private List<RecordListItem> records;
    /**
     * Next server page to request; starts at 1 and advances only after a page returns a non-empty
     * data list.
     */
    private int pageIndex = 1;
    /**
     * Once set, fetchRemoteRecords returns early without calling the server, and nothing in this
     * class clears it again.
     */
    private boolean noMoreData;//是否已无后台服务器记录更多了
    private boolean isMile = false;
    /**
     * Passed to every local page query; the constructor overwrites -1 with the WorkoutManager
     * session id before the work thread exists, so no query sees -1.
     */
    private long queryCursor=-1;
    /**
     * Set to null in onDestroy, which is why most posting helpers check it before use.
     */
    private Handler workHandler;
    private Handler mainHandler;
    private HandlerThread workThread;
    /**
     * Set once a local page returns fewer than 20 rows; the view can read it or reset it through
     * the public accessors.
     */
    private boolean listEnded;

    public RecordListPresenter(Context context) {
        this.context = context;
        // Read once here, so items built later by toListItem keep this unit even if the preference
        // changes.
        isMile = SharedPrefs.getBoolean(context, "keyMeasureUnitMile", Boolean.FALSE);
        UploadRecordManager.getInstance().startUpload();//进入该界面时，自动上传
        // Both handlers exist before any load can be posted; new Handler() binds to the looper of
        // the constructing thread, which is where view callbacks then run.
        createMainHandler();
        loadStartCursor();
        startWorkThread();
    }

    private boolean isMileUnit() {
        return isMile;
    }

    /**
     * Runs through mainHandler; any positive delete count is reported as success.
     */
    private void deliverDeleteResult(int count, RecordListItem listItem){
        if(isViewAttached()){
            getView().showRecordItem(count > 0, listItem);
        }
    }

    private void deleteLocalRecord(final RecordListItem listItem,boolean removeBackupRecord) {
        String userId = UserProfile.getInstance().getUserId();
        // pathId holds the local row id as a decimal string (see toListItem), so a non-numeric
        // value throws NumberFormatException on the work thread.
        int recordId = Integer.parseInt(listItem.pathId);
        DBRidingRecordBean removed = new DBRidingRecordBean();
        removed.id = recordId;
        removed.userId = userId;
        int deletedCount = RidingDatabaseManager.getInstance().deleteRecordBean(removed);
        log.debug("delRecord i ==" + deletedCount);
        if (deletedCount > 0) {
            //更新最新的里程
            if(!UserProfile.getInstance().isLoggedIn()){
                // For a logged-out user the totals are cleared rather than adjusted.
                RidingStatisticsManager.getInstance().reset();
            }else{
                // With removeBackupRecord true (an uploaded ride) the totals are left alone; in
                // the online path removeRecord has already replaced them from the server reply.
                if(!removeBackupRecord){//如果不需要删除备份的数据
                    float oldDistance = RidingStatisticsManager.getInstance().getDistance();
                    // The item's distance is display text, in miles when isMile; dividing by
                    // 0.6213712 returns it to the stored unit, e.g. "6.2" miles gives about 9.98,
                    // which is subtracted and clamped at zero.
                    float newDis = (float) (oldDistance - Double.valueOf(listItem.distance) / (listItem.isMile ? 0.6213712 : 1));
                    if(newDis<0){
                        newDis = 0f;
                    }
                    RidingStatisticsManager.getInstance().setDistance(newDis);
                    //总的骑行时长
                    long totalRidingTime = RidingStatisticsManager.getInstance().getTotalRidingTime();
                    // ridingTime is the text built by formatHms in toListItem; it is parsed back
                    // and subtracted with no lower bound, unlike distance.
                    long ridingTime = DateUtils2.parseDuration(listItem.ridingTime);
                    totalRidingTime -= ridingTime;
                    RidingStatisticsManager.getInstance().setTotalRidingTime(totalRidingTime);
                    //骑行次数
                    int times = RidingStatisticsManager.getInstance().getTimes();
                    times--;
                    RidingStatisticsManager.getInstance().setTimes(times);
                }
            }
            //更新下统计到界面上
            RidingStatisticsManager.getInstance().updateStatistics(false);
        }
        // Copied to a local so onDestroy nulling the field cannot race the check and the post; the
        // result is delivered even when nothing was deleted.
        Handler handler = mainHandler;
        if (handler != null) {
            handler.post(() -> deliverDeleteResult(deletedCount, listItem));
        }
    }

    private void notifyDownload(boolean result,long recordId) {
        //获取详情之后显示
        if (isViewAttached()) {
            if (result) {
                getView().onRecordDownloaded(recordId);
            } else {
                // A failed download shows the empty state; the record id is not used in that case.
                getView().showEmpty();
            }
        }
    }

    //刷新界面
    private void notifyListChanged() {
        if (isViewAttached()) {
            getView().showRecordList(records);
        }
    }

    /**
     * Runs on the work thread through postSaveRecords. Items are appended to the shared records
     * list on the main thread, which then shows it through refreshView.
     */
    private void saveRemoteRecords(List<RecordList.RecordItem> result) {
        final List<RecordListItem> items = new ArrayList<>();
        //保存到localDB中
        for (int i = 0; i < result.size(); i++) {
            RecordList.RecordItem recordItem = result.get(i);
            DBRidingRecordBean entity = new DBRidingRecordBean();
            // activity_id is parsed before the duplicate check, so a non-numeric id throws even
            // for a ride that is already stored.
            entity.server_id = Long.parseLong(recordItem.activity_id);
            RidingDatabaseManager databaseManager = RidingDatabaseManager.getInstance();
            // A ride already stored under this server id is only logged and skipped, so it is
            // neither saved again nor added to the list.
            boolean alreadyStored = databaseManager.containsRecord(recordItem.activity_id);
            if (alreadyStored) {
                log.debug("当前的条目存在数据库中----");
            } else {
                // Rows missing a start date, distance or validity flag are dropped without
                // logging.
                if (!TextUtils.isEmpty(recordItem.cdate) && !TextUtils.isEmpty(recordItem.distance) && !TextUtils.isEmpty(recordItem.isvalid)) {
                    entity.activityType = recordItem.activity_type;
                    entity.uploaded = 1;
                    entity.thumb_url = recordItem.ThumbURL;
                    entity.name = recordItem.activity_name;
                    entity.distance = Double.parseDouble(recordItem.distance);
                    entity.valid = Integer.parseInt(recordItem.isvalid);
                    entity.userId = UserProfile.getInstance().getUserId();
                    long startTime = Long.parseLong(recordItem.cdate);
                    // cdate is in seconds while start_time is kept in milliseconds; total_second
                    // stays in seconds, e.g. cdate 1000 and end_date 1600 give start_time 1000000
                    // and total_second 600.
                    entity.start_time = startTime * 1000;
                    if(!TextUtils.isEmpty(recordItem.end_date)){
                        long endTime = Long.parseLong(recordItem.end_date);
                        entity.total_second = endTime - startTime;
                    }
                    entity.label = recordItem.label;
                    entity.riding_second = recordItem.time_active;
                    //插入到表中
                    int savedId = databaseManager.saveRecord(entity);
                    // Only a positive id counts as saved; entity.id is set first so the list
                    // item's pathId is the new local row id.
                    entity.id = savedId;
                    log.debug("添加记录条目---recordItem ===" + recordItem);
                    log.debug("添加记录条目---i ===" + savedId);
                    if (savedId > 0) {
                        //添加到列表中
                        RecordListItem item = toListItem(entity);
                        //远程的数据是没有轨迹的
                        item.pointFlag = -1;//数据为没有轨迹
                        items.add(item);
                    }
                }
            }
        }
        Handler handler = mainHandler;
        if (handler != null) {
            // The addAll and the refresh that refreshView posts from this thread go to the same
            // looper in that order, so the list is redrawn after the new items are in it.
            handler.post(() -> records.addAll(items));
        }
        //刷新
        refreshView();
    }

    //查询本地数据库中的
    private void loadRecordsFromDb(int page, String userId) {
        //本地数据库查询
        List<DBRidingRecordBean> dbRidingRecordBeans = RidingDatabaseManager.getInstance().getRecordsPage(page, getPageSize(),queryCursor, userId);
        if(dbRidingRecordBeans != null && dbRidingRecordBeans.size() > 0){
            log.debug("loadRecordFromDB ===userId=" + userId);
            appendLocalRecords(dbRidingRecordBeans);
            //已经没有更多数据了
            if(dbRidingRecordBeans.size() < 20){
                listEnded = true;
                log.debug("数据库中没有数据");
                refreshView();
                if(!userId.equals("00000")){
                    //说明是登陆用户
                    fetchRemoteRecords();
                }
            }else{
                refreshView();
            }
        }else{
            //数据中没有了，从服务器获取
            if(userId.equals("00000")){
                //如果是游客--
                refreshView();
            }else{
                fetchRemoteRecords();
            }
        }
    }

    //在工作线程中删除本地记录
    private void postDeleteRecord(RecordListItem listItem,boolean removeBackupRecord){
        // Dropped without effect once onDestroy has cleared workHandler.
        if(workHandler != null){
            workHandler.post(() -> deleteLocalRecord(listItem,removeBackupRecord));
        }
    }

    /**
     * 下载详情事件分发
     */
    private void dispatchDownloadEvent(boolean isSuccess,long recordId){
        log.debug("dispatchDownloadEvent ==" + Thread.currentThread().getName());
        // Thread identity is decided by name; off the main thread the same outcome is posted
        // through notifyDownload.
        if(Thread.currentThread().getName().equals("main")){
            if(isViewAttached()){
                if(isSuccess){
                    getView().onRecordDownloaded(recordId);
                }else{
                    getView().showEmpty();
                }
            }
        }else {
            if (mainHandler != null) {
                mainHandler.post(() -> notifyDownload(isSuccess, recordId));
            }
        }
    }

    private void refreshView(){
        // Called from the work thread, network callbacks and the main thread alike; off main it
        // defers to notifyListChanged through mainHandler.
        if(Thread.currentThread().getName().equals("main")){
            if(isViewAttached()){
                getView().showRecordList(records);
            }
        }else{
            if(mainHandler != null){
                mainHandler.post(() -> notifyListChanged());
            }
        }
    }

    private int getPageSize() {
        // The short-page check in loadRecordsFromDb also uses a literal 20, so both values must
        // change together.
        return 20;
    }

    @NonNull
    private RecordListItem toListItem(DBRidingRecordBean bean) {
        RecordListItem item = new RecordListItem();
        item.activity_type = bean.activityType;
        item.thumbURL = bean.thumb_url;
        item.maxSpeed = bean.speed_max;
        // The unit flag is stored on the item so deleteLocalRecord can later undo the mile
        // conversion.
        item.isMile = isMileUnit();
        item.startDate = bean.start_time;
        item.totalSeconds = bean.total_second;
        item.startTime = DateUtils2.formatDateTime(item.startDate);
        item.ridingTime = DateUtils2.formatHms(bean.riding_second);
        item.recordName = bean.name;
        // Average speed is computed from the stored distance and active seconds before any unit
        // change; both values are then scaled for miles, e.g. 10 becomes 6.213712 before
        // formatOneDecimal.
        double speed = SpeedUtils.averageSpeed(bean.distance, bean.riding_second);
        double distance = bean.distance;
        if (isMileUnit()) {
            speed = speed * 0.6213712;
            distance = distance * 0.6213712;
        }
        item.pathInvalid = bean.valid;
        item.ridingAvgSpeed = NumberFormatter.formatOneDecimal(speed);
        item.distance = NumberFormatter.formatOneDecimal(distance);
        // pathId is what downloadRecord and deleteLocalRecord match and parse; serverId is what
        // the remote delete sends.
        item.pathId = bean.id + "";
        item.serverId = bean.server_id + "";
        item.upload = bean.uploaded;
        item.time = bean.start_time;
        item.label = bean.label;
        return item;
    }

    private void appendLocalRecords(List<DBRidingRecordBean> dbRidingRecordBeans) {
        final List<RecordListItem> items = new ArrayList<>();
        for (DBRidingRecordBean bean : dbRidingRecordBeans) {
            RecordListItem item = toListItem(bean);
            // Defaults to no track; set to 1 only when the GPS store has an entry keyed "gps_"
            // plus the row id, e.g. gps_42.
            item.pointFlag = -1;
            //是否存在骑行轨迹数据
            if (RidingDatabaseManager.getInstance().hasGpsData("gps_" + bean.id)) {
                item.pointFlag = 1;
            }
            items.add(item);
        }
        Handler handler = mainHandler;
        if (handler != null) {
            // Appending and redrawing happen in one main-thread runnable, so the view is never
            // shown half a page.
            handler.post(() -> {
                records.addAll(items);
                notifyListChanged();
            });
        }
    }

    private void postSaveRecords(List<RecordList.RecordItem> result) {
        if(workHandler != null){
            // Database writes for a server page run on workThread, the same thread as local page
            // reads.
            workHandler.post(() -> saveRemoteRecords(result));
        }
    }

    private void incrementPage() {
        pageIndex++;
    }

    private void startWorkThread(){
        // workHandler is backed by the looper of this started thread; it must exist before any
        // load is posted.
        workThread = new HandlerThread("RecordListPresenter");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
    }

    private void createMainHandler(){
        mainHandler = new Handler();
    }

    private void loadStartCursor(){
        queryCursor = WorkoutManager.getInstance().getSessionId();
    }

    public boolean isListEnded(){
        return listEnded;
    }

    /**
     * 查询本地轨迹列表
     */
    public void loadRecordsAsync(String userId,int page){
        // workHandler is dereferenced here without a null check, so calls are only valid between
        // construction and onDestroy.
        workHandler.post(() -> loadRecordsFromDb(page, userId));
    }

    //从服务器获取骑行列表
    public void fetchRemoteRecords() {
        // No network, or a server that already returned an empty page, ends the request at once
        // while still refreshing the view with the current list.
        if (!NetworkUtils.isNetworkConnected(context) || noMoreData) {
            log.debug("网络不可用或没有数据可拉取-----------" + noMoreData);
            refreshView();
            return;
        }
        String netToken = UserProfile.getInstance().getNetToken();
        try {
            String appVersion = AndroidUtils.getAppVersionName(context);
            String deviceId = DeviceUtils.getDeviceId(context);
            RidingRecordApi.getInstance().downloadRecordList(pageIndex, netToken, appVersion, deviceId, new StringCallback() {
                @Override
                public void onFailure(Call call, Exception e, int i) {
                    log.debug("onError ===" + e.getMessage());
                    refreshView();
                }

                @Override
                public void onResponse(String response, int i) {
                    log.debug("onResponse ===" + response);
                    // Only a body that starts with { and ends with } is parsed; anything else,
                    // like a non-zero code, just refreshes.
                    if (!TextUtils.isEmpty(response) && response.startsWith("{") && response.endsWith("}")) {
                        RecordList recordList = JsonUtils.fromJson(response, RecordList.class);
                        int code = recordList.code;
                        if (code == 0) {
                            List<RecordList.RecordItem> result = recordList.data;
                            // The page counter moves only on a non-empty page, so a failed request
                            // repeats the same pageIndex next time; an empty data list marks the
                            // server as exhausted.
                            if (result != null && result.size() > 0) {
                                incrementPage();
                                postSaveRecords(result);
                            } else {
                                noMoreData = true;
                                refreshView();
                            }
                        } else {
                            refreshView();
                        }
                    } else {
                        refreshView();
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown by the app version lookup, in which case no request is sent.
            e.printStackTrace();
            log.debug("NameNotFoundException-----------");
            refreshView();
        }
    }

    public void setListEnded(boolean listEnded){
        this.listEnded = listEnded;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(workHandler != null)
        {
            // Pending runnables are removed before the thread quits and the fields are nulled, so
            // the posting helpers' null checks skip any later work.
            workHandler.removeCallbacksAndMessages(null);
            workHandler = null;
        }
        if(workThread != null)
        {
            workThread.quitSafely();
            workThread = null;
        }
        if (mainHandler != null)
        {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    public void stopRecording() {
        RidingRecordManager.getInstance().cancelUpload();
    }

    //删除条目
    //1：如果是上传了的，先删除远端的条目
    //2：如果没上传的直接删除本地数据库即可
    //3：如果是上传失败的也可以删除
    public void removeRecord(final RecordListItem listItem) {
        // Only an uploaded ride with a connection goes to the server first; the local row is
        // deleted only after the server reply parses.
        if (listItem.upload == 1 && NetworkUtils.isNetworkConnected(context)) {
            //只有上传了才算上传
            String netToken = UserProfile.getInstance().getNetToken();
            try {
                String appVersion = AndroidUtils.getAppVersionName(context);
                String deviceId = DeviceUtils.getDeviceId(context);
                RidingRecordApi.getInstance().deleteRecord(listItem.serverId, netToken, appVersion, deviceId, new ApiCallback() {
                    @Override
                    public void handleFailure(Exception e, int errCode) {
                        // Failures here report straight to the view without going through
                        // mainHandler.
                        if (isViewAttached()) {
                            getView().showRecordItem(false, listItem);
                        }
                    }

                    @Override
                    public void handleSuccess(String result, JSONObject response, int errCode) {
                        //需要更新下ui
                        log.debug("deleteRecord ==" + result);
                        try {
                            JSONObject data = response.getJSONObject("data");
                            String totalDis = data.getString("distance");
                            int times = data.getInt("times");
                            int calories = data.getInt("calories");
                            long duration = data.getLong("duration");
                            log.debug("deleteRecord totalDis ==" + totalDis + "; times=" + times + ";calories =" + calories + ";duration=" + duration);
                            // The reply carries the account's new totals, which replace the cached
                            // statistics wholesale; the local delete then passes true so they are
                            // not decremented again.
                            RidingStatisticsManager.getInstance().reset();
                            float totalDistance = Float.parseFloat(totalDis);
                            RidingStatisticsManager.getInstance().setDistance(totalDistance);
                            RidingStatisticsManager.getInstance().setTimes(times);
                            RidingStatisticsManager.getInstance().setCalories(calories);
                            RidingStatisticsManager.getInstance().setTotalRidingTime(duration);
                            RidingStatisticsManager.getInstance().publishStatistics();
                            postDeleteRecord(listItem,true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isViewAttached()) {
                                getView().showRecordItem(false, listItem);
                            }
                        }
                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                if (isViewAttached()) {
                    getView().showRecordItem(false, listItem);
                }
            }
        }else{
            // For a logged-in user, an uploaded ride deleted offline passes true, so only the
            // local row goes and the cached totals stay; a ride not uploaded passes false and has
            // its distance, time and count subtracted.
            postDeleteRecord(listItem,listItem.upload == 1);
        }
    }

    //下载当前的详情数据--通知详情界面
    public void downloadRecord(String serverId, String netToken) {
        // serverId must be numeric. On success recordId is compared with pathId, the local row id,
        // and the first matching item is marked as having a track before the event is dispatched.
        RidingRecordManager.getInstance().downloadRecordDetail(Long.parseLong(serverId), netToken, new RidingRecordManager.RecordCallback() {
            @Override
            public void onSuccess(long recordId) {
                //下载完成
                for (RecordListItem record : records) {
                    if (record.pathId.equals("" + recordId)) {
                        record.pointFlag = 1;//本地有轨迹
                        break;
                    }
                }
                dispatchDownloadEvent(true,recordId);
            }

            @Override
            public void onFailure(String msg) {
                log.debug("downloadFail  ==" + msg);
                // Failure carries -1, which never reaches the view because the failure path only
                // shows the empty state.
                dispatchDownloadEvent(false,-1);
            }
        });
    }

    public void setRecords(List<RecordListItem> records){
        // Must be called before any load posts an addAll, since those runnables append to this
        // list directly.
        this.records = records;
    }
}
