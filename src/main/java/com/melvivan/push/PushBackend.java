/*
 * Wraps the AliPushHandle singleton for pre-init, account binding, channel creation and message
 * callback registration. Its callback turns each of three push shapes into a PushMessage tagged
 * with action 7, 9 or 10 and posts it to a LiveData that callers read through getMessages. Nothing
 * reaches that LiveData until registerMsgCallback has handed the callback to the push registry.
 * Bind success stores the current time under "ali_cloud_bind_expire"; bind failure and unbind
 * store 0 there.
 */
package com.melvivan.push;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elnetro.aliyunpush.AliPushHandle;
import com.elnetro.aliyunpush.callback.WCommCallback;
import com.elnetro.aliyunpush.receiver.PushMsgRegistry;

import app.pref.SharedPrefs;

class PushBackend {
    ////////////////////////////////////////////////////////////////////////////////
    // Message callback

    private final MutableLiveData<PushMessage> messageLiveData = new MutableLiveData<>();

    private final PushMsgRegistry.PushMessageCallback messageCallback = new PushMsgRegistry.PushMessageCallback() {
        @Override
        public void show(String title, String summary, String extraMap) {
            PushMessage pushMsg = new PushMessage();
            pushMsg.action = 7;
            pushMsg.title = title;
            pushMsg.summary = summary;
            pushMsg.extraMapStr = extraMap;

            messageLiveData.postValue(pushMsg);
        }

        @Override
        public void show(String messageId, String appId, String traceInfo,
                         String title, String content) {
            PushMessage pushMessage = new PushMessage();
            pushMessage.action = 9;
            pushMessage.title = title;
            pushMessage.content = content;
            pushMessage.appId = appId;
            pushMessage.messageId = messageId;
            pushMessage.traceInfo = traceInfo;

            messageLiveData.postValue(pushMessage);
        }

        @Override
        public void show(String title, String summary,
                         int openType, String extraMap) {
            PushMessage pushMessage = new PushMessage();
            pushMessage.action = 10;
            pushMessage.title = title;
            pushMessage.summary = summary;
            pushMessage.extraMapStr = extraMap;
            pushMessage.openType = openType;

            messageLiveData.postValue(pushMessage);
        }
    };


    /**
     * The context, which may be null, is only used inside the callbacks to write the timestamp
     * once the bind result arrives.
     */
    void bindAccount(@Nullable Context context, @NonNull String token) {
        AliPushHandle.getInstance().bindAccount(token, new WCommCallback() {
            @Override
            public void success(@Nullable String s) {
                // 保存本地的推送绑定账号成功的时间戳
                SharedPrefs.putLong(context, "ali_cloud_bind_expire",
                        System.currentTimeMillis());
            }

            @Override
            public void fail(@Nullable String msg) {
                // 置空本地的推送绑定账号成功的时间戳
                SharedPrefs.putLong(context, "ali_cloud_bind_expire", 0L);
            }
        });
    }

    void createNotificationChannel(Context context, String appName) {
        AliPushHandle.getInstance().createNotificationChannel(context, appName);
    }

    final LiveData<PushMessage> getMessages() {
        return messageLiveData;
    }

    /**
     * Both outcomes of pre-init are ignored, so a failure here is not reported to callers.
     */
    void init(Application application, boolean isMainProcess) {
        AliPushHandle.getInstance().preInit(application, isMainProcess, new WCommCallback() {
            @Override
            public void success(@Nullable String s) {
            }

            @Override
            public void fail(@Nullable String msg) {
            }
        });
    }

    /**
     * Must be called before any message reaches getMessages observers, since this is the only
     * place messageCallback is registered.
     */
    void registerMsgCallback() {
        AliPushHandle.getInstance().getPushMsgRegistry()
                .registerMsgCallback(messageCallback);
    }

    void enableIntentServiceReceiver() {
        AliPushHandle.getInstance().setIntentServiceReceiverMsg();
    }

    /**
     * The timestamp is cleared before the unbind request is sent, so it reads 0 whichever way the
     * request ends.
     */
    void unbind(Context context) {
        // 置空本地的推送绑定账号成功的时间戳
        SharedPrefs.putLong(context, "ali_cloud_bind_expire", 0L);
        AliPushHandle.getInstance().unbindAccount(new WCommCallback() {
            @Override
            public void success(@Nullable String s) {
            }

            @Override
            public void fail(@Nullable String s) {
            }
        });
    }
}
