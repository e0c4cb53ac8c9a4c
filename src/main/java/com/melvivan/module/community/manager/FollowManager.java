/*
 * Keeps follow and unfollow choices locally and later sends them to the server one request at a
 * time. toggleFollow flips the post's follow flag, records the target user in followedUsers or
 * unfollowedUsers, and publishes the post on PostEventBus; toggling a user back drops the pending
 * entry instead. uploadAll builds a fresh queue of UploadItems from both lists and starts
 * uploadNext, and each response recycles its item and chains the next request. Only a successful
 * response removes a user from its list. When the queue runs dry the registered listeners are
 * told, and a toggle during an upload cancels it.
 */
package com.melvivan.module.community.manager;

import android.text.TextUtils;

import app.community.UserPostPresenter;
import app.net.base.RetrofitClient;
import app.user.UserProfile;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import community.post.UserPostRepository;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.CompositeDisposable;

public class FollowManager {
    private static final class FollowManagerHolder {
        static FollowManager instance = new FollowManager();
    }

    /**
     * User ids followed locally but not yet confirmed by the server.
     */
    private LinkedList<String> followedUsers = new LinkedList<>();
    /**
     * Stays set for the whole drain, from the first uploadNext until the queue is empty, so
     * uploadAll will not start a second pass.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    private LinkedList<UploadItem> followQueue;
    private CompositeDisposable disposable;
    private UserPostPresenter followApi;
    /**
     * User ids unfollowed locally but not yet confirmed by the server.
     */
    private LinkedList<String> unfollowedUsers = new LinkedList<>();
    private final LinkedList<CommentManager.CommentChangeListener> listeners = new LinkedList<>();

    /**
     * Disposes the request in flight without recycling its item; the user stays in its list, so
     * the next uploadAll sends it again.
     */
    private void cancelUpload() {
        if (uploading.get()) {
            logUpload("uploadFollowState 正在上传, 取消上传数据");
            disposeRequest();
            uploading.set(false);
        }
    }

    private void notifyListeners() {
        for (CommentManager.CommentChangeListener listener : listeners) {
            listener.onFollowQueueEmpty();
        }
    }

    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    private FollowManager() {}

    /**
     * Each item holds the target id, the status and, in its uid field, the current net token,
     * which uploadNext later passes to setToken.
     */
    private void enqueueFollow(List<String> list, FollowStatus status) {
        for (String uid : list) {
            UploadItem item = UploadItem.obtain();
            item.uid = UserProfile.getInstance().getNetToken();
            item.targetId = uid;
            item.followStatus = status;
            followQueue.add(item);
        }
    }

    public static FollowManager getInstance() {
        return FollowManagerHolder.instance;
    }

    private void ensureApi() {
        if (followApi == null) {
            followApi = new UserPostRepository(RetrofitClient.getInstance()).getPostRepository();
        }
    }

