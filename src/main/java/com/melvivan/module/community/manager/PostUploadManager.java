/*
 * Uploads saved local posts one at a time: each post's media files go to object storage, and the
 * post is then published through an HTTP request. startUpload loads the current user's posts from
 * the DAO, and uploadSingle wraps a single post; both pass through subscribeUpload, which sets the
 * uploading flag and hands the list to enqueueItems to fill pendingQueue. handleNext polls
 * currentItem and either runs uploadToOss, then buildPublishContent and onFileUploaded, or goes
 * straight to publishPost when uploadedPath is already set; the callbacks loop back into
 * handleNext. Posts that succeed have their record deleted, posts that fail are saved with
 * uploadState -1, and each finished post is announced as a completion event on the live-data bus.
 * currentItem, pendingQueue and the uploading flag are shared by all of these callbacks.
 */
package com.melvivan.module.community.manager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.oss.OssModel;
import com.alibaba.oss.OssUpload;
import com.alibaba.oss.StsAuth;
import com.alibaba.oss.utils.OssUtil;
import com.google.gson.reflect.TypeToken;
import com.melvivan.application.ElnetroApp;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.PublishParams;
import com.melvivan.module.community.data.PublishReqData;
import com.melvivan.module.community.data.StsModel;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;
import com.melvivan.module.community.http.topic.model.SourcePlatformType;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.event.VideoOperationEvent;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import app.user.UserProfile;
import app.net.base.RetrofitClient;
import app.community.request.PostRequest2;
import app.community.repository.FeaturedRepository;
import app.media.VideoFrameExtractor;
import app.badge.AnalyticsEvents;
import app.util3.ImageFileUtils;
import app.util3.BitmapUtils;
import app.util3.DeviceUtils;
import app.util3.AppUtils;
import app.util3.JsonUtils;
import app.util3.Logger2;
import entity.PostEntity;
import offlinemap.repo.OfflineMapRepository;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PostUploadManager {
    /**
     * Set by subscribeUpload and cleared only when handleNext finds the queue empty, when the
     * loaded list is empty, or when loading fails; subscribeUpload and enqueue read it so that a
     * second run does not start.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    private final Logger2 logger = new Logger2("PostUploadKit");
    private OfflineMapRepository postDao;
    private OssUpload ossUpload;
    /**
     * The post being processed. handleNext replaces it with the next polled item, and the upload
     * and publish callbacks read and update its fields.
     */
    private @Nullable
    PostEntity currentItem;
    /**
     * Created lazily by enqueueItems; every method here that touches it holds the
     * PostUploadManager.class lock.
     */
    private LinkedList<PostEntity> pendingQueue;
    private io.reactivex.disposables.Disposable uploadDisposable;
    //当前正在上传的帖子id
    private int currentId = -1;

    private PostUploadManager() {
    }

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, and class
     * initialization runs only once, so a single instance is created.
     */
    private static final class InstanceHolder {
        private static final PostUploadManager instance = new PostUploadManager();

        static PostUploadManager getInstance() {
            return instance;
        }
    }

    @NonNull
    public static PostUploadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Replaces whatever is queued with itemList and starts the loop with handleNext; an empty list
     * ends the run at once by clearing the uploading flag. For example, when startUpload loads
     * three posts, all three are queued and handleNext takes the first.
     */
    private void enqueueItems(@NonNull List<PostEntity> itemList) throws Exception {
        disposeUpload();
        logger.debug("upload====>" + itemList.size());
        if (itemList.size() > 0) {
            synchronized (PostUploadManager.class) {
                // The queue is cleared rather than appended to, so a reload drops items that
                // enqueue added earlier.
                if (pendingQueue == null) pendingQueue = new LinkedList<>();
                else pendingQueue.clear();
                pendingQueue.addAll(itemList);
            }
            handleNext();
        } else {
            logger.info("当前数据库没有未上传的数据==========>");
            uploading.set(false);
        }
    }

    @SuppressLint("CheckResult")
    private void onUnuploadedLoadError(Throwable throwable) throws Exception {
        disposeUpload();
        uploading.set(false);
        logger.info("获取未上传的帖子数据失败==========>");
    }

    @Nullable
    public PostEntity pollNext() {
        synchronized (PostUploadManager.class) {
            if (null == pendingQueue) return null;

            return pendingQueue.pollFirst();
        }
    }

    /**
     * Does nothing when there is no user id. Otherwise it loads that user's posts, passing state 2
     * (the value onPublishResponse assigns on success) to listPostsExcludingState.
     */
    public void startUpload() {
        final String userId = UserProfile.getInstance().getUserId();
        logger.debug("startUpload====>" + userId);
        if (TextUtils.isEmpty(userId)) return;

        initDao();
        subscribeUpload(postDao.listPostsExcludingState(2, userId));
    }

    /**
     * Runs the pipeline for this one post; subscribeUpload ignores the call while a run is active.
     */
    public void uploadSingle(@NonNull PostEntity item) {
        initDao();
        @SuppressLint("RxSubscribeOnError")
        List<PostEntity> itemList = new ArrayList<>(1);
        itemList.add(item);
        subscribeUpload(Observable.just(itemList));
    }

    /**
     * While a run is active and has a current post, the item is appended and a later handleNext
     * picks it up. When no run is active, uploadSingle starts one for this item, and enqueueItems
     * replaces the queue contents, so the post is not queued twice.
     */
    public void enqueue(@NonNull PostEntity item) {
        synchronized (PostUploadManager.class) {
            if (null != currentItem && null != pendingQueue) {
                pendingQueue.addLast(item);
            }
        }

        if (!isUploading()) {
            uploadSingle(item);
        }
    }

    public boolean isUploading() {
        return uploading.get();
    }

    @SuppressLint("CheckResult")
    private void subscribeUpload(@NonNull Observable<List<PostEntity>> observable) {
        if (uploading.get()) return;

        uploading.set(true);
        logger.debug("upload====>");

        disposeUpload();
        uploadDisposable = observable
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(this::enqueueItems,
                this::onUnuploadedLoadError);
    }

    private void disposeUpload() {
        // Disposing and then nulling the reference makes a repeated call do nothing.
        if (null != uploadDisposable) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
    }

    private void initDao() {
        // Creates the DAO once. startUpload and uploadSingle call this before subscribing, and
        // saveItemState and deleteRecord skip their writes while the DAO is still null.
        if (null == postDao) postDao = CommunityDaoProvider.getDao(ElnetroApp.sAppContext);
    }

    @SuppressLint("CheckResult")
    private void uploadToOss(@NonNull final List<String> paths) {
        PostTypeEnum postType = null;
        PostTypeEnum[] postTypes = PostTypeEnum.values();
        // Matches the stored raw postType against each enum value; if nothing matches, postType
        // stays null.
        for (PostTypeEnum item : postTypes) {
            if (item.getRawValue().equals(currentItem.postType)) {
                postType = item;
                break;
            }
        }
        final PostTypeEnum finalPostType = postType;
        Single
            .fromObservable(fetchStsModel())
            .zipWith(Single.fromCallable(new Callable<List<String>>() {
                @SuppressLint("CheckResult")
                @Override
                public List<String> call() {
                    // 如果是视频直接发送出去  图片压缩之后再发送
                    if (currentItem.postType.equals(PostTypeEnum.VIDEO.getRawValue())) {
                        return paths;
                    } else {
                        int size = paths.size();
                        List<String> itemNewList = new ArrayList<>(size);
                        ActivityManager am = (ActivityManager) ElnetroApp.sAppContext.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        if (am != null) {
                            am.getMemoryInfo(memoryInfo);
                        }
                        for (int i = 0; i < size; i++) {
                            String path = paths.get(i);
                            boolean isSuccess = false;
                            File file = new File(path);
                            File newFile = null;
                            //1M以上的图片压缩
                            if (file.length() >= 1048576L) {
                                // For example, a 3 MB photo is decoded at a reduced scale and
                                // saved again as JPEG at quality 95 into a share-directory file,
                                // while a 500 KB photo keeps its original path.
                                logger.debug("compressBitmap process===========");
                                newFile = ImageFileUtils.getShareDirFile(ElnetroApp.sAppContext);
                                try {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // The first pass reads only the image bounds, so inSampleSize
                                    // can be worked out from the width and height before any
                                    // pixels are allocated.
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(path, options);
                                    long maxSize = BitmapLoadUtils.calculateMaxBitmapSize(ElnetroApp.sAppContext);
                                    // The target width and height are both the single maxSize
                                    // value that BitmapLoadUtils derives from the context.
                                    options.inSampleSize = BitmapLoadUtils.calculateInSampleSize(options, (int) maxSize, (int) maxSize);
                                    options.inJustDecodeBounds = false;
                                    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                                    try (FileOutputStream out = new FileOutputStream(newFile.getAbsolutePath())) {
                                        isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
                                    }
                                } catch (Throwable tr) {
                                    // Any failure, including decodeFile returning null and
                                    // compress then throwing, leaves isSuccess false, so the
                                    // original path is uploaded instead.
                                    isSuccess = false;
                                }
                            }
                            // The output keeps the input's order and length: each input path
                            // yields either its compressed copy or its original path.
                            if (isSuccess) {
                                itemNewList.add(newFile.getAbsolutePath());
                            } else {
                                itemNewList.add(path);
                            }
                        }
                        return itemNewList;
                    }
                }
            }), PublishParams::new)
            .flatMap(params -> buildPublishContent(finalPostType, params))
            .compose(new GenericSchedulersSingleTransformer<>())
            .subscribe(this::onFileUploaded, this::onUploadError);
    }

    /**
     * Runs inside the flatMap after the zip. When the credential response is successful and has
     * data, it caches the credentials in StsAuth, re-initializes the client, uploads each file
     * synchronously and serializes one PublishReqData per uploaded file to JSON. A failed
     * response, null data or no uploaded file yields an empty string instead.
     */
    private SingleSource<String> buildPublishContent(PostTypeEnum type, PublishParams params) throws Exception {
        if (params.mStsModelHttpResp.isSuccessful()) {
            StsModel stsModel = params.mStsModelHttpResp.getData();
            if (null != stsModel) {
                logger.debug("data=" + stsModel);
                StsAuth.getInstance().setStsModel(stsModel);
                ossUpload.initOssClient(stsModel);
                //resultList成功上传的文件
                List<PublishReqData> dataList;
                int size = params.fileList.size();
                //ossModelList 需要上传oss的文件
                List<OssModel> ossModelList = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    OssModel ossModel = new OssModel();
                    String filePath = params.fileList.get(i);
                    ossModel.srcFilePath = filePath;

                    // Only PIC and VIDEO assign uploadFilePath; for any other type the field keeps
                    // the value OssModel starts with.
                    switch (type) {
                        case PIC:
                            //图片
                            ossModel.uploadFilePath = OssUtil.getImagePathSegment() + OssUtil.getFileName(filePath);
                            break;
                        case VIDEO:
                            //视频
                            ossModel.uploadFilePath = OssUtil.getVideoPathSegment() + OssUtil.getFileName(filePath);
                            break;
                    }
                    ossModelList.add(ossModel);
                }
                logger.debug("ossModelList=" + ossModelList);
                List<OssModel> resultList = new ArrayList<>(size);
                for (OssModel model : ossModelList) {
                    // Uploads run one after another on the calling thread. Code 0 keeps the model,
                    // -1 and -2 each log a publish-failure analytics event, and any other code
                    // drops the file without a log.
                    int resultCode = ossUpload.syncPutObject(model.uploadFilePath, model.srcFilePath);
                    //上传文件
                    switch (resultCode) {
                        case 0:
                            //成功
                            resultList.add(model);
                            break;
                        case -1:
                            //服务器异常
                            AnalyticsEvents.logPublishFail(ElnetroApp.sAppContext, "上传oos,服务器异常");
                            break;
                        case -2:
                            //网络异常
                            AnalyticsEvents.logPublishFail(ElnetroApp.sAppContext, "上传oos,网络异常");
                            break;
                    }
                }
                logger.debug("resultList=" + resultList);
                // Partial success still publishes: with three files of which one fails to upload,
                // the content lists the two that succeeded.
                if (resultList.size() > 0) {
                    //至少上传成功一个文件
                    dataList = new ArrayList<>(resultList.size());
                    for (OssModel model : resultList) {
                        PublishReqData data = new PublishReqData();
                        // The URL recorded is the remote object path, not the local path.
                        data.setUrl(model.uploadFilePath);
                        if (PostTypeEnum.PIC == type) {
                            // Width and height are read from the source file, which is the
                            // compressed copy whenever compression succeeded.
                            Point mediaSize = BitmapUtils.getImageSize(model.srcFilePath);
                            data.setWidth(mediaSize.x);
                            data.setHeight(mediaSize.y);
                        } else if (PostTypeEnum.VIDEO == type) {
                            VideoFrameExtractor extractor = new VideoFrameExtractor(model.srcFilePath);
                            try {
                                // The frame size is read at position 2000L, and release runs in
                                // finally so the extractor is freed even if a read throws.
                                Point mediaSize = extractor.getFrameSizeAt(2000L);
                                data.setWidth(mediaSize.x);
                                data.setHeight(mediaSize.y);
                                String duration = extractor.getDuration();
                                // Only an all-digit duration string is used: "15000" becomes
                                // 15000, while "15.5" or an empty string leaves the duration
                                // unset. A digit string too long for int makes parseInt throw, and
                                // that error ends in onUploadError.
                                if (!TextUtils.isEmpty(duration) && duration.matches("\\d+")) {
                                    data.setDuration(Integer.parseInt(duration));
                                }
                            } finally {
                                extractor.release();
                            }
                        }
                        File srcFile = new File(model.srcFilePath);
                        // The size is set only when the file still exists; otherwise the field
                        // keeps its default.
                        if (srcFile.exists()) {
                            data.setSize(srcFile.length());
                            logger.debug("Size ==" + data.getSize());
                        }
                        dataList.add(data);
                    }
                    String content = JsonUtils.toJson(dataList);
                    logger.debug("content=" + content);
                    return Single.just(content);
                }
            }
        }
        return Single.just("");
    }

    private void onFileUploaded(String content) throws Exception {
        // Empty content means the credentials failed or no file uploaded, so the post is marked
        // failed, saved, and the loop moves on without publishing.
        if (TextUtils.isEmpty(content)) {
            currentItem.uploadState = -1;
            saveItemState(currentItem);
            handleNext();
        } else {
            publishPost(content);
        }
    }

    private void onUploadError(Throwable throwable) throws Exception {
        // Errors from fetching credentials, compressing, uploading or building the JSON all arrive
        // here and mark the post failed without publishing it.
        currentItem.uploadState = -1;
        saveItemState(currentItem);
        handleNext();
    }

    /**
     * The central step of the loop. It first announces the result of the post just finished, then
     * polls the next one. A post with none of its files on disk is deleted and skipped; a post
     * whose uploadedPath is already set is published directly; any other post has its files sent
     * through uploadToOss. An empty queue ends the run.
     */
    private void handleNext() {
        if (null != currentItem) {
            // uploadState 2 is the success value set by onPublishResponse; any other state is
            // reported as a failure. On the first call currentItem is null, so no event is sent.
            postOperationEvent(currentItem.uploadState == 2);
        }
        currentItem = pollNext();
        logger.info("handleNext==========>" + currentItem);
        PostEntity tempItem = currentItem;
        if (tempItem != null) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // localFilePath is parsed as a JSON array of path strings. Empty entries and paths
            // that no longer exist are dropped, so ["/a.jpg", "", "/gone.jpg"] keeps only /a.jpg
            // when that file exists.
            List<String> filesList = JsonUtils.fromJson(tempItem.localFilePath, type);
            // This is only a capacity hint; more than five valid paths are all kept.
            int maxSize = 5;
            List<String> validFilePath = new ArrayList<>(maxSize);
            for (String str : filesList) {
                if (!TextUtils.isEmpty(str)) {
                    File srcFile = new File(str);
                    if (srcFile.exists()) {
                        validFilePath.add(str);
                    }
                }
            }
            if (validFilePath.size() == 0) {
                logger.info("handleNext 当前文件不存在，删除数据==========>" + currentItem);
                // The delete finishes asynchronously and skipCurrent then continues the loop;
                // returning here keeps this call from also uploading.
                postDao.deletePostById(currentItem.postId)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(this::skipCurrent);
                return;
            }

            currentId = tempItem.postId;

            // uploadedPath holds the JSON content that saveFailedState stored after a failed
            // publish, so a retry publishes that content without uploading the files again.
            if (TextUtils.isEmpty(tempItem.uploadedPath)) {
                logger.info("handleNext uploadToOSS，validFilePath==========>" + validFilePath);
                uploadToOss(validFilePath);
            } else {
                logger.info("视频文件和封面图已上传到云服务器 ===");
                publishPost(currentItem.uploadedPath);
            }
        } else {
            logger.info("当前所有帖子处理完成===");
            uploading.set(false);
        }
    }

    private void skipCurrent() throws Exception {
        // The skipped post is marked failed in memory only, so handleNext reports a failure event
        // for it.
        currentItem.uploadState = -1;
        handleNext();
    }

    private void postOperationEvent(boolean isUploadSuccess) {
        // Sends the completion event, keyed by the local postId, on the video_operation_event live
        // data; postValue allows this to be called off the main thread.
        VideoOperationEvent event = new VideoOperationEvent();
        event.type = VideoOperationEvent.VIDEO_UPLOAD_COMPLETE_EVENT;
        event.success = isUploadSuccess;
        event.mLocalVideoId = currentItem.postId;
        LiveDataBus.getInstance().getLiveData("video_operation_event").postValue(event);
        resetCurrentId();
    }

    private void resetCurrentId() {
        currentId = -1;
    }

    @SuppressLint("CheckResult")
    private void publishPost(String content) {
        if (currentItem == null) return;
        PostTypeEnum postType = null;
        PostTypeEnum[] postTypes = PostTypeEnum.values();
        for (PostTypeEnum item : postTypes) {
            if (item.getRawValue().equals(currentItem.postType)) {
                postType = item;
                break;
            }
        }
        Single.fromObservable(buildPublishRequest(content, currentItem.intro, postType))
            .compose(new GenericSchedulersSingleTransformer<>())
            .subscribe(httpResp -> onPublishResponse(content, httpResp),
                throwable -> onPublishError(content, throwable));
    }

    private void onPublishError(String content, Throwable throwable) throws Exception {
        // A request error keeps the content and marks the post failed, the same as an unsuccessful
        // response.
        saveFailedState(content);
        handleNext();
    }

    private void onPublishResponse(String content, HttpResp httpResp) throws Exception {
        // On success the post is set to state 2 and its database record is deleted, so the next
        // handleNext reports success. An unsuccessful response saves the content with state -1 for
        // a later retry.
        if (httpResp.isSuccessful()) {
            if (currentItem != null) {
                currentItem.uploadState = 2;
                currentItem.uploadedPath = content;
                deleteRecord(currentItem.postId);
            }
        } else {
            saveFailedState(content);
        }
        handleNext();
    }

    private void saveFailedState(String content) {
        // Keeps the uploaded content together with the failed state, so a later run republishes it
        // without uploading again.
        if (null != currentItem) {
            currentItem.uploadedPath = content;
            currentItem.uploadState = -1;
            saveItemState(currentItem);
        }
    }

    private void deleteRecord(int id) {
        // The delete runs on the io scheduler without being awaited; the loop continues straight
        // away.
        if (null != postDao) {
            postDao.deletePostById(id)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::logUploadComplete);
        }
    }

    private void saveItemState(PostEntity item) {
        // Writes the whole entity, including uploadState and uploadedPath, on the io scheduler;
        // the write is skipped when the DAO was never created.
        if (null != postDao) {
            postDao.savePost(item)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::logUploadStatus);
        }
    }

    private void initOssClient() {
        // Creates the upload client once, choosing between two bucket names according to
        // Logger2.DEBUG.
        if (null == ossUpload) {
            ossUpload = new OssUpload(Logger2.DEBUG ? "bbs-source-test" : "bbs-source");
        }
    }

    @NonNull
    private Observable<HttpResp> buildPublishRequest(String content, String intro, PostTypeEnum postType) {
        // Reads the location and createTime from currentItem, so this must run while that post is
        // current; the token is read from UserProfile at call time.
        PostRequest2 request = new FeaturedRepository(
            RetrofitClient.getInstance()).createPublishRequest();
        request.setIntro(intro)
            .setLocation(String.valueOf(currentItem.lng), String.valueOf(currentItem.lat))
            .setPostType(postType)
            .setDeviceName(AppUtils.getDeviceName())//设备名称
            .setSourcePlatform(SourcePlatformType.ELNETRO_RIDING)//来源平台
            .setContent(content)
            .setCreateTime(currentItem.createTime)
            .setDeviceId(DeviceUtils.getLanguage(ElnetroApp.sAppContext))// deviceId goes out as "lang"
            .setToken(UserProfile.getInstance().getNetToken());
        return request.publishTopic();
    }

    private Observable<HttpResp<StsModel>> fetchStsModel() {
        // Cached credentials are reused by wrapping them in a response with code 0. Without a
        // cache, the client is reset and new credentials are requested.
        initOssClient();
        StsModel stsModel = StsAuth.getInstance().getStsModel();
        if (null == stsModel) {
            ossUpload.restOssClient();
            return new FeaturedRepository(
                RetrofitClient.getInstance())
                .createStsRequest()
                .fetchStsToken();
        } else {
            logger.debug("取缓存---------");
            HttpResp<StsModel> resp = new HttpResp<>();
            resp.setCode(0);
            resp.setData(stsModel);
            return Observable.just(resp);
        }
    }

    /**
     * Completion callbacks for the background database writes; they only log.
     */
    private void logUploadStatus() throws Exception {
        logger.info("更新数据库当前视频文件上传状态=");
    }

    private void logUploadComplete() throws Exception {
        logger.info("上传完成，删除数据库保存的数据=");
    }
}
