/*
 * Wraps the "post_publish_event" bus LiveData so that managers can publish changed posts and views
 * can observe them. refreshIfOnline starts the like upload and then the follow upload, but only
 * while NetworkStatus reports a connection.
 */
package com.melvivan.module.community.manager;

import androidx.lifecycle.LiveData;

import com.melvivan.broadcast.NetworkStatus;
import com.melvivan.livedatabus.BusLiveData;
import com.melvivan.livedatabus.LiveDataBus;
import com.melvivan.module.community.data.PostModel;

public class PostEventBus {
    private static final class PostEventBusHolder {
        static final PostEventBus instance = new PostEventBus();
    }

    private final BusLiveData<PostModel> postEvents = LiveDataBus.getInstance().getLiveData("post_publish_event");

    private PostEventBus() {}

    public static PostEventBus getInstance() {
        return PostEventBusHolder.instance;
    }

    public LiveData<PostModel> getPostEvents() {
        return postEvents;
    }

    public void publish(PostModel model) {
        postEvents.setValue(model);
    }

    /**
     * Each uploadAll returns early when it is already running or has nothing pending, so repeated
     * calls start nothing new.
     */
    public void refreshIfOnline() {
        if (NetworkStatus.getInstance().isConnected()) {
            LikeManager.getInstance().uploadAll();
            FollowManager.getInstance().uploadAll();
        }
    }
}
