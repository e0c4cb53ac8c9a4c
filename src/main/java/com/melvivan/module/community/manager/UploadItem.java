/*
 * Carries one pending like or follow request and is reused through a static pool of six slots.
 * obtain takes the first filled slot or creates a new item. recycle clears every field and puts
 * the item in the first empty slot, dropping it if all six are full. Access to the pool is
 * synchronized on the array.
 */
package com.melvivan.module.community.manager;

import com.melvivan.module.community.http.topic.model.FollowStatus;
import com.melvivan.module.community.http.topic.model.LikeStatus;

public final class UploadItem {
    public String tid;
    /**
     * Both managers store the current net token here, and it is later sent through setToken.
     */
    public String uid;
    public String targetId;// follow
    LikeStatus likeStatus;
    FollowStatus followStatus;

    private void clearFields() {
        followStatus = null;
        likeStatus = null;
        tid = null;
        targetId = null;
        uid = null;
    }

    // Small fixed-size pool of reusable items
    private static final int MAX_CAPACITY = 6;
    private static final UploadItem[] pool = new UploadItem[MAX_CAPACITY];
    public static UploadItem obtain() {
        synchronized (pool) {
            for (int i = 0; i < MAX_CAPACITY; i++) {
                final UploadItem item = pool[i];
                if (item != null) {
                    pool[i] = null;
                    return item;
                }
            }
        }
        return new UploadItem();
    }

    /**
     * The caller must not use the item after this, because a later obtain may hand it out again.
     * Example: with all six slots filled, a seventh recycled item is left for garbage collection.
     */
    public void recycle() {
        clearFields();
        synchronized (pool) {
            for (int i = 0; i < MAX_CAPACITY; i++) {
                if (pool[i] == null) {
                    pool[i] = this;
                    break;
                }
            }
        }
    }
}
