/*
 * Records whether the current user has Strava auto-sync on. It tells the backend through UserApi2
 * and stores a clientId&flag&userId string under KEY_SYNC_STRAVA_FLAG in shared preferences.
 * startAutoSync and cancelSync both lead into syncToStrava; they differ in the tokens sent and the
 * flag saved on success. startTokenUpdate is a separate request with its own listener slot. When a
 * server result arrives, the matching listener is notified and then cleared. isSynced reads the
 * stored string and reports true only for flag 1 saved for the signed-in user id.
 */
package app.user;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;
import com.elnoto.R;

import org.json.JSONObject;

import app.net.ApiCallback;
import app.pref.SharedPrefs;
import app.remote.UserApi2;
import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.ToastUtils;

/**
 * Strava 同步管理器
 */
public class StravaSync {

    // ==================== Listener ====================
    public interface SyncListener {
        void onSuccess();

        void onError();
    }


    /**
     * One slot each for sync and token update. Starting again before a result replaces the pending
     * listener, so only the latest caller is notified.
     */
    private SyncListener syncListener;
    private SyncListener tokenUpdateListener;

    private StravaSync() {
    }

    public static StravaSync getInstance() {
        // The holder class is initialized by the JVM on the first getInstance call, which builds
        // the single instance exactly once.
        return SingletonHolder.instance;
    }

    // ==================== 同步操作 ====================