    private void ensureDisposable() {
        if (disposable == null || disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
    }

    /**
     * A failed response or an error leaves the user in its list, so that change is sent again on
     * the next uploadAll.
     */
    private void onFollowResult(final UploadItem item, HttpResp resp) throws Exception {
        if (resp != null && resp.isSuccessful()) {
            applyFollowState(item.targetId, item.followStatus);
        }
        // Recycled before the next request is chained, so the item must not be touched after this.
        item.recycle();
        uploadNext();
    }

    private void onFollowError(UploadItem item, Throwable e) throws Exception {
        item.recycle();
        uploadNext();
    }

    private void logUpload(String msg) {
    }

    /**
     * The break right after remove is required, because continuing the for-each over a LinkedList
     * after a removal throws ConcurrentModificationException; only the first match is removed.
     */
    private void removeFromList(final String uid, List<String> list) {
        for (String str : list) {
            if (uid.equals(str)) {
                list.remove(str);
                break;
            }
        }
    }

    private UploadItem pollQueue() {
        if (followQueue == null) return null;
        return followQueue.poll();
    }

    /**
     * Runs before uploadNext polls again, so an empty queue here means this was the last item.
     * Example: the queue held A then B; when B's follow succeeds the queue is already empty, so a
     * PostModel with action 3 is published, while A's success published nothing.
     */
    private void applyFollowState(String uid, FollowStatus status) {
        switch (status) {
            case FOLLOW:
                removeFromList(uid, followedUsers);
                if (followQueue == null || followQueue.size() == 0) {
                    PostModel model = new PostModel();
                    model.action = 3;
                    PostEventBus.getInstance().publish(model);
                }
                break;
            case NOT_FOLLOW:
                removeFromList(uid, unfollowedUsers);
                break;
        }
    }

    /**
     * Sets uploading first, then either ends the drain or sends one request whose callbacks come
     * back here.
     */
    private void uploadNext() {
        uploading.set(true);
        UploadItem item = pollQueue();
        if (item == null) {
            logUpload("uploadFollowState 数据处理完成----");
            // Listeners are told once the queue is empty, whether the last request succeeded or
            // failed.
            notifyListeners();
            uploading.set(false);
            return;
        }
        ensureApi();
        followApi.setUid(item.targetId)
                .setToken(item.uid);
        Observable<HttpResp> observable = null;
        switch (item.followStatus) {
            case FOLLOW:
                observable = followApi.follow();
                break;
            case NOT_FOLLOW:
                observable = followApi.cancelFollow();
                break;
        }
        if (observable != null) {
            ensureDisposable();
            disposable.add(Single.fromObservable(observable)
                    .compose(new GenericSchedulersSingleTransformer<HttpResp>())
                    .subscribe(result -> onFollowResult(item, result), e -> onFollowError(item, e)));
        }
    }

    /**
     * Empty target ids are ignored. Example: the post says FOLLOW and the user is in followedUsers
     * (a follow not yet sent), so the toggle removes the user and nothing is sent; otherwise the
     * user is added to unfollowedUsers, at most once.
     */
    public void toggleFollow(PostModel model) {
        FollowStatus status = model.mPost.getIs_follow();
        String targetId = model.mPost.getUser_id();
        if (TextUtils.isEmpty(targetId)) return;
        cancelUpload();
        switch (status) {
            case FOLLOW:
                model.mPost.setIs_follow(FollowStatus.NOT_FOLLOW);
                if (!followedUsers.contains(targetId)) {
                    if (!unfollowedUsers.contains(targetId)) {
                        unfollowedUsers.add(targetId);
                    }
                } else {
                    followedUsers.remove(targetId);
                }
                break;
            case NOT_FOLLOW:
                model.mPost.setIs_follow(FollowStatus.FOLLOW);
                if (!unfollowedUsers.contains(targetId)) {
                    if (!followedUsers.contains(targetId)) {
                        followedUsers.add(targetId);
                    }
                } else {
                    unfollowedUsers.remove(targetId);
                }
                break;
        }
        // Toggles are published with action 1; a follow confirmed at the end of a drain uses
        // action 3.
        model.action = 1;
        PostEventBus.getInstance().publish(model);
    }

    public boolean isUnfollowed(String uid) {
        return unfollowedUsers.contains(uid);
    }

    public boolean isFollowed(String uid) {
        return followedUsers.contains(uid);
    }

    /**
     * Duplicates are ignored, and listeners are notified in the order they were registered.
     */
    public void addListener(CommentManager.CommentChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CommentManager.CommentChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns true when an upload is running or was started, and false only when nothing is
     * pending. Because the queue is rebuilt from both lists, follows are sent before unfollows.
     */
    public boolean uploadAll() {
        if (uploading.get()) {
            logUpload("uploadFollowState 正在上传");
            return true;
        }
        if (followedUsers.size() == 0 && unfollowedUsers.size() == 0) {
            logUpload("uploadFollowState 没有上传的数据");
            return false;
        }
        if (followQueue == null) {
            followQueue = new LinkedList<>();
        } else {
            followQueue.clear();
        }
        enqueueFollow(followedUsers, FollowStatus.FOLLOW);
        enqueueFollow(unfollowedUsers, FollowStatus.NOT_FOLLOW);
        uploadNext();
        return true;
    }
}
