/*
 * Holds the pending like and unlike lists, the uploading flag, the upload queue and the request
 * container that LikeManager uses. Lookups rely on PostModel equality through LinkedList.contains,
 * and counts scan a list for posts whose author id matches. cancelRequest disposes the container
 * and sets it to null, and ensureRequest builds a new one whenever it is null or disposed.
 */
package com.melvivan.module.community.manager;

import com.melvivan.module.community.data.PostModel;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.CompositeDisposable;

public class PostStateManager {
    protected LinkedList<PostModel> likedPosts = new LinkedList<>();
    protected LinkedList<PostModel> unlikedPosts = new LinkedList<>();
    protected AtomicBoolean uploading = new AtomicBoolean(false);
    protected CompositeDisposable disposable;
    protected LinkedList<UploadItem> uploadQueue;

    public int countUnliked(String uid) {
        return countByUser(uid, unlikedPosts);
    }

    public int countLiked(String uid) {
        return countByUser(uid, likedPosts);
    }

    /**
     * Linear scan that compares uid with each post's user id; an empty list gives 0.
     */
    private int countByUser(String uid, List<PostModel> list) {
        int num = 0;
        for (PostModel model : list) {
            if (model.mPost.getUser_id().equals(uid)) {
                num++;
            }
        }
        return num;
    }

    protected void ensureRequest() {
        if (disposable == null || disposable.isDisposed()) {
            disposable = new CompositeDisposable();
        }
    }

    protected void cancelRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        disposable = null;
    }

    public boolean isInUnlikedList(PostModel model) {
        return unlikedPosts.contains(model);
    }

    public boolean isInLikedList(PostModel model) {
        return likedPosts.contains(model);
    }

}
