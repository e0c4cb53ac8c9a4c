/*
 * Uploads locally stored ride records to the server and downloads a server record's detail back
 * into the local database. For uploads, startUpload queues one UploadTask per record id, and
 * runNextTask submits them to a thread pool one at a time. Each task either goes through
 * thumbnail, then GPX file, then record post, or posts compressed per-segment arrays directly,
 * depending on the enabled flag. Each shown terminal branch of a task ends in markFailedUpload or
 * markUploaded, which update the shared UploadState and start the next task; when the queue is
 * empty the listener receives the state. For downloads, downloadRecordDetail fetches JSON,
 * saveRecordToDb writes the record row, and then either a presigned file download or the inline
 * arrays fill the gps_<id> point table.
 */
package com.melvivan.engine.riding;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.oss.OssUpload;
import com.alibaba.oss.utils.OssUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.OtherHandleApi;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.ActivityType;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.entities.ErrorData;
import com.melvivan.entities.RidingBookBean;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.map.LatLng;
import com.melvivan.model.ApiData;
import com.melvivan.model.HttpResp;
import com.melvivan.model.RecordData;
import com.melvivan.model.RecordNetResp;
import com.melvivan.model.RecordPoint;
import com.melvivan.model.RidingStatisticsResp;
import com.melvivan.model.UploadRecordResp;
import com.melvivan.model.UserInfo;
import com.melvivan.model.ZipData;
import com.melvivan.module.community.data.StsModel;
import com.melvivan.net.http.EasyHttp;
import com.melvivan.net.http.callback.DownloadProgressCallBack;
import com.melvivan.net.http.callback.SimpleCallBack;
import com.melvivan.net.http.exception.ApiException;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.UpdateAccountEvent;

import app.riding.GpxUtils;

import app.user.StravaSync;
import app.user.UserProfile;

import net.jalvovia.HttpClient;

import app.remote.RidingRecordApi;
import app.remote.UserApi2;

import app.db.RidingDatabaseManager;

import app.config.ServerConfig;

import app.badge.AnalyticsEvents;

import app.executor.AppExecutors;
import app.executor.ThreadPools;

import app.community.request.StsRequest;

import app.net.ApiCallback;

import app.config.AppFlags;

import app.map.MapUtils;

import io.reactivex.schedulers.Schedulers;

import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.DateUtils2;
import app.util3.DeviceUtils;
import app.util3.ImageFileUtils;
import app.util3.JsonUtils;
import app.util3.JsonWrapUtils;
import app.util3.Logger2;
import app.util3.LogUtils;
import app.util3.NumberFormatter;
import app.util3.SpeedUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Future;

import net.melsatia.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 骑行记录管理类
 * 用于处理骑行记录的上传、下载
 * Manages upload, download and local storage of riding records.
 */
public class RidingRecordManager {
    /**
     * Tag-scoped logger used by both the upload and download paths.
     */
    private final Logger2 logger = new Logger2("RecordManager");
    /**
     * Tasks not yet started in the current batch. It is null between batches, recreated by
     * resetQueue and set back to null by runNextTask once it drains.
     */
    private ConcurrentLinkedQueue<UploadTask> pendingQueue;
    /**
     * Future of the task most recently handed to the thread pool. Being non-null is what
     * isTaskRunning reports as a batch in progress.
     */
    private Future<?> scheduledTask;
    /**
     * Created lazily by configureOssBucket and shared by thumbnail upload, GPX upload and download
     * presigning. Each use switches the bucket and reinitialises credentials before touching it.
     */
    private volatile OssUpload ossUpload;
    /**
     * 是否取消下载任务
     */
    private boolean cancelled;

    /**
     * Read in UploadTask.call: true runs the file-based upload chain, false runs the inline
     * compressed-array upload.
     */
    private boolean enabled = true;

    /**
     * Results of the current batch. It is replaced by resetQueue, filled by the mark methods and
     * passed to the listener when the queue drains.
     */
    private UploadState state;
    /**
     * Called once at the end of a batch and then cleared, so a listener is never reused across
     * batches.
     */
    private UploadListener listener;

    /**
     * Result channel for the download path. onSuccess receives the local record id only after its
     * GPS points have been written to gps_<id>.
     */
    public interface RecordCallback {
        /**
         * 下载 riding book 成功
         *
         * @param id 记录id
         */
        void onSuccess(long id);

        /**
         * 下载 riding book 失败
         *
         * @param error 错误信息
         */
        void onFailure(String error);
    }

    /**
     * Batch outcome passed to UploadListener.onUploadFinished.
     */
    public static final class UploadState {
        /**
         * Maps each successfully uploaded record id to the thumbnail URL returned by the server.
         */
        @SuppressLint("UseSparseArrays")
        public HashMap<Long, String> thumbUrls = new HashMap<>();
        /**
         * Filled by markFailedUpload, so it holds the ids of records whose upload ended in
         * failure.
         */
        public List<Long> uploadedIds = new ArrayList<>();
        /**
         * Incremented only by markFailedUpload; successes are counted separately in successCount.
         */
        public int totalCount;
        /**
         * Incremented by markUploaded after the server accepted the record and the local row was
         * updated.
         */
        public int successCount;
    }

    public interface UploadListener {
        /**
         * 上传结束
         *
         * @param state 上传状态
         */
        void onUploadFinished(UploadState state);
    }

	/**
	 * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
	 * initialisation guarantees a single construction.
	 */
	private static final class SingletonHolder {
		static final RidingRecordManager instance = new RidingRecordManager();
	}

	private RidingRecordManager() {
	}

	public static RidingRecordManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * Serialises a list of segment texts into one JSON array string and appends it. Each element
	 * is already a bracketed list such as "[1,2]", so the result is an array of strings.
	 */
	private void appendEncoded(List<String> target, List<String> values) {
		target.add(JsonUtils.toJson(values));
	}

	/**
	 * Starts a fresh batch. Tasks still queued from an earlier batch are discarded and a new
	 * UploadState replaces the old one.
	 */
	private void resetQueue() {
		if (pendingQueue != null) {
			pendingQueue.clear();
			pendingQueue = null;
		}
		state = new UploadState();
		pendingQueue = new ConcurrentLinkedQueue<>();
	}

	/**
	 * Looks only at the first and last characters, with no trimming. Callers check for null first,
	 * because a null string would throw here.
	 */
	private boolean isJsonArray(String str) {
		return str.startsWith("[") && str.endsWith("]");
	}

	/**
	 * Points the shared OSS client at the right bucket and resets it, then requests temporary
	 * credentials. Subscribers must pass the response data to initOssClient before putting or
	 * presigning an object.
	 */
	private Observable<HttpResp<StsModel>> getStsTokenObservable(boolean isImage) {
		configureOssBucket(isImage);
		ossUpload.restOssClient();
		OtherHandleApi dataApi = new OtherHandleApi(CommHttp.getHttpHostV5());
		return ((StsRequest) dataApi.getStsTokenRequest().setToken(UserProfile.getInstance().getNetToken())).fetchNewStsToken();
	}