    /**
     * 向后端发送 Strava 同步请求，并按结果保存同步标记
     */
    private void syncToStrava(final String clientId, final String accessTokenK, final String refreshToken, final boolean autoSync) {
        // The network token and user id are read before the request. The saved flag therefore
        // names the user who started the sync, even if the session changes before the reply.
        final String androidId = DeviceUtils.getAndroidId(ElnetroApp.appContext);
        final String token = UserProfile.getInstance().getNetToken();
        final String userId = UserProfile.getInstance().getUserId();
        try {
            final String appVer = AppUtils.getVersionName(ElnetroApp.appContext);
            UserApi2.getInstance().requestSyncStrava(clientId, accessTokenK, refreshToken, token, appVer,
                    autoSync ? 1 : 0, androidId, new ApiCallback() {
                        @Override
                        public void handleSuccess(String result, JSONObject data, int statusCode) {
                            // Example: startAutoSync("abc", …) succeeding with user 42 stores
                            // "abc&1&42", while cancelSync("abc", …) succeeding stores "abc&0&42".
                            if (autoSync) {
                                saveSyncFlag(clientId, 1, userId);
                            } else {
                                saveSyncFlag(clientId, 0, userId);
                            }
                            if (syncListener != null) {
                                syncListener.onSuccess();
                            }
                            clearSyncListener();
                        }

                        @Override
                        public void handleFailure(Exception e, int statusCode) {
                            // Any failure stores 0 under clientId, so isSynced turns false even if
                            // an earlier sync had stored 1.
                            saveSyncFlag(clientId, 0, userId);
                            if (syncListener != null) {
                                syncListener.onError();
                            }
                            // Only sync failures show a toast; token update failures do not.
                            ToastUtils.show(R.string.req_fail, ElnetroApp.appContext);
                            clearSyncListener();
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            // The version lookup failed: no request is sent, and the pending listener is dropped
            // without being notified.
            e.printStackTrace();
            clearSyncListener();
        }
    }

    // ==================== 便利方法 ====================

    /**
     * 不带令牌提交同步请求，成功后同步标记为 0
     *
     * @param clientId 同步标记中保存的 ID
     * @param listener 同步结果回调
     */
    public void cancelSync(String clientId, SyncListener listener) {
        this.syncListener = listener;
        // Both tokens are sent empty, and the stored flag is 0 whether the request succeeds or
        // fails.
        syncToStrava(clientId, "", "", false);
    }

    /**
     * 带令牌提交同步请求，成功后同步标记为 1
     *
     * @param clientId     同步标记中保存的 ID
     * @param accessToken  访问令牌
     * @param refreshToken 刷新令牌
     * @param listener     同步结果回调
     */
    public void startAutoSync(String clientId, String accessToken, String refreshToken, SyncListener listener) {
        this.syncListener = listener;
        syncToStrava(clientId, accessToken, refreshToken, true);
    }

    /**
     * Sends a fresh Strava authorization, as startAutoSync keyed by its access token (the id that
     * SettingActivity compares later). The sync request has no expiry field, so expiresAt is not
     * sent.
     */
    public void startSyncWithCredentials(String accessToken, String refreshToken, String expiresAt, SyncListener listener) {
        startAutoSync(accessToken, accessToken, refreshToken, listener);
    }

    /**
     * 向后端更新 Strava 授权，成功后同步标记为 1，失败时以 token 为键标记为 0
     */
    public void startTokenUpdate(final String clientId, String token, final SyncListener listener) {
        this.tokenUpdateListener = listener;
        final String androidId = DeviceUtils.getAndroidId(ElnetroApp.appContext);
        // This value is UserProfile's network token, not a Strava token; the Strava-side value
        // sent is clientId.
        final String accessToken = UserProfile.getInstance().getNetToken();
        try {
            final String appVer = AppUtils.getVersionName(ElnetroApp.appContext);
            UserApi2.getInstance().updateStravaToken(accessToken, clientId, appVer, androidId, new ApiCallback() {
                @Override
                public void handleSuccess(String result, JSONObject data, int statusCode) {
                    // The user id is read when the reply arrives, unlike syncToStrava, which reads
                    // it before sending.
                    saveSyncFlag(clientId, 1, UserProfile.getInstance().getUserId());
                    if (tokenUpdateListener != null) {
                        tokenUpdateListener.onSuccess();
                    }
                    clearTokenUpdateListener();
                }

                @Override
                public void handleFailure(Exception e, int statusCode) {
                    // Example: clientId "c" and token "t" for user 42 store "c&1&42" on success
                    // but "t&0&42" on failure.
                    saveSyncFlag(token, 0, UserProfile.getInstance().getUserId());
                    if (tokenUpdateListener != null) {
                        tokenUpdateListener.onError();
                    }
                    clearTokenUpdateListener();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // No request is sent and tokenUpdateListener stays set without being called.
            e.printStackTrace();
        }
    }

    /**
     * 检查是否已成功同步
     *
     * @return true=当前用户已同步
     */
    public boolean isSynced() {
        // "" means the flag was never saved or was cleared by clearSyncFlag, and is treated as not
        // synced.
        String result = SharedPrefs.getString(ElnetroApp.appContext, "KEY_SYNC_STRAVA_FLAG", "");
        if (!TextUtils.isEmpty(result)) {
            // Example: "abc&1&42" splits into three parts and is synced only for user 42. Java's
            // split drops trailing empty parts, so "abc&1&" has two parts and returns false.
            String[] split = result.split("&");
            if (split.length >= 3) {
                String flag = split[1];
                String syncUserId = split[2];
                if ("1".equals(flag) && UserProfile.getInstance().getUserId().equals(syncUserId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 保存同步状态标记到 SharedPreferences
     * 格式: clientId&flag&userId
     */
    public void saveSyncFlag(String clientId, int flag, String userId) {
        // Neither clientId nor userId may contain "&", or isSynced would read the wrong fields.
        String flagResult = clientId + "&" + flag + "&" + userId;
        SharedPrefs.putString(ElnetroApp.appContext, "KEY_SYNC_STRAVA_FLAG", flagResult);
    }

    /**
     * 清除同步状态标记
     */
    public void clearSyncFlag() {
        // Stores an empty string rather than removing the key; isSynced treats both the same way.
        SharedPrefs.putString(ElnetroApp.appContext, "KEY_SYNC_STRAVA_FLAG", "");
    }

    /**
     * 释放同步回调
     */
    public void clearSyncListener() {
        syncListener = null;
    }

    /**
     * 释放 startTokenUpdate 的回调
     */
    public void clearTokenUpdateListener() {
        tokenUpdateListener = null;
    }

    private static class SingletonHolder {
        static final StravaSync instance = new StravaSync();
    }
}
