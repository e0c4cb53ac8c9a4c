/*
 * Queues comments for posting one at a time, deletes comments and fetches comment pages, and
 * reports each outcome on a shared bus LiveData. enqueue appends to pendingComments and calls
 * uploadNext, which sends at most one comment while the uploading flag is set. onAddResult or
 * onAddError then settles the item and calls uploadNext again, so the queue drains. A failed post
 * goes back on the queue until its retryNum runs out or the network is down. Every request sets up
 * the one lazily built commentApi and adds its subscription to disposable, which clear() disposes.
 */
package com.melvivan.module.community.manager;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;

import app.community.request.CommentRequest;
import app.net.base.RetrofitClient;
import app.user.UserProfile;
import util.NetworkUtils;

import app.community.repository.FeaturedRepository;

import com.melvivan.application.ElnetroApp;
import com.melvivan.livedatabus.BusLiveData;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.model.HttpResp;
import com.melvivan.module.community.data.CacheComment;
import com.melvivan.module.community.data.CommentItem;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.http.topic.model.CommentRespResult;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.CompositeDisposable;

public final class CommentManager {
    private static final class CommentManagerHolder {
        static  CommentManager instance = new CommentManager();
    }

    /**
     * FollowManager calls this when its follow upload queue has drained; nothing in this class
     * calls it.
     */
    public interface CommentChangeListener {
        void onFollowQueueEmpty();
    }

    /**
     * True while a comment post is in flight; uploadNext returns without sending while it is set,
     * so posts go out strictly one at a time.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Bus channel that receives every state change of a CommentItem, from both posting and
     * deleting.
     */
    private final BusLiveData<CommentItem> commentEvent = LiveDataBus.getInstance().getLiveData("post_comment_event");
    /**
     * Created on the first enqueue and read first-in first-out, so a retried item goes behind the
     * items already waiting.
     */
    private LinkedList<CommentItem> pendingComments;
    private CompositeDisposable disposable;
    private CommentRequest commentApi;
    /**
     * Small map (initial capacity 5) of draft comments keyed by topic id; clear() leaves it
     * untouched.
     */
    private ArrayMap<String, CacheComment> commentCache;

    /**
     * Setting the field to null lets ensureDisposable build a fresh container, because a disposed
     * CompositeDisposable disposes anything added to it later.
     */
    private void disposeRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    /**
     * Runs while uploading is still true, so the enqueue below only appends and its own uploadNext
     * returns at once; the caller's later uploadNext sends the next item. Example: retryNum 3
     * becomes 2 and the item is queued again if online; retryNum 1 becomes 0 and state 2 is
     * emitted.
     */
    private void retryOrFail(final CommentItem item) {
        item.retryNum--;
        if (item.retryNum > 0 && NetworkUtils.isNetworkConnected(ElnetroApp.appContext)) {
            enqueue(item);
        } else {
            item.state = 2;
            commentEvent.setValue(item);
        }
        uploading.set(false);
    }

    private CommentManager() {}

    public static CommentManager getInstance() {
        return CommentManagerHolder.instance;
    }

    /**
     * Built once and reused for posting, deleting and querying until clear() drops it.
     */
    private void ensureApi() {
        if (commentApi == null) {
            commentApi = new FeaturedRepository(RetrofitClient.getInstance()).createCommentRequest();
        }
    }

    private void ensureDisposable() {
        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
    }

    /**
     * Only a non-null successful response gives state 3; any other response gives state 5, the
     * same as a transport error.
     */
    private void onDeleteResult(CommentItem item, HttpResp resp) throws Exception {
        if (resp != null && resp.isSuccessful()) {
            item.state = 3;
        } else {
            item.state = 5;
        }
        commentEvent.setValue(item);
    }

    private void onDeleteError(CommentItem item, Throwable e) throws Exception {
        item.state = 5;
        commentEvent.setValue(item);
    }