	/**
	 * Parses a downloaded GPX file on the io scheduler and writes its points into gps_<recordId>.
	 * A book with no points reports failure. A parse error thrown inside the success consumer is
	 * routed by RxJava to the error consumer, which also reports failure.
	 */
	private void handleRidingData(long recordId, String path, RecordCallback callback) {
		GpxUtils.loadBookAsync(path).subscribeOn(Schedulers.io())
				.subscribe(new Consumer<RidingBookBean>() {
					@Override
					public void accept(RidingBookBean book) throws Exception {
						logger.info("");
						List<RidingBookBean.GpxRidingData> dataList = book.getRidingdatas();
						if (dataList != null && dataList.size() > 0) {
							logger.info("");
							String tableName = "gps_" + recordId;
							RidingDatabaseManager ridingDbManager = RidingDatabaseManager.getInstance();
							List<DBGPSBean> pointsToSave = new ArrayList<>();
							DBGPSBean gpsBean;
							int size = dataList.size();
							for (int i = 0; i < size; i++) {
								RidingBookBean.GpxRidingData gpxRidingData = dataList.get(i);
								RidingBookBean.MyLatLng myLatLng = gpxRidingData.getPoints();
								gpsBean = new DBGPSBean();
								// The book stores coordinates as text, and buildRidingBookJson
								// writes them with '.' separators so that Double.parseDouble reads
								// them back.
								gpsBean.lat = Double.parseDouble(myLatLng.getLat());
								gpsBean.lon = Double.parseDouble(myLatLng.getLng());
								gpsBean.distance = gpxRidingData.distance;
								// The file stores m/s, while the table keeps km/h, which reverses
								// the division in buildRidingBookJson. For example, 5 m/s becomes
								// 18 km/h.
								gpsBean.speed = (gpxRidingData.speed) * 3.6f;
								gpsBean.elevation = Double.parseDouble(gpxRidingData.getEle());
								gpsBean.cadence = gpxRidingData.cad;
								gpsBean.heart = gpxRidingData.hr;
								gpsBean.br = (int) gpxRidingData.respiratoryRate;
								gpsBean.hrv = gpxRidingData.hrv;
								// Turns the ISO-8601 time written by DateUtils2.formatIso8601Utc
								// back into the numeric timestamp the table uses.
								gpsBean.timestamp = DateUtils2.parseIsoDate(gpxRidingData.getTime());
								pointsToSave.add(gpsBean);
							}
							// All points go in with one batch insert after the loop, not row by
							// row.
							if (pointsToSave.size() > 0) {
								ridingDbManager.insertGpsList(pointsToSave, tableName);
								pointsToSave.clear();
							}
							if (callback != null) {
								callback.onSuccess(recordId);
							}
						} else {
							if (callback != null) {
								callback.onFailure("");
							}
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						if (callback != null) {
							callback.onFailure("");
						}
					}
				});
	}

	/**
	 * 获取GPX文件名
	 *
	 * @param url url地址
	 * @return 文件名
	 */
	public static String getFileName(String url) {
		// Returns the text after the last '/'. For example, "a/b/track.gpx" gives "track.gpx". If
		// the string ends in '/', has no '/', is null or is empty, it is returned unchanged.
		String name = url;
		if (!TextUtils.isEmpty(url)) {
			int index = name.lastIndexOf('/');
			if (index > -1 && index < name.length() - 1) {
				name = name.substring(index + 1);
			}
		}
		return name;
	}

	/**
	 * Turns a stored object URL into a presigned URL and downloads the file it names. An empty
	 * presigned result means failure, whether from token refusal, missing data or a malformed URL.
	 */
	private void generateGpxDownloadUrl(long dataId, @NonNull String gpxUrl, RecordCallback callback) {
		// The signature expires five minutes from now: 5 * 60 * 1000 = 300000 ms added to the
		// current time.
		long expiredTime = new Date().getTime() + 5 * 60 * 1000;
		Single.fromObservable(getStsTokenObservable(false)).map(new Function<HttpResp<StsModel>, String>() {
			@Override
			public String apply(@NonNull HttpResp<StsModel> stsModelHttpResp) throws Exception {
				String presignedObjectUrl = "";
				if (stsModelHttpResp.isSuccessful()) {
					StsModel data = stsModelHttpResp.getData();
					if (data != null) {
						// The STS credentials must be installed on the client before presigning.
						// Otherwise the signature would use the client state left by
						// resetOssClient.
						ossUpload.initOssClient(data);
						String objKey = "";
						try {
							URL url = new URL(gpxUrl);
							// The object key is the URL path without its leading slash. For
							// example, path "/x/y.json" gives key "x/y.json".
							objKey = url.getPath().substring(1);
							logger.info("generateGpxDownloadUrl objKey=" + objKey);
						} catch (MalformedURLException ex) {
							return presignedObjectUrl;
						}
						presignedObjectUrl = ossUpload.presignConstrainedObjectURL(ossUpload.getBucket(), objKey, expiredTime);
					}
				}
				return presignedObjectUrl;
			}
		}).subscribe(new Consumer<String>() {
			@Override
			public void accept(String preUrl) {
				logger.info("generateGpxDownloadUrl===" + preUrl);
				if (TextUtils.isEmpty(preUrl)) {
					if (callback != null) {
						callback.onFailure("generateGpxDownloadUrl fail===========>");
					}
				} else {
					// Tests the stored URL, not the presigned one, which carries a query string.
					// Records ending in "json" are fetched as text and parsed; anything else is
					// saved as a file and parsed as GPX.
					if (gpxUrl.endsWith("json")) {
						downloadJsonRecord(dataId, preUrl, callback);
					} else {
						String gpxName = getFileName(gpxUrl);
						downloadGpxFile(dataId, preUrl, gpxName, callback);
					}
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable throwable) {
				if (callback != null) {
					callback.onFailure("generateGpxDownloadUrl fail===========>");
				}
			}
		});
	}

	/**
	 * One record's upload. It runs as a Callable on the thread pool and also serves as the
	 * ApiCallback that receives the server's reply to the final record post. Every shown end of
	 * its chains calls markFailedUpload or markUploaded, and those calls are what advance the
	 * queue.
	 */
	private final class UploadTask extends ApiCallback implements Callable<String> {
		String language;
		String gpxDir;
		String thumbDir;
		long recordId;

		UploadTask(long id, String language, String gpxDir, String thumbDir) {
			this.language = language;
			this.gpxDir = gpxDir;
			this.thumbDir = thumbDir;
			recordId = id;
		}

		/**
		 * For each chunk, builds one bracketed text per metric and appends it to the matching
		 * output list. Index i of every list therefore describes chunk i. The timestamp list is
		 * filled only when it was supplied and includeTimestamps was set.
		 */
		private boolean buildSegmentStrings(List<String> coords,
										 List<String> heartRates,
										 List<String> cadences,
										 List<String> elevations,
										 List<String> distances,
										 List<String> speeds,
										 List<String> brs,
										 List<String> hrvs,
										 List<String> timestamps,
										 boolean includeTimestamps,
										 List<List<DBGPSBean>> chunks,
										 int chunkCount) {
			boolean hasBr = false;
			for (int i = 0; i < chunkCount; ++i) {
				List<DBGPSBean> chunk = chunks.get(i);
				int segmentPointCount = chunk.size();
				StringBuilder speedStr = new StringBuilder();
				StringBuilder heartStr = new StringBuilder();
				StringBuilder cadenceStr = new StringBuilder();
				StringBuilder elevationStr = new StringBuilder();
				StringBuilder coordinateStr = new StringBuilder();
				StringBuilder distanceStr = new StringBuilder();
				StringBuilder brStr = new StringBuilder();
				StringBuilder hrvStr = new StringBuilder();
				// Timestamps are built only when requested, and a null builder tells
				// appendTrackPoints to skip them.
				StringBuilder timestampStr = null;
				if (includeTimestamps) {
					timestampStr = new StringBuilder();
					timestampStr.append("[");
				}

				speedStr.append("[");
				heartStr.append("[");
				cadenceStr.append("[");
				elevationStr.append("[");
				coordinateStr.append("[");
				distanceStr.append("[");
				brStr.append("[");
				hrvStr.append("[");
				hasBr = appendTrackPoints(timestampStr, speedStr, heartStr, cadenceStr, elevationStr,
						coordinateStr, distanceStr, brStr, hrvStr, chunk, segmentPointCount);
				coords.add(coordinateStr.toString());
				heartRates.add(heartStr.toString());
				cadences.add(cadenceStr.toString());
				elevations.add(elevationStr.toString());
				distances.add(distanceStr.toString());
				speeds.add(speedStr.toString());
				brs.add(brStr.toString());
				hrvs.add(hrvStr.toString());
				if (timestamps != null && timestampStr != null) {
					timestamps.add(timestampStr.toString());
				}
			}
			return hasBr;
		}

		/**
		 * Appends one chunk's values as comma-separated items and closes each array after the last
		 * point. Coordinates are quoted "lat,lon" pairs. For example, two points give
		 * ["30.1,120.2","30.2,120.3"] and speeds [12.5,13.0]. splitList never produces an empty
		 * chunk, so the closing bracket is written for every chunk.
		 */
		private boolean appendTrackPoints(StringBuilder timestampStr,
										StringBuilder speedStr,
										StringBuilder heartStr,
										StringBuilder cadenceStr,
										StringBuilder elevationStr,
										StringBuilder coordinateStr,
										StringBuilder distanceStr,
										StringBuilder brStr,
										StringBuilder hrvStr,
										List<DBGPSBean> points,
										int segmentPointCount) {
			boolean hasBr = false;
			for (int p = 0; p < segmentPointCount; ++p) {
				DBGPSBean position = points.get(p);
				// Reports whether any point in this chunk carries a nonzero respiratory rate.
				if (position.br > 0) {
					hasBr = true;
				}
				if (p == segmentPointCount - 1) {
					speedStr.append(position.speed);
					speedStr.append("]");
					elevationStr.append(position.elevation);
					elevationStr.append("]");
					heartStr.append(position.heart);
					heartStr.append("]");
					cadenceStr.append(position.cadence);
					cadenceStr.append("]");
					distanceStr.append(position.distance);
					distanceStr.append("]");
					brStr.append(position.br);
					brStr.append("]");
					hrvStr.append(position.hrv);
					hrvStr.append("]");
					if (timestampStr != null) {
						timestampStr.append(position.timestamp);
						timestampStr.append("]");
					}
					coordinateStr.append("\"");
					coordinateStr.append(position.lat);
					coordinateStr.append(",");
					coordinateStr.append(position.lon);
					coordinateStr.append("\"");
					coordinateStr.append("]");
				} else {
					speedStr.append(position.speed);
					speedStr.append(",");
					elevationStr.append(position.elevation);
					elevationStr.append(",");
					heartStr.append(position.heart);
					heartStr.append(",");
					cadenceStr.append(position.cadence);
					cadenceStr.append(",");
					distanceStr.append(position.distance);
					distanceStr.append(",");
					brStr.append(position.br);
					brStr.append(",");
					hrvStr.append(position.hrv);
					hrvStr.append(",");
					if (timestampStr != null) {
						timestampStr.append(position.timestamp);
						timestampStr.append(",");
					}
					coordinateStr.append("\"");
					coordinateStr.append(position.lat);
					coordinateStr.append(",");
					coordinateStr.append(position.lon);
					coordinateStr.append("\"");
					coordinateStr.append(",");
				}
			}
			return hasBr;
		}

		/**
		 * Reduces the track to roughly 40 points rounded to five decimals and joins them into a
		 * map path string. With 1000 points, step = round(25.0) = 25, which picks indices 0 to 975
		 * (40 points). With 100 points, step = round(2.5) = 3: indices 0 to 99 (34 points) are
		 * picked, indices 102 to 114 are skipped, and i = 39 falls back to the last point, giving
		 * 35 entries.
		 */
		private void buildPolyline(ArrayList<DBGPSBean> points, String name, DBRidingRecordBean bean) {
			int pointSize = points.size();
			List<RecordPoint> simplified = new ArrayList<>(40);
			if (pointSize > 40) {
				int step = Math.round(pointSize * 1.0f / 40.0f);
				for (int i = 0; i < 40; i++) {
					int idx = i * step;
					// When the last step overshoots the track, the final point is used instead, so
					// the path reaches the end of the ride.
					if (i == 39 && idx >= pointSize) {
						idx = pointSize - 1;
						DBGPSBean point = points.get(idx);
						simplified.add(new RecordPoint(NumberFormatter.roundFiveDecimals(point.lat).doubleValue(),
								NumberFormatter.roundFiveDecimals(point.lon).doubleValue()));
						break;
					}
					if (idx >= 0 && idx < pointSize) {
						DBGPSBean point = points.get(idx);
						simplified.add(new RecordPoint(NumberFormatter.roundFiveDecimals(point.lat).doubleValue(),
								NumberFormatter.roundFiveDecimals(point.lon).doubleValue()));
					}
				}
			} else {
				ArrayList<RecordPoint> temp = new ArrayList<>();
				for (DBGPSBean point : points) {
					temp.add(new RecordPoint(NumberFormatter.roundFiveDecimals(point.lat).doubleValue(),
							NumberFormatter.roundFiveDecimals(point.lon).doubleValue()));
				}
				simplified.addAll(temp);
			}
			StringBuilder pathBuilder = new StringBuilder();
			int idx = 0;
			int size = simplified.size();
			for (RecordPoint pt : simplified) {
				// Google format is "lat,lon" joined by "|". The other map format is "lon,lat"
				// joined by ";". Both match the URL built in requestThumbUrl.
				if (AppFlags.isGoogleMap) {
					pathBuilder.append(pt.getLat());
					pathBuilder.append(",");
					pathBuilder.append(pt.getLon());
					if (idx != size - 1) {
						pathBuilder.append("|");
					}
				} else {
					pathBuilder.append(pt.getLon());
					pathBuilder.append(",");
					pathBuilder.append(pt.getLat());
					if (idx != size - 1) {
						pathBuilder.append(";");
					}
				}
				idx++;
			}
			requestThumbUrl(points, name, bean, pathBuilder);
		}

		//上传数据已经准备好，请求生成缩略图地址
		private void requestThumbUrl(ArrayList<DBGPSBean> points, String thumbName, DBRidingRecordBean bean, StringBuilder coordinates) {
			// Fetches the map key from the server and then builds a static-map URL for a 300x250
			// image. A failed request ends the task as failed.
			EasyHttp.post(ServerConfig.getV5Base() + "Other/map_key")
					.params("token", UserProfile.getInstance().getNetToken())
					.execute(new SimpleCallBack<ApiData>() {
						@Override
						public void onError(ApiException e) {
							LogUtils.info("generateUrl get fail------------->");
							markFailedUpload();
						}

						@Override
						public void onSuccess(ApiData apiData) {
							LogUtils.info("generateUrl get data------------->" + apiData);
							String thumbUrl = "";
							if (AppFlags.isGoogleMap) {
								//调用google api生成缩略图
								thumbUrl += apiData.google_key;
								//google 静态地图请求方式
								thumbUrl += "&size=300x250&maptype=terrain{16}&path=color:0xff0000ff|weight:5|" + coordinates;
							} else {
								// The center and zoom are computed from every recorded point, not
								// the downsampled ones, so that the whole track fits the 300x250
								// frame.
								List<LatLng> list = new ArrayList<>();
								for (DBGPSBean pointBean : points) {
									LatLng latLng = new LatLng(pointBean.lat, pointBean.lon);
									list.add(latLng);
								}
								LatLng center = MapUtils.calculateCenter(list);
								int zoom = MapUtils.calculateZoom(list, 300, 250);
								//调用baidu api 生成缩略图
								thumbUrl += (center.longitude);  // 经度
								thumbUrl += ("," + center.latitude);
								thumbUrl += ("&zoom=" + zoom);
								thumbUrl += "&pathStyles=0xff0000,5,0.7&paths=" + coordinates;
							}
							Log.d("generateUrl", "fetchThumbUrl=" + thumbUrl);
							// The thumbnail is fetched and stored under thumbName before any
							// upload happens.
							generateThumb(points, thumbName, bean, thumbUrl);
						}
					});
		}

		/**
		 * Chooses the next step from what is already stored on the record. Without thumb_url it
		 * starts with the thumbnail. With a thumbnail but no gpx_url it builds and uploads the
		 * GPX. With both it posts the record. Because each uploaded URL is saved to the database,
		 * a retry resumes at the first missing step.
		 */
		private void startUpload() {
			RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
			DBRidingRecordBean ridingRecordBean = dbManager.getRecordById(recordId);
			String tableName;
			if (ridingRecordBean != null) {
				tableName = "gps_" + ridingRecordBean.id;
				ArrayList<DBGPSBean> pointList = dbManager.getGpsPoints(tableName);
				if (TextUtils.isEmpty(ridingRecordBean.thumb_url)) {
					//生成缩略图，这里构造出生成缩略图图片名称并获取缩略图
					String polyName = "";
					if (AppFlags.useLegacyNaming) {
						// The name is the start time in seconds plus ".png". For example,
						// start_time 1234567890123 ms gives "1234567890.png".
						String id = "" + ridingRecordBean.start_time / 1000;
						polyName = id + ".png";
					} else {
						String id = "" + ridingRecordBean.start_time / 1000;
						polyName = id + ".png";
					}
					//先生成缩略图并上传到阿里云，再生成并上传轨迹文件
					buildPolyline(pointList, polyName, ridingRecordBean);
				} else {
					//缩略图已经生成且成功拿到地址(这里应该做一下校验),需要保存轨迹文件的数据
					logger.debug("缩略图已生成=========>");
					String gpxUrl = ridingRecordBean.gpx_url;
					if (TextUtils.isEmpty(gpxUrl)) {
						//给文件命一个名
						uploadGpxFile(ridingRecordBean, pointList);
					} else {
						logger.debug("");
						submitRecord(gpxUrl, ridingRecordBean, pointList);
					}
				}
			} else {
				markFailedUpload();
			}
		}

		//将整理后的数据返回给服务器
		private void submitRecord(String gpxUrl, DBRidingRecordBean record, ArrayList<DBGPSBean> pointList) {
			// End time in seconds is the start in milliseconds divided by 1000, plus the total
			// duration. For example, 1000000 ms and 3600 s give 1000 + 3600 = 4600.
			long endTime = record.start_time / 1000 + record.total_second;
			// The flag is derived from the br field of at most the first ten points. On an empty
			// point list it stays true.
			int size = Math.min(10, pointList.size());
			boolean hasHeart = true;
			for (int i = 0; i < size; i++) {
				DBGPSBean point = pointList.get(i);
				hasHeart = point.br != 0;
			}
			double pace = 0;
			// Pace is computed only when both distance and riding time are positive, so no
			// division by zero occurs; otherwise 0 is sent.
			if (record.riding_second > 0 && record.distance > 0) {
				pace = SpeedUtils.averageSpeed(record.distance,  record.riding_second);
			}
			// The map type code is 1 for Google and 2 otherwise. The same coding is written into
			// the GPX book and the compressed upload.
			int maptype = AppFlags.isGoogleMap ? 1 : 2;
			String riding_feelings = record.ride_feelings;
			if (TextUtils.isEmpty(riding_feelings)) riding_feelings = "";
			logger.info("riding_feelings===" + riding_feelings);
			logger.info("bean.name===" + record.name);
			RidingRecordApi recordApi = RidingRecordApi.getInstance();
			// The task itself is passed as the callback, so the server reply arrives in
			// handleSuccess or handleFailure.
			recordApi.uploadRecordV2(record.thumb_url, gpxUrl, record.locType, maptype,
					record.id + "", record.start_time / 1000, endTime, record.distance, record.calorie,
					record.elevation_up, record.elevation_down, record.min_altitude, record.max_altitude, 0.0F,
					record.name, 0, pace, record.speed_max, record.avgCircle, (int) record.total_second,
					(int) record.riding_second, (int) (record.total_second - record.riding_second), 0, 0, 0, 0, record.avgHeartRate,
					record.maxHeartRate, gpxDir, thumbDir, language, "", riding_feelings, hasHeart, record.activityType, this);
		}

		//获取gps 数据，转Json字符串
		private List<String> buildZipPayload(DBRidingRecordBean recordBean) {
			// Returns metric strings in a fixed order: coords, heart, cadence, elevation,
			// distance, speed, br, hrv, and optionally timestamps. uploadZipData reads them by
			// position. A record with no points yields an empty list, which the caller treats as a
			// failure.
			String tableName = "gps_" + recordBean.id;
			ArrayList<DBGPSBean> ridingPoints = RidingDatabaseManager.getInstance().getGpsPoints(tableName);
			List<String> array = new ArrayList<>();
			if (ridingPoints != null && ridingPoints.size() > 0) {
				List<String> polyLine = new ArrayList<>();
				List<String> heartRateLine = new ArrayList<>();
				List<String> cadenceLine = new ArrayList<>();
				List<String> elevationLine = new ArrayList<>();
				List<String> distanceLine = new ArrayList<>();
				List<String> speedLine = new ArrayList<>();
				List<String> brLine = new ArrayList<>();
				List<String> hrvLine = new ArrayList<>();

				List<String> timestampLine = null;
				boolean includeTimestamps = false;
				// Timestamps are added only when the first point has one and the sync flag is set.
				// This is the only case that produces a ninth entry.
				if (ridingPoints.get(0).timestamp != 0 && StravaSync.getInstance().isSynced()) {
					includeTimestamps = true;
					timestampLine = new ArrayList<>();
				}
				//每100个点分为一段
				List<List<DBGPSBean>> segmentLists = splitList(ridingPoints, 100);
				int segmentSize = segmentLists.size();
				logger.info("loadComplexData split size ==" + segmentSize);
				boolean hasRespiratoryRate = buildSegmentStrings(polyLine, heartRateLine, cadenceLine,
						elevationLine, distanceLine, speedLine, brLine, hrvLine,
						timestampLine, includeTimestamps, segmentLists, segmentSize);
				logger.info("finish ========== ==");
				//坐标点
				array.add(JsonUtils.toJson(polyLine));
				//心率
				appendEncoded(array, heartRateLine);
				//踏频
				appendEncoded(array, cadenceLine);
				//海拔
				appendEncoded(array, elevationLine);
				//距离
				appendEncoded(array, distanceLine);
				//速度
				appendEncoded(array, speedLine);

				//br and hrv
				if (hasRespiratoryRate) {
					appendEncoded(array, brLine);
					appendEncoded(array, hrvLine);
				} else {
					// Empty placeholders keep br and hrv at positions 6 and 7, so the timestamp
					// entry stays at index 8.
					array.add("");
					array.add("");
				}

				//timestamp
				if (timestampLine != null) {
					appendEncoded(array, timestampLine);
				}
			}
			return array;
		}

		//生成轨迹文件并上传到阿里云
		private void uploadGpxFile(DBRidingRecordBean recordBean, ArrayList<DBGPSBean> ridingPoints) {
			// The GPX name is the start time in seconds, with no extension added here.
			String gpxName = "";
			if (AppFlags.useLegacyNaming) {
				gpxName = recordBean.start_time / 1000 + "";
			} else {
				gpxName = recordBean.start_time / 1000 + "";
			}
			//构造gpx 数据信息，记录存起来
			String szGpxPath = buildRidingBookJson(gpxName,  recordBean, ridingPoints);
			configureOssBucket(false);
			// Upload to OSS, then save the full URL on the record, then post the record. An empty
			// object key flows through as an empty URL and becomes a failure in handleGpxUrl.
			Single.fromObservable(getOssUploadObservable(szGpxPath, gpxName, false, recordBean.userId))
					.map(path -> updateGpxPath(recordBean, path))
					.subscribeOn(Schedulers.io())
					.subscribe(gpxUrl -> handleGpxUrl(recordBean, ridingPoints, gpxUrl), throwable -> onGpxError(throwable));
		}

		/**
		 * Same shape as the GPX upload, except the image bucket is used and success continues to
		 * uploadGpxFile rather than the record post.
		 */
		private void uploadThumbFile(File imageFile, DBRidingRecordBean recordBean, ArrayList<DBGPSBean> pointList) {
			String filePath = imageFile.getAbsolutePath();
			Single.fromObservable(getOssUploadObservable(filePath, imageFile.getName(), true, recordBean.userId))
					.map(path -> updateThumbPath(recordBean, path))
					.subscribeOn(Schedulers.io())
					.subscribe(imageUrl -> handleThumbUrl(recordBean, pointList, imageUrl), throwable -> onThumbError(throwable));
		}

		/**
		 * Emits the object key after a successful synchronous put, or "" when the token response
		 * is unsuccessful or the put result is nonzero. The key is the user's track path segment
		 * followed by the file name. If the token data is null, the put still runs with the
		 * client's current credentials.
		 */
		private Observable<String> getOssUploadObservable(String filePath, String fileName, boolean isImg, String userId) {
			return Single.fromObservable(getStsTokenObservable(isImg))
					.flatMapObservable(new Function<HttpResp<StsModel>, ObservableSource<String>>() {
						@Override
						public ObservableSource<String> apply(HttpResp<StsModel> resp) throws Exception {
							if (resp.isSuccessful()) {
								StsModel data = resp.getData();
								if (data != null) {
									ossUpload.initOssClient(data);
								}
								String objKey = OssUtil.getRidingTrackPathSegment(userId) + fileName;
								int uploadResult = ossUpload.syncPutObject(objKey, filePath);
								logger.info("uploadToOss uploadResult===>" + uploadResult);
								if (uploadResult == 0) {
									return Observable.just(objKey);
								}
							}
							return Observable.just("");
						}
					});
		}

		/**
		 * Splits into consecutive sublist views of the original list, which keeps its elements.
		 * The chunk count rounds up: (250 + 100 - 1) / 100 = 3. A null or empty list, or a size
		 * below 1, gives null.
		 */
		private List<List<DBGPSBean>> splitList(List<DBGPSBean> originalList, int segmentSize) {
			if (originalList == null || originalList.size() == 0 || segmentSize < 1) {
				return null;
			}
			List<List<DBGPSBean>> result = new ArrayList<>();
			int totalSize = originalList.size();
			int segmentCount = (totalSize + segmentSize - 1) / segmentSize;
			for (int i = 0; i < segmentCount; i++) {
				int start = i * segmentSize;
				int end = Math.min((i + 1) * segmentSize, totalSize);
				result.add(originalList.subList(start, end));
			}
			return result;
		}

		//将各项数据压缩后直接上传
		private void uploadZipData() {
			// Alternative upload that sends every metric inline after ZipData processing, with no
			// thumbnail or GPX file. A missing record fails the task.
			RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
			DBRidingRecordBean ridingRecordBean = dbManager.getRecordById(recordId);
			if (ridingRecordBean != null) {
				List<String> zipData = buildZipPayload(ridingRecordBean);
				// Fewer than eight entries only happens when the record has no points.
				if (zipData.size() < 8) {
					markFailedUpload();
					return;
				}
				String polyline = zipData.get(0);
				String heartRate = zipData.get(1);
				String cadence = zipData.get(2);
				String elevation = zipData.get(3);
				String distance = zipData.get(4);
				String speed = zipData.get(5);
				String br = zipData.get(6);
				String hrv = zipData.get(7);

				String timestamps = "";
				// A ninth entry exists only when timestamps were built. It is passed through
				// fromJsonArray rather than ZipData.
				if (zipData.size() == 9) {
					timestamps = JsonWrapUtils.fromJsonArray(zipData.get(8));
				}

				//文件压缩
				ZipData processed = new ZipData(polyline, heartRate, cadence, elevation, distance, speed, br, hrv).process();

				String gpsData = processed.getCoords();

				String heart_strs = processed.getHeartRates();

				String caden_strs = processed.getCandences();

				String eleva_strs = processed.getElevations();

				String dista_strs = processed.getDistances();

				String speed_strs = processed.getSpeeds();

				String brData = processed.getBr();

				String hrvData = processed.getHrv();

				double pace = 0;
				if (ridingRecordBean.riding_second > 0 && ridingRecordBean.distance > 0) {
					pace = SpeedUtils.averageSpeed(ridingRecordBean.distance, ridingRecordBean.riding_second);
				}

				int maptype = AppFlags.isGoogleMap ? 1 : 2;

				String ride_feelings = ridingRecordBean.ride_feelings;
				if (TextUtils.isEmpty(ride_feelings)) {
					ride_feelings = "";
				}

				uploadRecordFields(ridingRecordBean, gpsData, heart_strs, caden_strs, eleva_strs, dista_strs, speed_strs, timestamps, pace, maptype, ride_feelings, brData, hrvData);
			} else {
				markFailedUpload();
			}
		}

		private void uploadRecordFields(DBRidingRecordBean ridingRecordBean, String coords,
										String heart_strs, String candence_strs,
										String eleva_strs, String dista_strs,
										String speed_strs, String timestamp_strs,
										double pace, int maptype, String ride_feelings,
										String br, String hrv) {
			long end_time = (ridingRecordBean.start_time / 1000 + ridingRecordBean.total_second);
			// Heart data is flagged only when the processed br text is non-empty. When it is
			// empty, br and hrv are both sent as empty strings.
			boolean hasHeart = br != null && !TextUtils.isEmpty(br);
			String sendBr = hasHeart ? br : "";
			String sendHrv = hasHeart ? hrv : "";
			RidingRecordApi.getInstance().uploadRecord("", ridingRecordBean.locType, maptype, coords, timestamp_strs,
					"", "", heart_strs, candence_strs, eleva_strs, dista_strs, speed_strs,
					ridingRecordBean.id + "", ridingRecordBean.start_time / 1000, end_time,
					ridingRecordBean.distance, ridingRecordBean.calorie, ridingRecordBean.elevation_up,
					ridingRecordBean.elevation_down, ridingRecordBean.min_altitude, ridingRecordBean.max_altitude, 0.0F,
					ridingRecordBean.name, 0, pace, ridingRecordBean.speed_max, ridingRecordBean.avgCircle,
					(int) ridingRecordBean.total_second, (int) ridingRecordBean.riding_second, (int) (ridingRecordBean.total_second - ridingRecordBean.riding_second),
					0, 0, 0, 0,
					ridingRecordBean.avgHeartRate, ridingRecordBean.maxHeartRate, gpxDir, thumbDir, language,
					"", ride_feelings, sendBr, sendHrv, hasHeart, ridingRecordBean.activityType, this);
		}

		@Override
		public String call() {
			if (enabled) {
				startUpload();
			} else {
				uploadZipData();
			}
			return "upload";
		}

		/**
		 * Hands the task to the shared pool. runNextTask keeps the returned Future as
		 * scheduledTask.
		 */
		Future<?> submit() {
			return ThreadPools.getThreadPool().submitCallable(this);
		}

		//构造骑行数据文件，返回文件路径
		private String buildRidingBookJson(String gpxName, final DBRidingRecordBean bean, ArrayList<DBGPSBean> ridingPoints) {
			// Builds the riding book written as the GPX file. It mirrors handleRidingData: speed
			// is stored in m/s rounded to three decimals, coordinates use '.' separators,
			// elevation is an integer, and times are ISO-8601 UTC.
			RidingBookBean bookBean = new RidingBookBean();
			bookBean.times = 1;
			ActivityType currentType = null;
			// Maps the numeric activity type to an enum name. When nothing matches, type is left
			// unset.
			for (ActivityType t : ActivityType.values()) {
				if (t.getType() == bean.activityType) {
					currentType = t;
					break;
				}
			}
			if (currentType != null) {
				bookBean.type = currentType.name();
			}
			bookBean.avgSpeed = Float.parseFloat(NumberFormatter.formatTwoDecimal(bean.speed_ava));
			bookBean.maxSpeed = Float.parseFloat(NumberFormatter.formatTwoDecimal(bean.speed_max));
			bookBean.setDistance(NumberFormatter.formatTwoDecimal(bean.distance));
			bookBean.timeConsuming = (bean.total_second);
			// Pause time is total minus moving time. For example, 3600 s total and 3000 s riding
			// give 600 s.
			long pause = (bean.total_second) - (bean.riding_second);
			bookBean.timePause = (pause);
			String formatTime = DateUtils2.formatIso8601Utc(bean.start_time);
			logger.info("formatTime==" + formatTime + "; startTime=" + bean.start_time + ": =" + DateUtils2.parseIsoDate(formatTime) + ";bookBean.type=" + bookBean.type);
			bookBean.startWorkoutTime = (formatTime);
			bookBean.posType = (bean.locType);
			// If the version lookup throws, device is not set either, because it comes after the
			// version in the same try block.
			try {
				bookBean.version = (AppUtils.getVersionName(ElnetroApp.appContext));
				bookBean.device = (String.valueOf(ServerConfig.defaultEnv));
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			bookBean.mapType = (AppFlags.isGoogleMap ? 1 : 2);
			bookBean.setName(bean.name);
			bookBean.thumbURL = (bean.thumb_url);

			List<RidingBookBean.GpxRidingData> ridingDatas = new ArrayList<>(ridingPoints.size());
			RidingBookBean.GpxRidingData data;

			// US symbols keep the decimal separator as '.', whatever the device locale, so that
			// Double.parseDouble can read the coordinates back.
			NumberFormat localeIndependentFormatter = new DecimalFormat("", DecimalFormatSymbols.getInstance(Locale.US));

			for (DBGPSBean gps : ridingPoints) {
				data = new RidingBookBean.GpxRidingData();
				data.cad = (gps.cadence);
				data.hr = (gps.heart);
				data.speed = (Float.parseFloat(NumberFormatter.formatThreeDecimal(gps.speed / 3.6f)));
				data.distance =  Double.parseDouble(NumberFormatter.formatTwoDecimal(gps.distance));
				data.hrv = (gps.hrv);
				data.respiratoryRate = (gps.br);
				data.setTime(DateUtils2.formatIso8601Utc(gps.timestamp));
				data.setPoints(new RidingBookBean.MyLatLng(localeIndependentFormatter.format(gps.lat),
						localeIndependentFormatter.format(gps.lon)));
				// The cast truncates toward zero. For example, 12.9 m becomes "12" and -3.7 m
				// becomes "-3".
				int elevation = (int) gps.elevation;
				data.setEle(String.valueOf(elevation));
				ridingDatas.add(data);
			}
			bookBean.setRidingdatas(ridingDatas);
			return GpxUtils.writeGpx(gpxName, bookBean);
		}

		/**
		 * Downloads the static-map image through Glide's disk cache, copies it into the images
		 * cache under thumbName, and uploads the copy. Returning false from both callbacks leaves
		 * Glide's normal handling in place. submit() starts a request that has no view target.
		 */
		private void generateThumb(ArrayList<DBGPSBean> points, String thumbName, DBRidingRecordBean bean, String thumbUrl) {
			Glide.with(ElnetroApp.appContext).downloadOnly().load(thumbUrl).addListener(new RequestListener<File>() {
				@Override
				public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
					logger.info("generateThumb handlerTrackPoint fail===" + thumbUrl);
					if (e != null) {
						logger.info("generateThumb handlerTrackPoint fail===" + e.getMessage());
					}
					markFailedUpload();
					return false;
				}

				@Override
				public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
					boolean copyResult = false;
					File imageFile = ImageFileUtils.getImagesCacheFile(thumbName);
					copyResult = ImageFileUtils.copyFile(resource, imageFile);
					if (copyResult) {
						uploadThumbFile(imageFile, bean, points);
					} else {
						markFailedUpload();
					}
					return false;
				}
			}).submit();
		}

		@Override
		public void handleFailure(Exception e, int code) {
			logger.info("onError ==" + e.getMessage());
			markFailedUpload();
			ErrorData errorData = new ErrorData();
			errorData.api_addr = "riding/up";
			errorData.err_code = String.valueOf(code);
			errorData.err_desc = code == -1 ? "" : "";
			errorData.api_params = "none";
			errorData.api_return = "none";
			errorData.err_time = String.valueOf(System.currentTimeMillis() / 1000);
			errorData.app_data_sample = e.getMessage() + ", upload record error=" + AppUtils.getDeviceInfo(ElnetroApp.appContext);
			try {
				errorData.version = AppUtils.getVersionName(ElnetroApp.appContext);
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			errorData.lang = language;
			AnalyticsEvents.uploadErrorMsg(errorData);
		}

		@Override
		public void handleSuccess(String response, JSONObject jsonObject, int statusCode) {
			logger.info("onResponse  ==" + response);
			boolean success = false;
			if (!TextUtils.isEmpty(response) && response.startsWith("{") && response.endsWith("}")) {
				UploadRecordResp uploadRecordResp = JsonUtils.fromJson(response, UploadRecordResp.class);
				if (uploadRecordResp.getCode() == 0) {
					UploadRecordResp.DataEntity dataEntity = uploadRecordResp.getData();
					if (dataEntity != null) {
						DBRidingRecordBean bean = new DBRidingRecordBean();
						bean.id = recordId;
						bean.valid = dataEntity.getValid();
						bean.server_id = dataEntity.getActivityId();
						bean.thumb_url = dataEntity.getThumb();
						bean.uploaded = 1;
						if (AppFlags.isGoogleMap) {
							//表示需要去进行授权
							int needUpdateStravaAuth = dataEntity.needUpdateStravaAuth;//0表示不需要更新，1表示需要更新
							// A value of 1 is posted on the "update_strava_auth" bus key so that
							// observers can ask for authorisation again.
							if (needUpdateStravaAuth == 1) {
								LiveDataBus.getInstance().getLiveData("update_strava_auth").postValue(needUpdateStravaAuth);
							}
						}
						RidingStatisticsResp statisticsResp = dataEntity.getSts();
						if (statisticsResp != null) {
							RidingStatisticsManager statisticsManager = RidingStatisticsManager.getInstance();
							// The statistics are reset before being filled, so values the response
							// does not carry start from the reset state before updateStatistics
							// runs.
							statisticsManager.reset();
							statisticsManager.setTotalRidingTime(statisticsResp.getDuration());
							statisticsManager.setDistance(statisticsResp.getDistance());
							statisticsManager.setTimes(statisticsResp.getTimes());
							statisticsManager.setCalories(statisticsResp.getCalories());
							statisticsManager.setCaloriesMt(statisticsResp.getCalories_mt());
							statisticsManager.setDistanceMt(statisticsResp.getDistance_mt());
							statisticsManager.setDurationMt(statisticsResp.getDuration_mt());
							statisticsManager.setTimesMt(statisticsResp.getTimes_mt());
							//累积星价值
							int points = statisticsResp.getPoints();
							UserInfo userInfo = UserProfile.getInstance().getUserInfo();
							// A points value of 0 is treated as absent and does not overwrite the
							// user's current points.
							if (userInfo != null && points != 0) {
								userInfo.points = points;
								postAccountUpdate();
							}

							statisticsManager.updateStatistics(false);
						}
						RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
						int updateResult = dbManager.updateRecordFields(bean);
						logger.info("updateRidingRecordForUploaded ==i==" + updateResult);
						logger.info("updateRidingRecordForUploaded ==i==" + bean.thumb_url);
						if (updateResult > 0) {
							success = true;
							markUploaded(bean.thumb_url);
						}
					}
				}
			}

			if (!success) {
				markFailedUpload();
			}
		}

		/**
		 * Builds the public URL as the private base, a separator and the object key, and saves it
		 * on the record. This lets startUpload skip the GPX step on a later attempt. An empty key
		 * returns "" and updates nothing.
		 */
		private String updateGpxPath(DBRidingRecordBean bean, String gpxUrl) throws Exception {
			String gpxPath = "";
			if (!TextUtils.isEmpty(gpxUrl)) {
				gpxPath = ServerConfig.getPrivateSourceBase() + File.separator + gpxUrl;
				bean.gpx_url = gpxPath;
				RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
				int updateResult = dbManager.updateRecordBean(bean);
				logger.info("updateGpx result=====" + updateResult);
			}
			return gpxPath;
		}

		/**
		 * An empty URL means the OSS upload or token request failed, so the task ends as failed.
		 */
		private void handleGpxUrl(DBRidingRecordBean bean, ArrayList points, String gpxUrl) throws Exception {
			if (TextUtils.isEmpty(gpxUrl)) {
				markFailedUpload();
			} else {
				submitRecord(gpxUrl, bean, points);
			}
		}

		/**
		 * Reached when the token request or the chain throws. The task ends as failed.
		 */
		private void onGpxError(Throwable throwable) throws Exception {
			logger.info("processGpx fail=====");
			markFailedUpload();
		}

		/**
		 * Same as updateGpxPath, but uses the resources base and updateThumbUrl. A saved thumb_url
		 * makes startUpload skip the thumbnail step next time.
		 */
		private String updateThumbPath(DBRidingRecordBean bean, String imagePath) throws Exception {
			String thumbUrl = "";
			if (!TextUtils.isEmpty(imagePath)) {
				thumbUrl = ServerConfig.getResourcesBase() + File.separator + imagePath;
				bean.thumb_url = thumbUrl;
				RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
				int updateResult = dbManager.updateThumbUrl(bean);
				logger.info("update thumb result=====" + updateResult);
			}
			return thumbUrl;
		}

		/**
		 * A saved thumbnail leads on to the GPX step, continuing the order set in startUpload.
		 */
		private void handleThumbUrl(DBRidingRecordBean bean, ArrayList points, String imagePath) throws Exception {
			if (TextUtils.isEmpty(imagePath)) {
				markFailedUpload();
			} else {
				uploadGpxFile(bean, points);
			}
		}

		/**
		 * Reached when the thumbnail token request or upload chain throws; the task ends as
		 * failed.
		 */
		private void onThumbError(Throwable throwable) throws Exception {
			logger.info("uploadThumbToOss fail ==");
			markFailedUpload();
		}

		/**
		 * Synchronized on this task only. It records the failure in the shared state and starts
		 * the next queued task.
		 */
		private synchronized void markFailedUpload() {
			state.totalCount++;
			state.uploadedIds.add(recordId);
			runNextTask();
		}

		/**
		 * Records the thumbnail URL under this task's record id, counts the success, and starts
		 * the next queued task.
		 */
		private synchronized void markUploaded(String thumbUrl) {
			state.successCount++;
			state.thumbUrls.put(recordId, thumbUrl);
			runNextTask();
		}
	}

	/**
	 * Broadcasts an account update with code 5 so that subscribers refresh the displayed points.
	 */
	private void postAccountUpdate() {
		RxEvent event = new UpdateAccountEvent();
		event.code = 5;
		RxBus.getInstance().postObj(event);
	}

	/**
	 * Called when a task finishes. Cancelling its Future without interruption has no effect on
	 * code already running. If tasks remain, the next one is submitted. Otherwise the listener
	 * receives the state once and the queue and Future are cleared, so isTaskRunning turns false.
	 */
	private void runNextTask() {
		if (scheduledTask != null) {
			boolean cancel = scheduledTask.cancel(false);
			logger.info("scheduleTask ==" + cancel);
		}
		if (pendingQueue != null && pendingQueue.size() > 0) {
			UploadTask nextTask = pendingQueue.poll();
			if (nextTask != null) {
				scheduledTask = nextTask.submit();
			}
		} else {
			if (listener != null) {
				listener.onUploadFinished(state);
				listener = null;
			}
			pendingQueue = null;
			scheduledTask = null;
		}
	}

	/**
	 * An empty id list reaches runNextTask with an empty queue, so the listener is told at once,
	 * with zero counts.
	 */
	private void enqueueUploads(List<Long> idList, String gpxDir, String thumbDir, String language) {
		resetQueue();
		for (Long recordId : idList) {
			pendingQueue.add(new UploadTask(recordId, language, gpxDir, thumbDir));
		}
		runNextTask();
	}

	/**
	 * True from the first submit until the queue drains.
	 */
	boolean isTaskRunning() {
		return scheduledTask != null;
	}

	/**
	 * The listener must be set before enqueueing, because an empty id list finishes the batch
	 * during this call.
	 */
	void startUpload(List<Long> ids, String gpxDir, String thumbDir, String language, UploadListener listener) {
		this.listener = listener;
		enqueueUploads(ids, gpxDir, thumbDir, language);
	}

	/**
	 * Saves the file to the app's external files directory under "lushu/export" with the given
	 * name. Once saved, it is parsed into the point table.
	 */
	private void downloadGpxFile(long recordId, String url, String fileName, RecordCallback callback) {
		EasyHttp.downLoad(url)
				.savePath(ElnetroApp.appContext.getExternalFilesDir(null) + "/lushu/export")
				.saveName(fileName)
				.execute(new DownloadProgressCallBack<String>() {

					@Override
					public void onError(ApiException e) {
						if (callback != null) {
							callback.onFailure("");
						}
					}

					@Override
					public void update(long bytesRead, long contentLength, boolean done) {

					}

					@Override
					public void onStart() {
						logger.info("download start=========>");
					}

					@Override
					public void onComplete(String path) {
						logger.info("download onComplete path =" + path);
						handleRidingData(recordId, path, callback);
					}
				});
	}

	/**
	 * Sets one field from valueList[index], chosen by type code: 0 distance, 1 speed, 2 elevation,
	 * 3 cadence, 4 heart, 5 br, 6 hrv. A null list or a null entry leaves the field at its
	 * default. The index must be within the list, or get throws IndexOutOfBoundsException.
	 */
	private void setPointField(int index, List<String> valueList, int type, DBGPSBean gpsPoint) {
		if (valueList != null) {
			String value = valueList.get(index);
			if (value != null) {
				switch (type) {
					case 0: gpsPoint.distance = Double.parseDouble(value); break;
					case 1: gpsPoint.speed = Float.parseFloat(value); break;
					case 2: gpsPoint.elevation = Float.parseFloat(value); break;
					case 3: gpsPoint.cadence = Integer.parseInt(value); break;
					case 4: gpsPoint.heart = Integer.parseInt(value); break;
					case 5: gpsPoint.br = (int) Float.parseFloat(value); break;
					case 6: gpsPoint.hrv = (int) Float.parseFloat(value); break;
					default: break;
				}
			}
		}
	}

	/**
	 * The coordinate list sets the number of points, and each other list is read at the same
	 * index. With no coordinates, nothing is written.
	 */
	private void saveGpsPoints(long id, List<String> cadence, List<String> heartRate,
							   List<RecordPoint> coordinates, List<String> distances,
							   List<String> elevations, List<String> speed,
							   List<String> br, List<String> hrv) {
		if (coordinates == null || coordinates.size() <= 0) return;
		int coordinateSize = coordinates.size();
		String tableName = "gps_" + id;
		RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
		List<DBGPSBean> pointsToSave = new ArrayList<>();
		for (int i = 0; i < coordinateSize; i++) {
			RecordPoint coordinatePoint = coordinates.get(i);
			DBGPSBean gpsBean = new DBGPSBean();
			gpsBean.lat = coordinatePoint.getLat();
			gpsBean.lon = coordinatePoint.getLon();

			setPointField(i, distances, 0, gpsBean);
			setPointField(i, speed, 1, gpsBean);
			setPointField(i, elevations, 2, gpsBean);
			setPointField(i, cadence, 3, gpsBean);
			setPointField(i, heartRate, 4, gpsBean);
			setPointField(i, br, 5, gpsBean);
			setPointField(i, hrv, 6, gpsBean);
			pointsToSave.add(gpsBean);
		}
		if (pointsToSave.size() > 0) {
			dbManager.insertGpsList(pointsToSave, tableName);
			pointsToSave.clear();
		}
	}

	/**
	 * Reads Coords as a JSON array of segment texts, each itself an array of "lat,lon" strings as
	 * written by appendTrackPoints. Text that is not a bracketed array is wrapped first. Entries
	 * that do not split into exactly two parts are skipped. Returns null when Coords is null or
	 * has no segments.
	 */
	private List<RecordPoint> parseLatLngs(RecordData recordData) {
		String content = recordData.Coords;
		logger.debug("processLatLng===" + content);
		if (content != null) {
			List<String> latLngList;
			Type type = new TypeToken<List<String>>() {
			}.getType();
			String arrStr = !isJsonArray(content) ? JsonWrapUtils.toJsonArray(content) : content;
			latLngList = JsonUtils.fromJsonType(arrStr, type);
			int size = latLngList.size();
			if (size > 0) {
				Type itemType = new TypeToken<List<String>>() {
				}.getType();
				List<String> itemList;
				List<RecordPoint> recordLatLngs = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					String str = latLngList.get(i);
					itemList = JsonUtils.fromJsonType(str, itemType);
					for (String s : itemList) {
						String[] split = s.split(",");
						if (split.length == 2) {
							recordLatLngs.add(new RecordPoint(Double.parseDouble(split[0]), Double.parseDouble(split[1])));
						}
					}
				}
				return recordLatLngs;
			}
		}
		return null;
	}

	/**
	 * Flattens segment arrays into one list. For example, ["[1,2]","[3]"] gives "1","2","3". A
	 * first segment of "[]" means the metric is absent and returns null, as does null input or an
	 * empty outer array.
	 */
	private List<String> parseStringList(String jsonArr) {
		if (jsonArr != null) {
			String arrStr = isJsonArray(jsonArr) ? jsonArr : JsonWrapUtils.toJsonArray(jsonArr);
			Type type = new TypeToken<List<String>>() {
			}.getType();
			List<String> list = JsonUtils.fromJsonType(arrStr, type);
			if (list != null && list.size() > 0) {
				if ("[]".equals(list.get(0))) {
					return null;
				}
				List<String> finalList = new ArrayList<>();
				List<String> itemList;
				for (String s : list) {
					Type itemType = new TypeToken<List<String>>() {
					}.getType();
					itemList = JsonUtils.fromJsonType(s, itemType);
					if (itemList != null && itemList.size() > 0) {
						finalList.addAll(itemList);
					}
				}
				return finalList;
			}
		}
		return null;
	}

	/**
	 * Chooses the bucket name from the file kind and the debug build flag. The client is created
	 * once and afterwards only has its bucket switched.
	 */
	private void configureOssBucket(boolean isImage) {
		String gpxBucket = "";
		if (isImage) {
			if (Logger2.DEBUG) {
				gpxBucket = "";
			} else {
				gpxBucket = "";
			}
		} else {
			if (Logger2.DEBUG) {
				gpxBucket = "";
			} else {
				gpxBucket = "";
			}
		}
		if (ossUpload == null) {
			ossUpload = new OssUpload(gpxBucket);
		} else {
			ossUpload.setBucket(gpxBucket);
		}
	}

	/**
	 * Used when the record carries its metric arrays inline, with no file URL. Missing metrics
	 * parse to null and leave those point fields at their defaults.
	 */
	private void persistRecordData(long id, RecordData recordData, RecordCallback callback) {
		List<String> cadence = parseStringList(recordData.Candences);
		List<String> heartRate = parseStringList(recordData.HeartRates);
		List<RecordPoint> coordinates = parseLatLngs(recordData);
		List<String> distances = parseStringList(recordData.Distances);
		List<String> elevations = parseStringList(recordData.Elevations);
		List<String> speed = parseStringList(recordData.Speeds);

		List<String> br = parseStringList(recordData.RespiratoryRate);
		List<String> hrv = parseStringList(recordData.HRV);
		saveGpsPoints(id, cadence, heartRate, coordinates, distances, elevations, speed, br, hrv);
		if (callback != null) {
			callback.onSuccess(id);
		}
	}

	/**
	 * The HTTP callback only hands off the work. JSON parsing and database writes run on the IO
	 * executor.
	 */
	private void downloadJsonRecord(long recordId, String url, RecordCallback callback) {
		HttpClient client = HttpClient.getInstance();
		client.get(url).build().execute(new StringCallback() {
			@Override
			public void onFailure(Call call, Exception e, int id) {
				if (callback != null) {
					callback.onFailure("下载json数据 失败========>");
				}
			}

			@Override
			public void onResponse(String response, int id) {
				//save db
				AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
					@Override
					public void run() {
						RecordData recordData = JsonUtils.fromJson(response, RecordData.class);
						persistRecordData(recordId, recordData, callback);
					}
				});
			}
		});
	}

	/**
	 * start_date arrives in seconds and is stored in milliseconds. For example, 1000 becomes
	 * 1000000. Riding seconds are the duration minus the pause. uploaded is set to 1 because the
	 * record came from the server.
	 */
	private void fillRecordBean(long id, RecordData recordData, DBRidingRecordBean recordBean) {
		recordBean.userId = UserProfile.getInstance().getUserId();
		recordBean.server_id = (recordData.activity_id);
		recordBean.name = (recordData.activity_name);
		recordBean.start_time = (Long.parseLong(recordData.start_date) * 1000);
		recordBean.gpx_url = (recordData.gpx_url);
		recordBean.distance = (recordData.distance);
		recordBean.total_second = (recordData.time_consuming);
		recordBean.speed_ava = ((float) recordData.avg_speed);
		recordBean.avgCircle = (recordData.cadence);
		recordBean.elevation_up = ((float) recordData.elevation_high);
		recordBean.elevation_down = ((float) recordData.elevation_low);
		recordBean.calorie = ((float) recordData.calories);
		recordBean.speed_max = ((float) recordData.max_speed);
		recordBean.thumb_url = (recordData.ThumbURL);
		recordBean.uploaded = (1);
		recordBean.locType = (recordData.PosType);
		recordBean.riding_second = ((long) recordData.time_consuming - recordData.time_pause);
		recordBean.min_altitude = (recordData.elevation_min);
		recordBean.max_altitude = (recordData.elevation_max);
		recordBean.avgHeartRate = ((int) recordData.heart_rate_avg);
		recordBean.maxHeartRate = ((int) recordData.maxHeartRate);
		recordBean.valid = (recordData.isvalid);
		recordBean.id = (id);
		recordBean.ride_feelings = (recordData.ride_feelings);
	}

	/**
	 * The record row must be updated (a result above zero) before any points are loaded. Then a
	 * gpx_url triggers a file download; otherwise the inline arrays are stored.
	 */
	private void saveRecordToDb(long recordId, RecordData recordData, RecordCallback callback) {
		DBRidingRecordBean recordBean = new DBRidingRecordBean();
		fillRecordBean(recordId, recordData, recordBean);
		RidingDatabaseManager dbManager = RidingDatabaseManager.getInstance();
		if (dbManager.updateRecordWithId(recordBean, recordId) > 0) {
			String gpxUrl = recordData.gpx_url;
			if (!TextUtils.isEmpty(gpxUrl)) {
				generateGpxDownloadUrl(recordId, gpxUrl, callback);
			} else {
				persistRecordData(recordId, recordData, callback);
			}
		} else {
			if (callback != null) {
				callback.onFailure("数据库操作失败");
			}
		}
	}

	/**
	 * Requires a JSON object text, code 0 and non-null data. Each failing check reports its own
	 * message to the callback.
	 */
	private void parseRecordJson(long dataId, String json, RecordCallback callback) {
		if (!TextUtils.isEmpty(json) && json.startsWith("{") && json.endsWith("}")) {
			RecordNetResp recordNetResp = JsonUtils.fromJson(json, RecordNetResp.class);
			if (recordNetResp.code == 0) {
				RecordData recordData = recordNetResp.data;
				if (recordData != null) {
					saveRecordToDb(dataId, recordData, callback);
				} else {
					if (callback != null) {
						callback.onFailure("recordData == null");
					}
				}
			} else {
				if (callback != null) {
					callback.onFailure("data code != 0");
				}
			}
		} else {
			if (callback != null) {
				callback.onFailure("data error");
			}
		}
	}

	/**
	 * Sets the flag checked by the detail-download callbacks and cancels that request. Stages that
	 * have already started, such as presigning, file download and database writes, do not check
	 * the flag.
	 */
	public void cancelUpload() {
		cancelled = true;
		RidingRecordApi.getInstance().cancelDownloadRecordDetail();
	}

	/**
	 * Clears the cancel flag and requests the record detail. The flag is checked both before and
	 * after moving to the thread pool. If the version lookup throws, no request is made and the
	 * callback is never called.
	 */
	public void downloadRecordDetail(final long recordId, String recordName, final RecordCallback callback) {
		cancelled = false;
		try {
			String token = UserProfile.getInstance().getNetToken();
			String version = AndroidUtils.getAppVersionName(ElnetroApp.appContext);
			String deviceInfo = DeviceUtils.getDeviceId(ElnetroApp.appContext);
			RidingRecordApi.getInstance().downloadRecordDetail(recordName, 0, token, version, deviceInfo, new StringCallback() {
				@Override
				public void onFailure(Call call, Exception e, int id) {
					logger.info("downloadRecordDetail onError===");
					if (!cancelled) {
						if (callback != null) {
							callback.onFailure(e.getMessage());
						}
					}
				}

				@Override
				public void onResponse(final String response, int id) {
					//相关数据解析和处理
					if (cancelled) {
						return;
					}
					ThreadPools.getThreadPool().execute(new Runnable() {
						@Override
						public void run() {
							if (cancelled) {
								return;
							}
							parseRecordJson(recordId, response, callback);
						}
					});
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the user's total points from the server and broadcasts an account update. Nothing
	 * is sent without a token. A total of 0 and non-zero codes are only logged.
	 */
	public void acquireUserCredits() {
		String token = UserProfile.getInstance().getNetToken();
		if (TextUtils.isEmpty(token)) {
			logger.info("acquireUserCredits token is invalid");
			return;
		}
		try {
			String version = AppUtils.getVersionName(ElnetroApp.appContext);
			String device = DeviceUtils.getDeviceId(ElnetroApp.appContext);
			UserApi2.getInstance().getUserPoints(token, version, device, new StringCallback() {
				@Override
				public void onResponse(String response, int id) {
					logger.info("acquireUserCredits ==onResponse=" + response);
					if (!TextUtils.isEmpty(response) && response.startsWith("{") && response.endsWith("}")) {
						try {
							JSONObject object = new JSONObject(response);
							int code = object.getInt("code");
							if (code == 0) {
								JSONObject jsonObject = object.getJSONObject("data");
								int totalPoints = jsonObject.getInt("total");
								UserInfo userInfo = UserProfile.getInstance().getUserInfo();
								if (userInfo != null && totalPoints != 0) {
									userInfo.points = totalPoints;
									postAccountUpdate();
								}
								logger.info("acquireUserCredits ==totalPoints=" + totalPoints);
							} else {
								logger.info("acquireUserCredits ==code=" + code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(Call call, Exception e, int id) {
					logger.info("acquireUserCredits ===" + e.getMessage());
				}
			});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
