// Stand-in for the app's Aliyun push wrapper library (com.elnetro.aliyunpush), which is not served.
// There is no push service: initialising and (un)binding the account succeed locally and are
// remembered, the notification channel is really created, and pushes come in through
// getPushMsgRegistry() (see PushMsgRegistry).
package com.elnetro.aliyunpush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.elnetro.aliyunpush.callback.WCommCallback;
import com.elnetro.aliyunpush.receiver.PushMsgRegistry;

public class AliPushHandle {
    private static final AliPushHandle INSTANCE = new AliPushHandle();

    private final PushMsgRegistry registry = new PushMsgRegistry();
    private boolean initialized;
    private boolean intentServiceReceiver;
    private String account;

    public static AliPushHandle getInstance() {
        return INSTANCE;
    }

    public synchronized void preInit(Application application, boolean isMainProcess, WCommCallback callback) {
        initialized = application != null;
        if (callback != null) {
            if (initialized) {
                callback.success(null);
            } else {
                callback.fail("no application");
            }
        }
    }

    public synchronized void bindAccount(String account, WCommCallback callback) {
        if (!initialized || account == null || account.isEmpty()) {
            if (callback != null) callback.fail(initialized ? "empty account" : "push not initialised");
            return;
        }
        this.account = account;
        if (callback != null) callback.success(account);
    }

    public synchronized void unbindAccount(WCommCallback callback) {
        String old = account;
        account = null;
        if (callback != null) callback.success(old);
    }

    public void createNotificationChannel(Context context, String appName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(new NotificationChannel(context.getPackageName(), appName,
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public PushMsgRegistry getPushMsgRegistry() {
        return registry;
    }

    public synchronized void setIntentServiceReceiverMsg() {
        intentServiceReceiver = true;
    }
}
