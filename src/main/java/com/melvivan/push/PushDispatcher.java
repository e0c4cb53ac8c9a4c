/*
 * Turns a push attachment string into an action. It parses the string with CustomAttachmentParser
 * and finds the CustomMsgType whose raw int equals the attachment's type. Community messages open
 * a screen on the given activity. General, riding-moon and badge messages are wrapped in
 * PushMsgData and published on a LiveData, but only when isConsumed is true. System notices are
 * always handled: a valid label grant becomes a database update on the IO executor, and any other
 * notice is published.
 */
package com.melvivan.push;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.entities.CommMsg;
import com.melvivan.entities.MedalMsg;
import com.melvivan.entities.PushMsgData;
import com.melvivan.entities.RidingMoonMsg;
import com.melvivan.entities.SystemMsg;
import com.melvivan.module.community.activity.CommentActivity;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.data.CommunityMessageInfo;
import com.melvivan.module.community.data.CustomMsgType;
import com.melvivan.push.msg.CommAttachment;
import com.melvivan.push.msg.CommunityAttachment;
import com.melvivan.push.msg.CustomAttachment;
import com.melvivan.push.msg.CustomAttachmentParser;
import com.melvivan.push.msg.MedalAttachment;
import com.melvivan.push.msg.RidingMoonAttachment;
import com.melvivan.push.msg.SystemNotificationAttachment;

import javax.annotation.Nullable;

import org.json.JSONObject;

import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;
import app.user.UserProfile;
import app.util3.AppUtils;

/**
 * Route the push message
 */
public class PushDispatcher {
    /**
     * Holder class: INSTANCE is created once, the first time getInstance touches it.
     */
    private final static class InstanceHolder {
        final static PushDispatcher INSTANCE = new PushDispatcher();
    }

    public static PushDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Latest routed message for observers; clear sets it to null, so observers must handle a null
     * value.
     */
    private final MutableLiveData<PushMsgData> pushMsgData =
            new MutableLiveData<>();

    private PushDispatcher() {
    }

    private void handleMedal(MedalAttachment attachment) {
        MedalMsg medalMsg = attachment.getData();
        if (medalMsg != null) {
            PushMsgData msgData = new PushMsgData();
            msgData.mType = CustomMsgType.BADGE_MESSAGE;
            msgData.mMedalMsg = medalMsg;
            postData(msgData);
        }
    }

    private void handleComm(CommAttachment attachment) {
        CommMsg commMsg = attachment.getData();
        if (commMsg != null) {
            PushMsgData msgData = new PushMsgData();
            msgData.mType = CustomMsgType.GENERAL_PURPOSE_MESSAGE;
            msgData.mCommMsg = commMsg;
            postData(msgData);
        }
    }

    /**
     * Only FOLLOW, COMMENT, LIKE and COLLECTION open a screen; any other community type, or
     * missing data, does nothing.
     */
    private void handleCommunity(Activity activity,
                                 CommunityAttachment attachment) {
        CommunityMessageInfo messageInfo = attachment.getData();
        if (messageInfo != null) {
            switch (messageInfo.type) {
                case FOLLOW:
                    DetailActivity.start(activity,
                            UserProfile.getInstance().getNetToken(),
                            messageInfo.fromUserID,
                            "");
                    break;

                case COMMENT:
                    CommentActivity.start(activity, messageInfo.postID,
                            messageInfo.targetUserID);
                    break;

                case LIKE:
                case COLLECTION:
                    DetailActivity.startPostDetail(activity, messageInfo.postID);
                    break;
            }
        }
    }

