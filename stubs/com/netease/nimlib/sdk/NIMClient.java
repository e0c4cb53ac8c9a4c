// Stand-in for the NetEase NIM SDK (not served by any registry): only the members the app calls.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no NIM server here: services keep their observers and every request reports failure
 * code 1000 (no connection) on the main thread.
 */
public final class NIMClient {
    /** The code every request fails with here: no server is reachable. */
    public static final int CODE_NO_SERVER = 1000;

    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();
    private static StatusCode status = StatusCode.UNLOGIN;
    private static Context context;

    private NIMClient() {
    }

    public static void config(Context ctx, LoginInfo loginInfo, SDKOptions options) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static void initSDK() {
        synchronized (SERVICES) {
            if (!SERVICES.isEmpty()) {
                return;
            }
            SERVICES.put(AuthService.class, new AuthService());
            SERVICES.put(AuthServiceObserver.class, new AuthServiceObserver());
            SERVICES.put(ChatRoomService.class, new ChatRoomService());
            SERVICES.put(ChatRoomServiceObserver.class, new ChatRoomServiceObserver());
            SERVICES.put(MsgServiceObserve.class, new MsgServiceObserve());
        }
    }

    public static StatusCode getStatus() {
        return status;
    }

    /** Changes the status and tells the online-status observers. */
    public static void setStatus(StatusCode newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        getService(AuthServiceObserver.class).notifyOnlineStatus(newStatus);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        initSDK();
        synchronized (SERVICES) {
            T service = (T) SERVICES.get(clazz);
            if (service == null) {
                throw new IllegalArgumentException("no such NIM service: " + clazz.getName());
            }
            return service;
        }
    }

    /** A request that fails with {@link #CODE_NO_SERVER} once a callback is set. */
    public static <T> AbortableFuture<T> failedFuture() {
        return new AbortableFuture<T>() {
            private boolean aborted;

            @Override
            public void setCallback(RequestCallback<T> callback) {
                if (callback == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!aborted) {
                        callback.onFailed(CODE_NO_SERVER);
                    }
                });
            }

            @Override
            public boolean abort() {
                aborted = true;
                return true;
            }
        };
    }
}
