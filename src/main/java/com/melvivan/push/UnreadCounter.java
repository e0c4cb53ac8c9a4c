package com.melvivan.push;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.module.community.data.CustomMsgType;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Map;

import app.util3.JsonUtils;

public class UnreadCounter {
    private int unreadCount = 0;
    private final MutableLiveData<Integer> unreadCountLiveData = new MutableLiveData<Integer>();

    public static UnreadCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private static final class InstanceHolder {
        static final UnreadCounter INSTANCE = new UnreadCounter();
    }

    private void handleCustomNotification(CustomNotification content) {
        String contentStr = content.getContent();
        Map<String, Object> payload = content.getPushPayload();
        if (payload == null && !TextUtils.isEmpty(contentStr)) {
            try {
                payload = JsonUtils.fromJson(contentStr,
                        new PayloadTypeToken(this).getType());
            } catch (Exception ignored) {
            }
        }

        if (payload == null) {
            return;
        }

        String type = (String) payload.get("type");
        CustomMsgType msgType = null;
        for (CustomMsgType t : CustomMsgType.values()) {
            if (t.getRawVal().equals(type)) {
                msgType = t;
                break;
            }
        }

        if (msgType == null) {
            return;
        }

        switch (msgType) {
            case COMMUNITY_MESSAGE:
                handleCommunityContent(contentStr);
                break;

            case GENERAL_PURPOSE_MESSAGE:
            case BADGE_MESSAGE:
            case RIDING_MOON_MESSAGE:
            case SYSTEM_NOTICE_MESSAGE:
                String payloadStr = JsonUtils.toJson(payload);
                PushDispatcher.getInstance().dispatchWithoutActivity(payloadStr, true);
                break;
        }
    }

    private void handleCommunityContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            increment();
        }
    }

    void increment() {
        ++unreadCount;
        unreadCountLiveData.setValue(unreadCount);
    }

    public LiveData<Integer> getUnreadCount() {
        return unreadCountLiveData;
    }

    void decrement() {
        unreadCount = unreadCount - 1;
        if (unreadCount < 0) {
            unreadCount = 0;
        }
        unreadCountLiveData.setValue(unreadCount);
    }

    public void clear() {
        unreadCount = 0;
        unreadCountLiveData.setValue(unreadCount);
    }

    private boolean observing;

    public void unobserve() {
        if (observing) {
            observing = false;
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(
                    customNotificationObserver, false);
        }
    }

    private final Observer<CustomNotification> customNotificationObserver =
            this::handleCustomNotification;

    private final Observer<List<IMMessage>> messageObserver = messages -> messages.get(0).getAttachment();

    private UnreadCounter() {
    }
}
