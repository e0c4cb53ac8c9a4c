/*
 * Maps a ShareAuthPlatformType to the matching auth handler, building each with the same activity
 * and callback. A null type yields an anonymous ShareAuthBase whose authorize() always returns
 * false and whose release() does nothing, so the caller still receives a usable object. A non-null
 * type that matches none of the six branches falls through, and the method returns null.
 */
package share.auth2;

import android.app.Activity;

import com.lorvitia.shareauth.ShareAuthPlatformType;

import shareauth.ActivityResultHandler;
import shareauth.AuthCallback;
import shareauth.ShareAuthBase;

public class ShareAuthFactory {
    public static ActivityResultHandler createAuth(ShareAuthPlatformType type, Activity activity, AuthCallback callback) {
        if (null == type) {
            return new ShareAuthBase(activity, callback) {
                @Override
                public boolean authorize() {
                    return false;
                }

                @Override
                public void release() {

                }
            };
        } else {
            // Each branch returns a fresh handler, so two calls never share one instance.
            if (type == ShareAuthPlatformType.QQ) {
                return new QqAuth(activity, callback);
            } else if (type == ShareAuthPlatformType.Qzone) {
                return new QzoneAuth(activity, callback);
            } else if (type == ShareAuthPlatformType.Sina) {
                return new SinaAuth(activity, callback);
            } else if (type == ShareAuthPlatformType.Wechat) {
                return new WechatAuth(activity, callback);
            } else if (type == ShareAuthPlatformType.Twitter) {
                return new TwitterAuth(activity, callback);
            } else if (type == ShareAuthPlatformType.Facebook) {
                return new FacebookAuth(activity, callback);
            }
        }
        // Reached only for a non-null type that matches no branch above.
        return null;
    }
}
