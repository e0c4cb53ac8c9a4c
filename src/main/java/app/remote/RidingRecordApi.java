/*
 * Builds and sends signed POST requests for riding records: listing by page or by time range,
 * fetching one record's detail, renaming, updating ride feelings, deleting, and uploading a
 * finished ride in two formats. Each request method adds its fields to a SignedParams built on the
 * endpoint URL, then calls getSign, then copies the same fields into an insertion-ordered map with
 * "sign" appended. That map is posted through HttpClient under a fixed tag, and the caller's
 * callback gets the result. The cancel methods cancel by those same tag strings, so each tag
 * literal must stay identical in both places.
 */
package app.remote;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import app.config.ApiUrls;
import app.config.ServerConfig;
import app.net.sign.SignedParams;
import app.util3.Logger2;
import net.melsatia.ResponseCallback;
import net.jalvovia.HttpClient;

public class RidingRecordApi {
    private static final String TAG = "b";
    /**
     * Single shared instance, created lazily by getInstance and never reset, so every caller
     * shares one object and its logger.
     */
    private static RidingRecordApi instance;
    private Logger2 logger = new Logger2(TAG);

    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static RidingRecordApi getInstance() {
        if (instance == null) {
            instance = new RidingRecordApi();
        }
        return instance;
    }

    /**
     * 取消下载单条路途详情
     */
    public void cancelDownloadRecordDetail() {
        // Must equal the tag used in downloadRecordDetail, because cancelTag only reaches requests
        // posted under exactly this string.
        String REQ_TAG = "download_riding_detail_record";
        logger.info("cancelDownloadRecordDetailReq");
        HttpClient.getInstance().cancelTag(REQ_TAG);
    }

    /**
     * 取消修改路途名称
     */
    public void cancelUpdateRecord() {
        // Matches the tag in updateRecord; renaming either literal alone would leave pending
        // rename requests uncancellable here.
        String TAG = "update_record";
        logger.info("cancelUpdateRecordReq");
        HttpClient.getInstance().cancelTag(TAG);
    }

    public void cancelDownloadSimpleRecordList() {
        // Same literal as in downloadSimpleRecordList; this method logs nothing, unlike the other
        // two cancel methods.
        String TAG = "DOWNLOAD_SIMPLE_RECORD_LIST_TAG";
        HttpClient.getInstance().cancelTag(TAG);
    }

    /**
     * 删除路途
     */
    public void deleteRecord(String activityId,
                             String token,
                             String version,
                             String language,
                             ResponseCallback responseCallback) {
        // Deletes a record on the server; no reply is returned here, the outcome reaches the
        // caller only through responseCallback.
        String URL = ApiUrls.ridingDeleteUrl;
        String TAG = "delete_record";
        SignedParams sp = new SignedParams(URL);
        // String.valueOf on a String argument returns it unchanged, except that a null activityId
        // becomes the text "null" instead of a null value.
        sp.add("activity_id", String.valueOf(activityId));
        sp.add("token", token);
        // The device value is read from ServerConfig.defaultEnv each time a request is built, so
        // it is always the value current at call time.
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("lang", language);
        // getSign is called only after every field has been added, so its input includes all six
        // entries and none added later.
        String sign = sp.getSign();

        // LinkedHashMap keeps insertion order, so the posted fields appear in the order they were
        // put, with "sign" last.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("activity_id", String.valueOf(activityId));
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("sign", sign);

        // The request runs asynchronously through the callback; the log line below therefore runs
        // right after enqueuing, not after a response.
        HttpClient.post()
                .tag(TAG)
                .url(URL)
                .params(params)
                .build()
                .execute(responseCallback);
        // buildUrl is asked of the SignedParams object, so the logged text is the signed parameter
        // set, not the posted map.
        logger.info("deleteRecord--" + sp.buildUrl());
    }

    /**
     * 获取路途详情
     */
    public void downloadRecordDetail( String activityId,
                                      int etime,
                                      String token,
                                      String version,
                                      String language,
                                      ResponseCallback responseCallback) {

        // Unlike deleteRecord, the record is sent under the key "id" here, and etime is an extra
        // signed field.
        String URL = ApiUrls.ridingDetailV5Url;
        String TAG = "download_riding_detail_record";
        SignedParams sp = new SignedParams(URL);
        sp.add("id", activityId);
        // etime is an int turned to text, e.g. 120 becomes "120"; it is both signed and posted
        // under the same key.
        sp.add("etime", String.valueOf(etime));
        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("lang", language);
        String sign = sp.getSign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", activityId);
        params.put("etime", String.valueOf(etime));
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("sign", sign);

        // This detail request and both upload methods set all three timeouts explicitly; the other
        // requests use whatever HttpClient defaults to.
        HttpClient.post()
                .tag(TAG)
                .url(URL)
                .params(params)
                .build()
                .readTimeout(30 * 1000)
                .writeTimeout(30 * 1000)
                .connectTimeout(30 * 1000)
                .execute(responseCallback);

        // Logged at debug level, unlike most other request methods here, which log at info.
        logger.debug("downloadRecordDetail--" + sp.buildUrl());
    }

