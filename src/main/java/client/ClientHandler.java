package client;

import android.app.Activity;
import android.content.Context;

import com.lorvitia.shareauth.ShareAuthPlatformType;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import share.auth.ShareCallback;

/**
 * Fetches the profile of the user who has just authorised a platform, through the Umeng share
 * API, and reports it to a ShareCallback.
 */
public class ClientHandler {
    private static ClientHandler instance;
    private final UMShareAPI shareApi;

    private ClientHandler(Context context) {
        shareApi = UMShareAPI.get(context);
    }

    public static synchronized ClientHandler getInstance(Context context) {
        if (instance == null) {
            instance = new ClientHandler(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Asks the platform for the user's profile. A platform without a profile service (Qzone,
     * WechatCircle, Strava, null) is reported as an error at once.
     */
    public void requestUserInfo(Activity activity, ShareAuthPlatformType type, ShareCallback callback) {
        SHARE_MEDIA media = toUmengMedia(type);
        if (media == null) {
            callback.onError(type, UMAuthListener.ACTION_GET_PROFILE,
                    new IllegalArgumentException("no profile service for " + type));
            return;
        }
        shareApi.getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                callback.onStart(type);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                callback.onComplete(type, action, data);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                callback.onError(type, action, t);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.onCancel(type, action);
            }
        });
    }

    static SHARE_MEDIA toUmengMedia(ShareAuthPlatformType type) {
        if (type == ShareAuthPlatformType.Facebook) {
            return SHARE_MEDIA.FACEBOOK;
        } else if (type == ShareAuthPlatformType.Twitter) {
            return SHARE_MEDIA.TWITTER;
        } else if (type == ShareAuthPlatformType.QQ) {
            return SHARE_MEDIA.QQ;
        } else if (type == ShareAuthPlatformType.Sina) {
            return SHARE_MEDIA.SINA;
        } else if (type == ShareAuthPlatformType.Wechat) {
            return SHARE_MEDIA.WEIXIN;
        }
        return null;
    }
}
