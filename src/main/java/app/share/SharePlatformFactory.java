/*
 * Maps a ShareAuthPlatformType to the handler that performs that platform's share. Each handler
 * receives the same activity, listener and content map. A null type yields a handler that does
 * nothing, and a non-null type with no matching branch yields null.
 */
package app.share;

import android.app.Activity;

import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.Map;

import shareauth.ShareAuthListener;
import shareauth.ShareBase;
import shareauth.ShareHandler;

/**
 * 第三方授权平台工厂
 */

public class SharePlatformFactory {

    /**
     * 创建分享的平台
     *
     * @param platform            第三方分享平台
     * @param activity            Activity
     * @param shareAuthListener   授权监听器
     * @param shareContent        分享内容
     * @return ShareHandler 分享处理器，未知平台时为 null
     */
    public static ShareHandler createPlatform(ShareAuthPlatformType platform, Activity activity,
            ShareAuthListener shareAuthListener, Map<String, String> shareContent) {
        // A null platform gets an anonymous ShareBase whose share returns false and whose release
        // does nothing. Callers can still call both without a null check.
        if (platform == null) {
            return new ShareBase(activity, shareAuthListener, shareContent) {

                @Override
                public boolean share() {
                    return false;
                }

                @Override
                public void release() {

                }
            };
        } else if (platform == ShareAuthPlatformType.QQ) {
            // Types are compared by identity; for example, Facebook returns a FacebookShare. A
            // type that matches no branch falls through to the final return, so the caller
            // receives null.
            return new QQShare(activity, shareAuthListener, shareContent);
        } else if (platform == ShareAuthPlatformType.Qzone) {
            return new ShareQzone(activity, shareAuthListener, shareContent);
        } else if (platform == ShareAuthPlatformType.Sina) {
            return new ShareSina(activity, shareAuthListener, shareContent);
        } else if (platform == ShareAuthPlatformType.Wechat) {
            return new ShareWechat(activity, shareAuthListener, shareContent);
        } else if (platform == ShareAuthPlatformType.WechatCircle) {
            return new ShareWechatCircle(activity, shareAuthListener, shareContent);
        } else if (platform == ShareAuthPlatformType.Twitter) {
            return new ShareTwitter(activity, shareAuthListener, shareContent);
        } else if (platform == ShareAuthPlatformType.Facebook) {
            return new FacebookShare(activity, shareAuthListener, shareContent);
        }
        return null;
    }
}