    public void downloadRecordList(int pageIndex,
                                   String token,
                                   String version,
                                   String language,
                                   ResponseCallback responseCallback) {
        // Pages are requested by number; the server decides page size, since no size field is
        // sent.
        String URL = ApiUrls.ridingListsUrl;
        String TAG = "download_riding_list_record";

        SignedParams sp = new SignedParams(URL);
        // pageIndex is sent as text, e.g. page 2 becomes "2"; no range check is made, so 0 or
        // negative values go out as given.
        sp.add("pageindex", String.valueOf(pageIndex));
        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("lang", language);
        String sign = sp.getSign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("pageindex", String.valueOf(pageIndex));
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("sign", sign);

        HttpClient.post()
                .tag(TAG)
                .url(URL)
                .params(params)
                .build()
                .execute(responseCallback);

        // Logs twice: the bare endpoint at debug level and the signed form at info level.
        logger.debug("downloadRecordList--" + URL);
        logger.info("downloadRecordList--" + sp.buildUrl());
    }

    /**
     * Only this method is synchronized: concurrent calls to it build and enqueue one at a time,
     * but it does not exclude the other request methods.
     */
    synchronized public void downloadSimpleRecordList(long fromTSec,
                                                      long toTSec,
                                                      String token,
                                                      String version,
                                                      String language,
                                                      ResponseCallback responseCallback) {

        // Shared with cancelDownloadSimpleRecordList, which cancels whatever range request is
        // pending under this tag.
        String TAG = "DOWNLOAD_SIMPLE_RECORD_LIST_TAG";
        // Posts to the base list URL, not the paged list URL used by downloadRecordList.
        String URL = ApiUrls.ridingListsBaseUrl;
        SignedParams sp = new SignedParams(URL);
        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("lang", language);
        // Concatenating with "" turns the long into its decimal text, e.g. 3600 becomes "3600"; no
        // check that fromTSec is not after toTSec.
        sp.add("start_time", "" + fromTSec);
        sp.add("end_time", "" + toTSec);
        String sign = sp.getSign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("start_time", "" + fromTSec);
        params.put("end_time", "" + toTSec);
        params.put("sign", sign);

        HttpClient.post()
                .tag(TAG)
                .url(URL)
                .params(params)
                .build()
                .execute(responseCallback);

        logger.info("downloadSimpleRecordList--" + sp.buildUrl());
    }

    /**
     * 更换路途名称
     */
    public void updateRecord(String activityId,
                             String newRecordName,
                             String token,
                             String version,
                             String language,
                             ResponseCallback responseCallback) {
        // Tag shared with cancelUpdateRecord.
        String TAG = "update_record";
        String URL = ApiUrls.ridingChangeNameUrl;
        SignedParams sp = new SignedParams(URL);
        sp.add("activity_id", String.valueOf(activityId));
        // The new name is signed and posted as given; a null or empty name is not rejected here.
        sp.add("activity_name", newRecordName);
        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("lang", language);
        String sign = sp.getSign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("activity_id", String.valueOf(activityId));
        params.put("activity_name", newRecordName);
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("sign", sign);

        HttpClient.post()
                .tag(TAG)
                .url(URL)
                .params(params)
                .build()
                .execute(responseCallback);
        logger.info("updateRecord--" + sp.buildUrl());
    }

    /**
     * 更新骑行体验
     */
    public void updateRidingExperience(String feelings,
                                       String id,
                                       String token,
                                       String version,
                                       String language,
                                       ResponseCallback responseCallback) {
        // No cancel method in this class uses this tag, and the method posts without logging.
        String TAG = "UPDATE_RIDING_EXPER_REQ";
        String URL = ApiUrls.rideFeelingsUpdateUrl;

        SignedParams sp = new SignedParams(URL);
        sp.add("id", id);
        // Feelings text is sent under "ride_feelings", the same key the upload methods use for it.
        sp.add("ride_feelings", feelings);
        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("lang", language);
        String sign = sp.getSign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("id", id);
        params.put("ride_feelings", feelings);
        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("lang", language);
        params.put("sign", sign);

        // Only the callback reports success or failure; nothing is written locally.
        HttpClient.post()
                .tag(TAG)
                .url(URL)
                .params(params)
                .build()
                .execute(responseCallback);
    }

