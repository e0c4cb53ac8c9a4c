/*
 * Keeps like and unlike changes to posts and later sends them one request at a time, using the
 * lists, flag, queue and request container inherited from PostStateManager. toggleLike cancels any
 * upload in flight, files the post under its current like status (a post already waiting in the
 * opposite list is removed instead), and publishes it with action 0. uploadAll copies both lists
 * into UploadItems and starts uploadNext, which chains each response to the next request. A
 * successful response removes the post from its list; a failure leaves it for the next uploadAll.
 */
package com.melvivan.module.community.manager;

import app.community.request.LikeRequest;
import app.net.base.RetrofitClient;
import app.user.UserProfile;

import app.community.repository.FeaturedRepository;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.http.topic.model.Post;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.LinkedList;
import java.util.List;

public class LikeManager extends PostStateManager {
    private static final class LikeManagerHolder {
        static final LikeManager instance = new LikeManager();
    }

    private LikeRequest likeApi;

    /**
     * The cancelled item is not recycled, and its post stays listed, so it is sent again later.
     */
    private void cancelUpload() {
        if (uploading.get()) {
            logUpload("当前处于上传状态, 取消上传状态");
            cancelRequest();
            uploading.set(false);
        }
    }

    private LikeManager() {}

    /**
     * Copies tid, like status and the current net token when the item is queued, so later toggles
     * do not change an item already in the queue.
     */
    private void enqueueLikes(List<PostModel> list) {
        for (PostModel model : list) {
            UploadItem item = UploadItem.obtain();
            item.tid = model.mPost.getTid();
            item.uid = UserProfile.getInstance().getNetToken();
            item.likeStatus = model.mPost.getIs_like();
            uploadQueue.add(item);
        }
    }

    public static LikeManager getInstance() {
        return LikeManagerHolder.instance;
    }

    private void ensureApi() {
        if (likeApi == null) {
            likeApi = new FeaturedRepository(RetrofitClient.getInstance()).createLikeRequest();
        }
    }

    /**
     * Only a non-null successful response clears the post from its list; the item is recycled in
     * every case.
     */
    private void onLikeResult(String tid, UploadItem item, HttpResp resp) throws Exception {
        if (resp != null && resp.isSuccessful()) {
            applyLikeState(tid, item.likeStatus);
        }
        item.recycle();
        uploadNext();
    }

    private void onLikeError(UploadItem item, Throwable error) throws Exception {
        item.recycle();
        uploadNext();
    }

    private void logUpload(String msg) {
    }

    /**
     * A post is removed only if its tid matches and its current like status still equals the
     * status that was sent. Example: tid t1 sent as LIKE leaves likedPosts only if that post still
     * reads LIKE. The break avoids ConcurrentModificationException.
     */
    private void removeFromList(final String tid, List<PostModel> list, final LikeStatus status) {
        for (PostModel model : list) {
            Post post = model.mPost;
            if (tid.equals(post.getTid()) && post.getIs_like() == status) {
                list.remove(model);
                break;
            }
        }
    }

    private UploadItem pollQueue() {
        if (uploadQueue == null) return null;
        return uploadQueue.poll();
    }

    /**
     * The log calls do nothing, because logUpload has an empty body.
     */
    private void applyLikeState(String tid, LikeStatus status) {
        logUpload("start ==" + likedPosts.size());
        logUpload("start mNotLikeList==" + unlikedPosts.size());
        switch (status) {
            case LIKE:
                removeFromList(tid, likedPosts, status);
                break;
            case NOT_LIKE:
                removeFromList(tid, unlikedPosts, status);
                break;
        }
        logUpload("==" + likedPosts.size());
        logUpload("mDisabledList==" + unlikedPosts.size());
    }

    /**
     * Unlike FollowManager, nothing is notified when this queue drains.
     */
    private void uploadNext() {
        uploading.set(true);
        UploadItem item = pollQueue();
        if (item == null) {
            logUpload("列表数据上传完成-----");
            uploading.set(false);
            return;
        }
        ensureApi();
        final String tid = item.tid;
        likeApi.setTopicId(tid).setToken(item.uid);
        Observable<HttpResp> observable = null;
        switch (item.likeStatus) {
            case LIKE:
                observable = likeApi.addLike();
                break;
            case NOT_LIKE:
                observable = likeApi.cancelLike();
                break;
        }
        // Builds a new container if cancelRequest set the field to null.
        ensureRequest();
        if (observable != null) {
            disposable.add(Single.fromObservable(observable)
                    .compose(new GenericSchedulersSingleTransformer<HttpResp>())
                    .subscribe(resp -> onLikeResult(tid, item, resp), error -> onLikeError(item, error)));
        }
    }

    /**
     * Counts posts by the post author's user id, not by the user who liked them.
     */
    public int countLikes(String uid) {
        return countLiked(uid);
    }

    public int countDislikes(String uid) {
        return countUnliked(uid);
    }

    public boolean isLiked(PostModel model) {
        return isInLikedList(model);
    }

    public boolean isNotLiked(PostModel model) {
        return isInUnlikedList(model);
    }

    /**
     * The post's flag is not changed here; the status already on the post picks the list. Example:
     * a post marked LIKE that sits in unlikedPosts is removed from there, and nothing is sent for
     * it.
     */
    public void toggleLike(PostModel model) {
        LikeStatus likeStatus = model.mPost.getIs_like();
        model.action = 0;
        cancelUpload();
        switch (likeStatus) {
            case LIKE:
                if (!unlikedPosts.contains(model)) {
                    if (!likedPosts.contains(model)) {
                        likedPosts.add(model);
                    }
                } else {
                    unlikedPosts.remove(model);
                }
                break;
            case NOT_LIKE:
                if (!likedPosts.contains(model)) {
                    if (!unlikedPosts.contains(model)) {
                        unlikedPosts.add(model);
                    }
                } else {
                    likedPosts.remove(model);
                }
                break;
        }
        PostEventBus.getInstance().publish(model);
    }

    /**
     * Likes are queued before unlikes, and the queue is cleared and refilled from the lists on
     * each call.
     */
    public void uploadAll() {
        if (uploading.get()) {
            logUpload("正在上传");
            return;
        }
        if (likedPosts.size() == 0 && unlikedPosts.size() == 0) {
            logUpload("没有上传的数据");
            return;
        }
        if (uploadQueue == null) {
            uploadQueue = new LinkedList<>();
        } else {
            uploadQueue.clear();
        }
        enqueueLikes(likedPosts);
        enqueueLikes(unlikedPosts);
        uploadNext();
    }
}
