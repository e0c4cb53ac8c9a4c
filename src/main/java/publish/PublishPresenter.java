/*
 * Publishes a community post from a list of local media paths and a text, and reports progress to
 * a PublishView. The constructor starts a location service and a network listener, and the
 * presenter keeps the first valid latitude/longitude fix to attach to each post. With batch upload
 * on, publish saves a PostEntity locally and then uploads it at once or queues it through
 * PostUploadManager. Otherwise it joins an STS credential response with compressed image paths,
 * uploads each file to OSS synchronously, and sends the uploaded URLs with their sizes as the post
 * content. All subscriptions share one CompositeDisposable that detachView disposes.
 */
package publish;

import app.net.base.RetrofitClient;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import app.community.request.PostRequest2;

import com.alibaba.oss.OssModel;
import com.alibaba.oss.OssUpload;
import com.alibaba.oss.StsAuth;
import com.alibaba.oss.utils.OssUtil;
import com.melvivan.application.ElnetroApp;
import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.location.baiduLocation.AppLocationListener;
import com.melvivan.location.baiduLocation.BaiduLocationService;
import com.melvivan.location.bean.AppLocationBean;
import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.PublishParams;
import com.melvivan.module.community.data.PublishReqData;
import com.melvivan.module.community.data.StsModel;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.topic.model.SourcePlatformType;
import com.melvivan.module.community.manager.PostUploadManager;
import com.melvivan.module.community.manager.CommunityDaoProvider;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import app.media.VideoFrameExtractor;
import io.reactivex.functions.Consumer;
import app.badge.AnalyticsEvents;
import app.user.UserProfile;
import app.util3.AppUtils;
import app.util3.BitmapUtils;
import app.util3.DeviceUtils;
import app.util3.ImageFileUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;
import util.NetworkUtils;