    /**
     * Uploads a full ride. Each sampled series (coordinates, times, heart rates, cadences,
     * elevations, distances, speeds, photos) is passed as one caller-encoded string and forwarded
     * unchanged. This method adds no check or transformation of those strings.
     */
    public void uploadRecord(String thumbUrl, int posType, int mapType, String coords,
                             String times, String infpath, String photos, String heartRates,
                             String candences, String elevations, String distances, String speeds,
                             String path_id, long startTimeStamp, long endTimeSTamp, double distance,
                             double calories, double elevationHigh, double elevationLow, double elevationMin,
                             double elevationMax, float pace,
                             String activityName, int status, double avgSpeed,
                             double maxSpeed, int cadence, int timeConsuming,
                             int timeActive, int timePause, int take_helmet,
                             int take_cadence, int take_jet, int take_heartrate,
                             float heart_rate_avg, float heart_rate_max,
                             String token, String version, String lang,
                             String act, String ride_feelings,
                             String respiratoryRate, String HRV,
                             boolean takeHeartRateClothes,
                             int activityType,
                             ResponseCallback<String> cb) {

        String URL = ApiUrls.ridingUploadUrl;
        // Same tag as uploadRecordV2, so cancelling it through HttpClient would stop whichever
        // upload is pending under it.
        String tag = "upload_riding_record";
        SignedParams sp = new SignedParams(URL);
        sp.add("ThumbURL", thumbUrl);
        sp.add("PosType", String.valueOf(posType));
        sp.add("MapType", String.valueOf(mapType));
        sp.add("Coords", coords);
        sp.add("Times", times);
        // The infpath argument is sent under the key "SpliteCoords"; the key text is what the
        // server receives and must not be renamed.
        sp.add("SpliteCoords", infpath);
        sp.add("Photos", photos);
        sp.add("HeartRates", heartRates);
        sp.add("Candences", candences);
        sp.add("Elevations", elevations);
        sp.add("Distances", distances);
        sp.add("Speeds", speeds);

        sp.add("path_id", path_id);
        // Start and end timestamps are sent as decimal text of the longs exactly as passed; no
        // unit conversion happens here.
        sp.add("start_date", String.valueOf(startTimeStamp));
        sp.add("end_date", String.valueOf(endTimeSTamp));
        // String.valueOf on a double always keeps a fractional part, e.g. 1000.0 becomes "1000.0"
        // and 12.5 becomes "12.5", so whole numbers still carry ".0".
        sp.add("distance", String.valueOf(distance));
        sp.add("calories", String.valueOf(calories));
        sp.add("elevation_high", String.valueOf(elevationHigh));
        sp.add("elevation_low", String.valueOf(elevationLow));
        sp.add("elevation_min", String.valueOf(elevationMin));
        sp.add("elevation_max", String.valueOf(elevationMax));
        sp.add("pace", String.valueOf(pace));
        sp.add("activity_name", activityName);
        sp.add("status", String.valueOf(status));
        sp.add("avg_speed", String.valueOf(avgSpeed));
        sp.add("max_speed", String.valueOf(maxSpeed));
        sp.add("cadence", String.valueOf(cadence));
        sp.add("time_consuming", String.valueOf(timeConsuming));
        sp.add("time_active", String.valueOf(timeActive));
        sp.add("time_pause", String.valueOf(timePause));
        sp.add("take_helmet", String.valueOf(take_helmet));
        sp.add("take_cadence", String.valueOf(take_cadence));
        sp.add("take_jet", String.valueOf(take_jet));
        sp.add("take_heartrate", String.valueOf(take_heartrate));
        sp.add("heart_rate_avg", String.valueOf(heart_rate_avg));
        sp.add("heart_rate_max", String.valueOf(heart_rate_max));

        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        sp.add("ride_feelings", ride_feelings);
        // The act value is signed via String.valueOf; in the map below it is put directly.
        sp.add("act", String.valueOf(act));
        sp.add("lang", lang);

        // The boolean goes out as a digit: true becomes "1", false becomes "0", in both the signed
        // fields and the map.
        sp.add("take_heart_rate_clothes", takeHeartRateClothes ? "1" : "0");

        sp.add("RespiratoryRate", respiratoryRate);
        // Appending "" to the int turns it into text, e.g. 2 becomes "2".
        sp.add("activity_type", activityType + "");// 活动类型
        sp.add("HRV", HRV);

        // Signature is taken after all forty-three fields are added, so it covers the respiratory
        // and HRV entries added last.
        String sign = sp.getSign();

        // The map carries the same keys and values as the signed set, but inserted in a different
        // order, e.g. RespiratoryRate and HRV come right after Speeds here.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ThumbURL", thumbUrl);
        params.put("PosType", String.valueOf(posType));
        params.put("MapType", String.valueOf(mapType));
        params.put("Coords", coords);
        params.put("Times", times);
        params.put("SpliteCoords", infpath);
        params.put("Photos", photos);
        params.put("HeartRates", heartRates);
        params.put("Candences", candences);
        params.put("Elevations", elevations);
        params.put("Distances", distances);
        params.put("Speeds", speeds);

        params.put("RespiratoryRate", respiratoryRate);
        params.put("HRV", HRV);

        params.put("path_id", path_id);
        params.put("start_date", String.valueOf(startTimeStamp));
        params.put("end_date", String.valueOf(endTimeSTamp));
        params.put("distance", String.valueOf(distance));
        params.put("calories", String.valueOf(calories));
        params.put("elevation_high", String.valueOf(elevationHigh));
        params.put("elevation_low", String.valueOf(elevationLow));
        params.put("elevation_min", String.valueOf(elevationMin));
        params.put("elevation_max", String.valueOf(elevationMax));
        params.put("pace", String.valueOf(pace));
        params.put("activity_name", activityName);
        params.put("status", String.valueOf(status));
        params.put("avg_speed", String.valueOf(avgSpeed));
        params.put("max_speed", String.valueOf(maxSpeed));
        params.put("cadence", String.valueOf(cadence));
        params.put("time_consuming", String.valueOf(timeConsuming));
        params.put("time_active", String.valueOf(timeActive));
        params.put("time_pause", String.valueOf(timePause));
        params.put("take_helmet", String.valueOf(take_helmet));
        params.put("take_cadence", String.valueOf(take_cadence));
        params.put("take_jet", String.valueOf(take_jet));
        params.put("take_heartrate", String.valueOf(take_heartrate));
        params.put("heart_rate_avg", String.valueOf(heart_rate_avg));
        params.put("heart_rate_max", String.valueOf(heart_rate_max));

        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);
        params.put("ride_feelings", ride_feelings);
        params.put("lang", lang);
        params.put("act", act);

