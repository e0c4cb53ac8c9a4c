/*
 * Singleton that connects PushBackend, PushDispatcher and the login state. register adds this
 * object as a user-status listener and observes backend messages with no lifecycle owner, so
 * messages keep flowing until the process ends. Each PushMessage is routed by action. 7 increments
 * the unread counter for community attachments. 9 reads the "ext" field from the content JSON and
 * dispatches it without an activity as not consumed. 10 decrements the counter for community
 * attachments, then dispatches with the top activity as consumed. Login binds the account using
 * the user id, and logout unbinds it.
 */
package com.melvivan.push;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.melvivan.application.ElnetroApp;
import com.melvivan.push.msg.CommunityAttachment;
import com.melvivan.push.msg.CustomAttachment;
import com.melvivan.push.msg.CustomAttachmentParser;

import app.user.UserProfile;
import app.user.UserStatusManager;
import app.util3.ActivityStack;
import app.util3.JsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class PushManager implements UserStatusManager.StatusListener {
    private final static PushManager INSTANCE = new PushManager();

    private final PushBackend backend = new PushBackend();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private PushManager() {
    }

    /**
     * Parses the string only to test its attachment subclass; empty or unparseable input counts as
     * not community.
     */
    private boolean isCommunityAttachment(String extraMapStr) {
        if (TextUtils.isEmpty(extraMapStr)) {
            return false;
        }

        CustomAttachmentParser customAttachmentParser =
                new CustomAttachmentParser();
        CustomAttachment attachment = (CustomAttachment) customAttachmentParser.parse(extraMapStr);
        if (attachment == null) {
            return false;
        }
        return attachment instanceof CommunityAttachment;
    }

    private void onPushMessage(PushMessage pushMsg) {
        if (pushMsg == null)
            return;

        switch (pushMsg.action) {
            case 7: {
                String attsStr = pushMsg.extraMapStr;
                if (attsStr != null) {
                    if (isCommunityAttachment(attsStr)) {
                        UnreadCounter.getInstance().increment();
                    }
                }
                break;
            }

            case 9: {
                String content = pushMsg.content;
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getString throws when "ext" is absent; the catch below turns that into a
                        // logged no-op.
                        String buffer = jsonObject.getString("ext");
                        if (!TextUtils.isEmpty(buffer)) {
                            // With a null activity and isConsumed false, only system notices get
                            // through dispatch.
                            PushDispatcher.getInstance().dispatch(null,
                                    buffer, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            case 10: {
                String extraMapStr = pushMsg.extraMapStr;
                if (!TextUtils.isEmpty(extraMapStr)) {
                    // For a community attachment the counter goes down here, and dispatch then
                    // opens the matching screen when a top activity exists; the string is parsed
                    // twice on this path.
                    if (isCommunityAttachment(extraMapStr)) {
                        UnreadCounter.getInstance().decrement();
                    }

                    Activity activity = ActivityStack.getInstance().getTopActivity();
                    PushDispatcher.getInstance().dispatch(activity,
                            extraMapStr, true);
                }
                break;
            }
        }
    }

    /**
     * 绑定当前登录的账号到阿里云推送平台
     */
    public void bindAccount(@NonNull String token) {
        // The application context is used, so the bind does not hold an activity.
        backend.bindAccount(ElnetroApp.sAppContext, token);
    }

    public void createNotificationChannel(String appName) {
        backend.createNotificationChannel(ElnetroApp.sAppContext, appName);
    }

    public void observeMessages(Observer<PushMessage> observer) {
        // observeForever has no lifecycle owner; the observer stays attached until it is removed
        // explicitly.
        backend.getMessages().observeForever(observer);
    }

    /**
     * 预初始化
     */
    public void init(Application application, boolean isMainProcess) {
        backend.init(application, isMainProcess);
    }

    /**
     * One stored method reference, so register always passes the same observer object.
     */
    private final Observer<PushMessage> messageObserver = this::onPushMessage;

    /**
     * 在需要注册推送消息的时候调用
     */
    @MainThread
    public void register() {
        UserStatusManager.getInstance().addListener(this);
        observeMessages(messageObserver);
    }

    public void registerMsgCallback() {
        backend.registerMsgCallback();
    }

    public void enableIntentServiceReceiver() {
        backend.enableIntentServiceReceiver();
    }

    public void unbind() {
        backend.unbind(ElnetroApp.sAppContext);
    }

    ////////////////////////////////////////////////////////////////////////////////

    // 账号状态监听
    @Override
    public void logout() {
        unbind();
    }

    @Override
    public void onLogin() {
        // The user id serves as the push account; an empty id skips binding.
        String token = UserProfile.getInstance().getUserId();
        if (!TextUtils.isEmpty(token)) {
            bindAccount(token);
        }
    }
}