import offlinemap.repo.OfflineMapRepository;
import entity.PostEntity;
import app.community.repository.FeaturedRepository;
import mvp.BasePresenter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PublishPresenter extends BasePresenter<PublishView>
        implements AppLocationListener, NetworkStatus.StatusListener {
    private Logger2 logger = new Logger2("PublishPresenter");

    private final FeaturedRepository apiClient;
    private final OssUpload ossClient;
    /**
     * Holds the subscriptions started by publish and savePublishRecord; detachView disposes it,
     * and RxJava then disposes anything added later as soon as it is added.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private final BaiduLocationService locationService;

    /*
     * 经纬度
     */
    private double longitude;
    /**
     * Both coordinates stay 0 until onReceiveLocation accepts a fix, so a post created before then
     * carries 0, 0.
     */
    private double latitude;
    /**
     * Starts true and nothing here changes it, so publish takes the local-save path; the direct
     * OSS path runs only when this is false.
     */
    private boolean useBatchUpload = true;
    /**
     * Post store used both to save a new PostEntity and to read it back by its path JSON and user
     * id.
     */
    private OfflineMapRepository publishManager;

    public PublishPresenter() {
        this.publishManager = CommunityDaoProvider.getDao(ElnetroApp.appContext);
        apiClient = new FeaturedRepository(RetrofitClient.getInstance());

        locationService = BaiduLocationService.getInstance(ElnetroApp.appContext);
        locationService.registerListener(this);
        // Location requests begin as soon as the presenter is built; onReceiveLocation stops the
        // service after the first usable fix.
        locationService.start();

        NetworkStatus.getInstance().addListener(this);
        // Debug builds upload to the test bucket and other builds to the production bucket, fixed
        // for this presenter's lifetime.
        String bucket = Logger2.DEBUG ? "bbs-source-test" : "bbs-source";
        ossClient = new OssUpload(bucket);
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected() {
        // A retry is needed only while a coordinate is still 0: if either latitude or longitude is
        // 0 the service restarts on reconnect, otherwise the stored fix is kept.
        if (latitude != 0 && longitude != 0) {
            return;
        }
        locationService.start();
    }

    @Override
    public void detachView() {
        // Undoes the two registrations made in the constructor, then cancels pending work before
        // the base class drops the view.
        locationService.unregisterListener(this);
        NetworkStatus.getInstance().removeListener(this);
        disposables.dispose();
        super.detachView();
    }


    /**
     * The outcome is reported later through the view, not returned.
     */
    public void publish(List<String> fileList, String content, PostTypeEnum type) {
        if (useBatchUpload) {
            PostEntity entity = new PostEntity();
            // The path list is stored as JSON; savePublishRecord later uses this exact string plus
            // the user id to find the row again, so both must match between save and lookup.
            entity.localFilePath = JsonUtils.toJson(fileList);
            entity.intro = content;
            entity.postType = type.getRawValue();
            // Seconds since the epoch, the same unit buildPublishRequest sends as createTime.
            entity.createTime = System.currentTimeMillis() / 1000;
            entity.userId = UserProfile.getInstance().getUserId();
            entity.lat = latitude;
            entity.lng = longitude;

            // The insert runs on the io scheduler and its completion is handled on the main
            // thread, where onRecordSaved starts the upload step; an insert error goes to
            // onPublishFailure.
            disposables.add(publishManager.savePost(entity)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> onRecordSaved(entity), e -> onPublishFailure(e)));
            return;
        }
        // The STS response and the compressed path list are produced independently and joined into
        // PublishParams; uploadImages runs only once both exist, and an exception anywhere in the
        // chain reaches onPublishException.
        disposables.add(Single.fromObservable(fetchStsModel())
                .zipWith(Single.fromCallable(() -> compressImages(type, fileList)), PublishParams::new)
                .flatMap(params -> uploadImages(type, content, params))
                .compose(new GenericSchedulersSingleTransformer<>())
                .doOnSubscribe(disposable -> onPublishStarted(disposable))
                .subscribe(resp -> onPublishResult(resp), e -> onPublishException(e)));
    }


    /**
     * Returns the server's publish response, or a default HttpResp when the STS response failed,
     * carried no data, or no file uploaded. Example: of three images, if one upload returns -2,
     * the post is sent with the two that succeeded and the failure is only logged to analytics.
     */
    private SingleSource<HttpResp> uploadImages(final PostTypeEnum type, final String content, PublishParams params) throws Exception {
        if (params.mStsModelHttpResp.isSuccessful()) {
            StsModel data = params.mStsModelHttpResp.getData();
            if (data != null) {
                logger.debug("data=" + data);
                // The credentials are cached so the next fetchStsModel call can skip the token
                // request, and the OSS client is initialised with them before any upload.
                StsAuth.getInstance().setStsModel(data);
                ossClient.initOssClient(data);

                List<String> fileList = params.fileList;
                final List<OssModel> ossModelList = new ArrayList<>(fileList.size());
                for (String filePath : fileList) {
                    OssModel ossModel = new OssModel();
                    ossModel.srcFilePath = filePath;
                    // Only PIC and VIDEO get a remote path; any other type leaves uploadFilePath
                    // unset.
                    switch (type) {
                        case PIC:
                            ossModel.uploadFilePath = OssUtil.getImagePathSegment()
                                    + OssUtil.getFileName(filePath);
                            break;
                        case VIDEO:
                            ossModel.uploadFilePath = OssUtil.getVideoPathSegment()
                                    + OssUtil.getFileName(filePath);
                            break;
                    }
                    ossModelList.add(ossModel);
                }
                logger.debug("ossModelList=" + ossModelList);

                final List<OssModel> resultList = new ArrayList<>(ossModelList.size());
                for (OssModel ossModel : ossModelList) {
                    // Each upload blocks until done, and files go one after another in list order;
                    // 0 is success, -2 and -1 are logged as network and server failures, and any
                    // other status drops the file silently.
                    int status = ossClient.syncPutObject(ossModel.uploadFilePath, ossModel.srcFilePath);
                    switch (status) {
                        case 0:
                            resultList.add(ossModel);
                            break;
                        case -2:
                            AnalyticsEvents.logPublishFail(ElnetroApp.appContext, "上传oos,网络异常");
                            break;
                        case -1:
                            AnalyticsEvents.logPublishFail(ElnetroApp.appContext, "上传oos,服务器异常");
                            break;
                    }

                }
                logger.debug("resultList=" + resultList);

                // An empty result list skips the publish request and falls through to the default
                // response below.
                if (resultList.size() > 0) {
                    List<PublishReqData> publishReqDataList = new ArrayList<>(resultList.size());
                    for (OssModel resultModel : resultList) {
                        PublishReqData reqData = new PublishReqData();
                        reqData.setUrl(resultModel.uploadFilePath);
                        if (PostTypeEnum.PIC == type) {
                            Point point = BitmapUtils.getImageSize(resultModel.srcFilePath);
                            reqData.setWidth(point.x);
                            reqData.setHeight(point.y);
                        } else if (PostTypeEnum.VIDEO == type) {
                            VideoFrameExtractor extractor = new VideoFrameExtractor(resultModel.srcFilePath);
                            try {
                                // Width and height come from the frame at 2000L; the extractor is
                                // released in finally even if reading the frame or duration
                                // throws.
                                Point point = extractor.getFrameSizeAt(2000L);
                                reqData.setWidth(point.x);
                                reqData.setHeight(point.y);
                                String durationStr = extractor.getDuration();
                                // Duration is set only when the string is all digits, so a null,
                                // empty or non-numeric value leaves it unset instead of reaching
                                // parseInt.
                                if (!TextUtils.isEmpty(durationStr) && durationStr.matches("\\d+")) {
                                    reqData.setDuration(Integer.parseInt(durationStr));
                                }
                            } finally {
                                extractor.release();
                            }
                        }

                        File file = new File(resultModel.srcFilePath);
                        // Size is the local source file's byte length and stays unset if the file
                        // no longer exists.
                        if (file.exists()) {
                            reqData.setSize(file.length());
                            logger.debug("Size ==" + reqData.getSize());
                        }
                        publishReqDataList.add(reqData);
                    }
                    String contentJson = JsonUtils.toJson(publishReqDataList);
                    logger.debug("content=" + contentJson);
                    // The JSON array of URL, dimension and size entries becomes the request
                    // content, while the user's text goes in as the intro.
                    return Single.fromObservable(buildPublishRequest(contentJson, content, type));
                }
            }
        }
        return Single.just(new HttpResp<>());
    }


    /**
     * The topic argument fills the intro and content holds the uploaded-media JSON; location is
     * sent as longitude then latitude as decimal strings, and createTime in seconds.
     */
    private Observable<HttpResp> buildPublishRequest(final String content, final String topic, final PostTypeEnum type) {
        PostRequest2 publishRequest = apiClient.createPublishRequest();
        publishRequest.setIntro(topic)
                .setLocation(String.valueOf(longitude), String.valueOf(latitude))
                .setPostType(type)
                .setDeviceName(AppUtils.getDeviceName())
                .setSourcePlatform(SourcePlatformType.ELNETRO_RIDING)
                .setContent(content)
                .setCreateTime(System.currentTimeMillis() / 1000)
                .setDeviceId(DeviceUtils.getDeviceId(ElnetroApp.appContext))
                .setToken(UserProfile.getInstance().getNetToken());
        return publishRequest.publishTopic();
    }


    /**
     * Emits one STS response: a cached model is wrapped in a response with code 0 so uploadImages
     * can use it without a network call; only when nothing is cached is the OSS client reset and a
     * new token requested.
     */
    private Observable<HttpResp<StsModel>> fetchStsModel() {
        StsModel stsModelCache = StsAuth.getInstance().getStsModel();
        if (stsModelCache != null) {
            logger.debug("取缓存---------");
            HttpResp<StsModel> stsModelHttpResp = new HttpResp<>();
            stsModelHttpResp.setCode(0);
            stsModelHttpResp.setData(stsModelCache);
            return Observable.just(stsModelHttpResp);
        }
        ossClient.restOssClient();
        return apiClient.createStsRequest().fetchStsToken();
    }

    /**
     * Reads the saved post back, then, if the device is online, uploads it at once when
     * PostUploadManager is idle or queues it behind the running upload. The view reports success
     * either way, offline included, with the stored postId and postType; a lookup error shows the
     * error state.
     */
    private void savePublishRecord(String fileList, String userId) {
        disposables.add(Single.fromCallable(new Callable<PostEntity>() {
            @Override
            public PostEntity call() throws Exception {
                return publishManager.findPostByLocFilePath(fileList, userId);
            }
        })
                .compose(new GenericSchedulersSingleTransformer<PostEntity>())
                .subscribe(new Consumer<PostEntity>() {
                    @Override
                    public void accept(PostEntity entity) throws Exception {
                        if (NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
                            //可以上传到oss
                            PostUploadManager uploadManager = PostUploadManager.getInstance();
                            if (!uploadManager.isUploading()) {
                                //如果没有队列任务，直接上传
                                uploadManager.uploadSingle(entity);
                            } else {
                                //如果队列在上传中或者上传队列中有任务，就加入队列
                                uploadManager.enqueue(entity);
                            }
                        }
                        getView().showPublishSuccess(entity.postId, entity.postType);
                    }
                }, e -> onPublishError(e)));
    }

    private void onPublishError(Throwable e) throws Exception {
        getView().showPublishError();
    }

    /**
     * On the direct path success passes -1 and an empty string, since no local post row exists; a
     * failed response logs its code to analytics. Nothing is shown once the view has detached.
     */
    private void onPublishResult(HttpResp resp) throws Exception {
        if (isViewAttached()) {
            if (resp.isSuccessful()) {
                getView().showPublishSuccess(-1, "");
            } else {
                getView().showPublishError();
                AnalyticsEvents.logPublishFail(ElnetroApp.appContext, resp.getCode() + "");
            }
        }
    }

    /**
     * Logs the exception message as the failure reason, then shows the error only if a view is
     * still attached.
     */
    private void onPublishException(Throwable e) throws Exception {
        e.printStackTrace();
        AnalyticsEvents.logPublishFail(ElnetroApp.appContext, e.getMessage());
        if (isViewAttached()) {
            getView().showPublishError();
        }

    }

    /**
     * Runs on the main thread after the insert completes.
     */
    private void onRecordSaved(PostEntity entity) throws Exception {
        savePublishRecord(entity.localFilePath, entity.userId);
    }

    private void onPublishFailure(Throwable e) throws Exception {
        getView().showPublishError();
    }

    /**
     * Called on subscription, before the STS request or compression runs, so the view can show
     * progress.
     */
    private void onPublishStarted(Disposable disposable) throws Exception {
        if (isViewAttached()) {
            getView().showPublishStarted();
        }
    }

    /**
     * Returns one path per input in the same order, and videos pass through unchanged. An image of
     * at least 1 MiB (1048576 bytes) is decoded downsampled and re-encoded as JPEG at quality 95
     * into a share-directory file. Example: a 3 MB photo yields the new file's path, while a 500
     * KB photo, or one whose decode or write throws, keeps its source path.
     */
    private List<String> compressImages(PostTypeEnum type, List<String> imageList) throws Exception {
        if (type == PostTypeEnum.VIDEO) {
            //如果是视频，直接返回
            return imageList;
        }
        int size = imageList.size();
        List<String> imagePathList;
        imagePathList = new ArrayList<>(size);
        ActivityManager am = (ActivityManager) ElnetroApp.appContext.getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (am != null)
            am.getMemoryInfo(memoryInfo);

        File file = null;
        String srcFilePath;
        for (int i = 0; i < size; i++) {
            srcFilePath = imageList.get(i);

            boolean success = false;
            long srcLength = new File(srcFilePath).length();
            if (srcLength >= 1024 * 1024) {
                logger.debug("compressBitmap process===========");
                file = ImageFileUtils.getShareDirFile(ElnetroApp.appContext);
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;//先设置成true ，不去解析bitmap对象。只获取bitmap对象的高宽
                    BitmapFactory.decodeFile(srcFilePath, options);
                    int maxBitmapSize = BitmapLoadUtils.calculateMaxBitmapSize(ElnetroApp.appContext);
                    // The sample size is chosen from the bounds read above and the device's
                    // maximum bitmap size, so the full decode below is scaled down.
                    options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, maxBitmapSize, maxBitmapSize);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(srcFilePath, options);
                    try (FileOutputStream out = new FileOutputStream(file.getAbsolutePath())) {
                        success = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                } catch (Throwable e) {
                }
            }
            // success is reset each iteration, so file is used only when this iteration wrote it.
            if (success) {
                imagePathList.add(file.getAbsolutePath());
            } else {
                imagePathList.add(srcFilePath);
            }
        }
        return imagePathList;
    }

    /**
     * Restarts location updates, for example to get a fresh fix after one was stored and the
     * service stopped.
     */
    public void startLocation() {
        if (locationService != null) {
            locationService.start();
        }
    }

    @Override
    public void onReceiveLocation(AppLocationBean location) {
        // Fixes with both coordinates 0.0 or both Double.MIN_VALUE are ignored and the service
        // keeps running; the first other fix is stored and stops updates.
        if ((location.getLatitude() == 0.0D && location.getLongitude() == 0.0D) || (location
                .getLatitude() == Double.MIN_VALUE && location.getLongitude() == Double.MIN_VALUE)) {
            return;
        }
        logger.debug("onReceiveLocation ==" + location.getLatitude() + "; lon ==" + location.getLongitude());
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        locationService.stop();
    }
}