    /**
     * Returns true only when the notice is GRANT_LABEL and its extend JSON has non-empty
     * activity_id and label_identification. For example,
     * {"activity_id":"a1","label_identification":"L2"} submits the grant and returns true. A
     * missing key, an empty value or bad JSON returns false, and the notice is then published like
     * any other.
     */
    private boolean tryGrantLabel(PushMsgData data) {
        if (data != null && data.mSystemMsg != null
                && data.mSystemMsg.systemMsgType ==
                SystemMsg.SystemMsgType.GRANT_LABEL) {
            String extend = data.mSystemMsg.extend;
            if (!TextUtils.isEmpty(extend)) {
                try {
                    JSONObject jsonObject = new JSONObject(extend);
                    String activityId = null;
                    String labelId = null;
                    if (!jsonObject.isNull("activity_id")) {
                        activityId = jsonObject.getString("activity_id");
                    }
                    if (!jsonObject.isNull("label_identification")) {
                        labelId = jsonObject.getString("label_identification");
                    }

                    // 标签已授予
                    if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(labelId)) {
                        submitLabelGrant(activityId, labelId);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    private void handleRidingMoon(RidingMoonAttachment attachment) {
        RidingMoonMsg ridingMoonMsg = attachment.getData();
        if (ridingMoonMsg != null) {
            PushMsgData msgData = new PushMsgData();
            msgData.mType = CustomMsgType.RIDING_MOON_MESSAGE;
            msgData.mRidingMoonMsg = ridingMoonMsg;
            postData(msgData);
        }
    }

    private void handleSystemNotice(SystemNotificationAttachment attachment) {
        SystemMsg msg = attachment.getData();
        if (msg != null) {
            PushMsgData msgData = new PushMsgData();
            msgData.mType = CustomMsgType.SYSTEM_NOTICE_MESSAGE;
            msgData.mSystemMsg = msg;
            // A consumed label grant is not published, so observers never see it.
            if (!tryGrantLabel(msgData)) {
                postData(msgData);
            }
        }
    }

    private void postData(PushMsgData data) {
        // setValue delivers synchronously on the main thread; elsewhere postValue hands the value
        // to the main thread later, since setValue may only be called there.
        if (AppUtils.isMainThread()) {
            pushMsgData.setValue(data);
        } else {
            pushMsgData.postValue(data);
        }
    }

    private void submitLabelGrant(String activityId, String labelIdentification) {
        AppExecutors.getInstance().getIoExecutor()
                .execute(() -> {
                    RidingDatabaseManager.getInstance()
                            .updateLabelByServerId(activityId, labelIdentification);
                });
    }

    public LiveData<PushMsgData> getPushMsgLiveData() {
        return pushMsgData;
    }

    /**
     * Empty input, an unparseable string and an unknown type value each return without effect. The
     * casts below rely on the parser returning the attachment subclass that matches the type
     * value.
     */
    public void dispatch(@Nullable Activity activity,
                         String attachmentStr, boolean isConsumed) {
        if (TextUtils.isEmpty(attachmentStr)) {
            return;
        }

        CustomAttachmentParser customAttachmentParser =
                new CustomAttachmentParser();
        CustomAttachment attachment = (CustomAttachment) customAttachmentParser.parse(attachmentStr);
        if (attachment == null) {
            return;
        }

        final int attachType = attachment.type;
        CustomMsgType msgType = null;
        // Linear search over the enum by raw int; the first match wins.
        for (CustomMsgType t : CustomMsgType.values()) {
            if (t.getRawIntVal() == attachType) {
                msgType = t;
                break;
            }
        }

        if (msgType == null) {
            return;
        }

        switch (msgType) {
            case COMMUNITY_MESSAGE:
                // Community messages need an activity to start from, so they are dropped when
                // activity is null.
                if (activity != null) {
                    handleCommunity(activity, (CommunityAttachment) attachment);
                }
                break;

            case GENERAL_PURPOSE_MESSAGE:
                if (isConsumed) {
                    handleComm((CommAttachment) attachment);
                }
                break;

            case RIDING_MOON_MESSAGE:
                if (isConsumed) {
                    handleRidingMoon((RidingMoonAttachment) attachment);
                }
                break;

            case BADGE_MESSAGE:
                if (isConsumed) {
                    handleMedal((MedalAttachment) attachment);
                }
                break;

            case SYSTEM_NOTICE_MESSAGE:
                // System notices ignore isConsumed.
                handleSystemNotice((SystemNotificationAttachment) attachment);
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    void dispatchWithoutActivity(String attachmentStr,
                                 boolean isConsumed) {
        // Equivalent to dispatch with a null activity, so community messages are dropped.
        dispatch(null, attachmentStr, isConsumed);
    }

    public void clear() {
        // postValue publishes null asynchronously, even when called on the main thread.
        pushMsgData.postValue(null);
    }
}