    /**
     * On success the cid issued by the server is copied into the comment only when present, so a
     * missing id keeps the comment's existing cid.
     */
    private void onAddResult(final CommentItem item, HttpResp<CommentRespResult> resp) throws Exception {
        if (resp != null && resp.isSuccessful()) {
            CommentRespResult result = resp.getData();
            if (result != null) {
                String cid = result.getCid();
                if (!TextUtils.isEmpty(cid)) {
                    item.mComment.setCid(cid);
                }
            }
            markSent(item);
        } else {
            retryOrFail(item);
        }
        // Runs after both success and failure, so the queue keeps draining.
        uploadNext();
    }

    private void onAddError(final CommentItem item, Throwable e) throws Exception {
        retryOrFail(item);
        uploadNext();
    }

    private CommentItem pollPending() {
        if (pendingComments == null) return null;
        return pendingComments.poll();
    }

    /**
     * Resets uploading before the event goes out, and stamps add_time from the local clock in
     * seconds.
     */
    private void markSent(CommentItem item) {
        uploading.set(false);
        item.state = 0;
        item.mComment.setAdd_time(currentTimeSeconds());
        commentEvent.setValue(item);
    }

    private void uploadNext() {
        if (uploading.get()) return;
        final CommentItem item = pollPending();
        if (item == null) return;
        uploading.set(true);
        ensureApi();
        // The fields are read from the item when it is sent, not when it was queued, and the token
        // is whatever the profile holds at that moment.
        commentApi.setReplyCid(item.mComment.getReply_cid())
                .setTopicId(item.mComment.getTid())
                .setContent(item.mComment.getContent())
                .setCreateTime(item.createTime)
                .setToken(UserProfile.getInstance().getNetToken());
        ensureDisposable();
        // The subscription joins disposable so that clear() can cancel a post in flight; a
        // disposed subscription runs neither callback, so that item never gets a final state.
        disposable.add(Single.fromObservable(commentApi.postComment())
                .compose(new GenericSchedulersSingleTransformer<HttpResp<CommentRespResult>>())
                .subscribe(resp -> onAddResult(item, resp), error -> onAddError(item, error)));
    }

    /**
     * 提交评论
     * @param item 包含评论相关的信息数据
     */
    public void enqueue(CommentItem item) {
        // Created lazily, including again after clear() has set it to null.
        if (pendingComments == null) pendingComments = new LinkedList<>();
        pendingComments.add(item);
        uploadNext();
    }

    public void cacheComment(String tid, CacheComment comment) {
        if (commentCache == null) commentCache = new ArrayMap<>(5);
        commentCache.put(tid, comment);
    }

    /**
     * Cancels the request in flight and drops every waiting comment and the API instance; cached
     * drafts and the event channel are kept.
     */
    public void clear() {
        disposeRequest();
        if (pendingComments != null) {
            pendingComments.clear();
            pendingComments = null;
        }
        uploading.set(false);
        commentApi = null;
    }

    /**
     * Not queued: the delete starts at once, alongside any post in progress, and sets the comment
     * id on the same commentApi the uploader uses.
     */
    public void deleteComment(CommentItem item) {
        ensureApi();
        ensureDisposable();
        commentApi.setCommentId(item.mComment.getCid()).setToken(UserProfile.getInstance().getNetToken());
        disposable.add(Single.fromObservable(commentApi.deleteComment())
                .compose(new GenericSchedulersSingleTransformer<HttpResp>())
                .subscribe(resp -> onDeleteResult(item, resp), error -> onDeleteError(item, error)));
    }

    public CacheComment getCachedComment(String tid) {
        return commentCache != null ? commentCache.get(tid) : null;
    }

    public LiveData<CommentItem> getCommentEvent() {
        return commentEvent;
    }

    /**
     * Unlike posting, the caller subscribes to the result; page size is fixed at 20 and startId is
     * passed through as given.
     */
    public Observable<HttpResp<List<Comment>>> requestComments(String topicId, int page, String startId) {
        ensureApi();
        commentApi.setTopicId(topicId).setPage(page).setPageSize(20)
                .setStartId(startId).setToken(UserProfile.getInstance().getNetToken());
        return commentApi.queryComments();
    }

    /**
     * Integer division truncates: 12,999 ms gives 12 s.
     */
    public long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public void removeCachedComment(String key) {
        if (commentCache != null) commentCache.remove(key);
    }
}