        params.put("take_heart_rate_clothes", takeHeartRateClothes ? "1" : "0");

        params.put("activity_type", activityType + "");// 活动类型

        params.put("sign", sign);

        // Long timeouts here allow for the large request body built from the series strings.
        HttpClient.post()
                .tag(tag)
                .url(URL)
                .params(params)
                .build()
                .writeTimeout(30 * 1000)
                .connectTimeout(30 * 1000)
                .readTimeout(30 * 1000)
                .execute(cb);
    }

    /**
     * Second upload form: instead of the per-sample series strings it sends the thumbnail under
     * "thumb" and a track reference under "gpx_url". The summary fields from path_id to
     * heart_rate_max are the same as in uploadRecord. RespiratoryRate and HRV are not part of this
     * form.
     */
    public void uploadRecordV2(String thumbUrl, String gpxUrl, int posType, int mapType,
                               String path_id, long startTimeStamp, long endTimeSTamp, double distance,
                               double calories, double elevationHigh, double elevationLow, double elevationMin,
                               double elevationMax, float pace,
                               String activityName, int status, double avgSpeed,
                               double maxSpeed, int cadence, int timeConsuming,
                               int timeActive, int timePause, int take_helmet,
                               int take_cadence, int take_jet, int take_heartrate,
                               float heart_rate_avg, float heart_rate_max,
                               String token, String version, String lang,
                               String act, String ride_feelings,
                               boolean takeHeartRateClothes,
                               int activityType,
                               ResponseCallback<String> cb) {

        // Posts to a separate V2 endpoint while keeping the same tag as uploadRecord.
        String URL = ApiUrls.ridingUploadV2Url;
        String tag = "upload_riding_record";
        SignedParams sp = new SignedParams(URL);
        sp.add("thumb", thumbUrl);
        sp.add("gpx_url", gpxUrl);
        sp.add("PosType", String.valueOf(posType));
        sp.add("MapType", String.valueOf(mapType));
        sp.add("path_id", path_id);
        sp.add("start_date", String.valueOf(startTimeStamp));
        sp.add("end_date", String.valueOf(endTimeSTamp));
        sp.add("distance", String.valueOf(distance));
        sp.add("calories", String.valueOf(calories));
        sp.add("elevation_high", String.valueOf(elevationHigh));
        sp.add("elevation_low", String.valueOf(elevationLow));
        sp.add("elevation_min", String.valueOf(elevationMin));
        sp.add("elevation_max", String.valueOf(elevationMax));
        sp.add("pace", String.valueOf(pace));
        sp.add("activity_name", activityName);
        sp.add("status", String.valueOf(status));
        sp.add("avg_speed", String.valueOf(avgSpeed));
        sp.add("max_speed", String.valueOf(maxSpeed));
        sp.add("cadence", String.valueOf(cadence));
        sp.add("time_consuming", String.valueOf(timeConsuming));
        sp.add("time_active", String.valueOf(timeActive));
        sp.add("time_pause", String.valueOf(timePause));
        sp.add("take_helmet", String.valueOf(take_helmet));
        sp.add("take_cadence", String.valueOf(take_cadence));
        sp.add("take_jet", String.valueOf(take_jet));
        sp.add("take_heartrate", String.valueOf(take_heartrate));
        sp.add("heart_rate_avg", String.valueOf(heart_rate_avg));
        sp.add("heart_rate_max", String.valueOf(heart_rate_max));
        sp.add("token", token);
        sp.add("device", String.valueOf(ServerConfig.defaultEnv));
        sp.add("version", version);
        // TextUtils.isEmpty is true for null or a zero-length string, so in that case the key is
        // left out entirely rather than sent empty.
        if (!TextUtils.isEmpty(ride_feelings)) {
            sp.add("ride_feelings", ride_feelings);
        }
        sp.add("act", String.valueOf(act));
        sp.add("lang", lang);
        sp.add("take_heart_rate_clothes", takeHeartRateClothes ? "1" : "0");
        sp.add("activity_type", activityType + "");// 活动类型
        String sign = sp.getSign();

        Map<String, String> params = new LinkedHashMap<>();
        params.put("thumb", thumbUrl);
        params.put("gpx_url", gpxUrl);
        params.put("PosType", String.valueOf(posType));
        params.put("MapType", String.valueOf(mapType));
        params.put("path_id", path_id);
        params.put("start_date", String.valueOf(startTimeStamp));
        params.put("end_date", String.valueOf(endTimeSTamp));
        params.put("distance", String.valueOf(distance));
        params.put("calories", String.valueOf(calories));
        params.put("elevation_high", String.valueOf(elevationHigh));
        params.put("elevation_low", String.valueOf(elevationLow));
        params.put("elevation_min", String.valueOf(elevationMin));
        params.put("elevation_max", String.valueOf(elevationMax));
        params.put("pace", String.valueOf(pace));
        params.put("activity_name", activityName);
        params.put("status", String.valueOf(status));
        params.put("avg_speed", String.valueOf(avgSpeed));
        params.put("max_speed", String.valueOf(maxSpeed));
        params.put("cadence", String.valueOf(cadence));
        params.put("time_consuming", String.valueOf(timeConsuming));
        params.put("time_active", String.valueOf(timeActive));
        params.put("time_pause", String.valueOf(timePause));
        params.put("take_helmet", String.valueOf(take_helmet));
        params.put("take_cadence", String.valueOf(take_cadence));
        params.put("take_jet", String.valueOf(take_jet));
        params.put("take_heartrate", String.valueOf(take_heartrate));
        params.put("heart_rate_avg", String.valueOf(heart_rate_avg));
        params.put("heart_rate_max", String.valueOf(heart_rate_max));

        params.put("token", token);
        params.put("device", String.valueOf(ServerConfig.defaultEnv));
        params.put("version", version);

        // Uses the same condition as the signed set above, so the posted map and the signed fields
        // agree on whether ride_feelings is present.
        if (!TextUtils.isEmpty(ride_feelings)) {
            params.put("ride_feelings", ride_feelings);
        }
        params.put("lang", lang);
        params.put("act", act);

        params.put("take_heart_rate_clothes", takeHeartRateClothes ? "1" : "0");
        params.put("activity_type", activityType + "");// 活动类型

        // sign is appended last, after every field whose value went into getSign.
        params.put("sign", sign);

        // Uses the same 30000 timeouts as uploadRecord; the result reaches the caller only through
        // cb.
        HttpClient.post()
                .tag(tag)
                .url(URL)
                .params(params)
                .build()
                .writeTimeout(30 * 1000)
                .connectTimeout(30 * 1000)
                .readTimeout(30 * 1000)
                .execute(cb);
    }

}
