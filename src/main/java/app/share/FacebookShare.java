/*
 * Shares one piece of content to Facebook through the UMeng social SDK and reports the outcome to
 * a ShareAuthListener. share checks that the client app is installed and that the content map is
 * non-empty. It then picks the media from the map by key precedence and starts a ShareAction with
 * this object as its UMShareListener. The SDK's start, result, cancel and error callbacks are
 * forwarded to the listener, and onActivityResult must be forwarded so the SDK can finish. release
 * recycles the decoded bitmap, releases the SDK and drops all references, after which callbacks
 * only log.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.lorvitia.shareauth.error.ShareAuthError;
import com.lorvitia.umeng.shareauth.R;

import java.io.File;
import java.util.Map;

import shareauth.ShareAuthListener;
import shareauth.ShareBase;
import share.auth.PackageVersions;

class FacebookShare extends ShareBase implements UMShareListener {

    private ShareAuthListener callback;
    private Map<String, String> shareParams;
    private Activity activity;
    /**
     * 本地图片
     */
    private Bitmap localImage = null;

    public FacebookShare(Activity activity, ShareAuthListener shareCallback,
            Map<String, String> shareContent) {
        super(activity, shareCallback, shareContent);
        Log.d("Share", "ShareFacebook create");
        callback = shareCallback;
        this.activity = activity;
        shareParams = shareContent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result Intent is handed to UMShareAPI, which needs it to complete the share and fire
        // the callbacks below. data must be an Intent or null, or the cast throws.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, (Intent) data);
    }

    @Override
    public boolean share() {
        Log.d("Share", "ShareFacebook share");
        boolean available =
                PackageVersions.isPackageInstalled(activity, "com.facebook.katana");
        // The install check comes first, so a missing client is reported as NOT_INSTALL_CLIENT
        // even when the content map is empty. share then returns false without touching the SDK.
        if (!available) {
            if (callback != null) {
                callback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(),
                        "not install facebook client");
            } else {
                Log.w("Share", "ShareFacebook onError shareCallback is null");
            }
            return false;
        }

        ShareAction shareAction = new ShareAction(activity).setPlatform(SHARE_MEDIA.FACEBOOK)
                .setCallback(this);

        // A null or empty map is reported as OTHER, and nothing is shared.
        if (shareParams == null || shareParams.size() == 0) {
            if (callback != null) {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), "share con't be null");
            }
            return false;
        }

        // Keys are tried in a fixed order: local image, text, web image, then link. Only the first
        // present key is used, so a map with both CONTENT_TEXT and CONTENT_LINK shares text only.
        // If none of the four keys is present, the action is shared with no media.
        if (shareParams.containsKey("CONTENT_IMG_LOCAL_URL")) {
            Log.w("Share", "ShareQQ CONTENT_IMG_LOCAL_URL");
            // The decoded bitmap is not passed to the SDK; it is kept only so release can recycle
            // it. The UMImage is built from the file itself.
            localImage =
                    BitmapFactory.decodeFile(shareParams.get("CONTENT_IMG_LOCAL_URL"));
            File image = new File(shareParams.get("CONTENT_IMG_LOCAL_URL"));
            UMImage umImage = new UMImage(activity, image);
            if (shareParams.containsKey("TITLE")) {
                umImage.setTitle(shareParams.get("TITLE"));
            }
            umImage.compressStyle = UMImage.CompressStyle.QUALITY;
            shareAction.withMedia(umImage);
        } else if (shareParams.containsKey("CONTENT_TEXT")) {
            Log.w("Share", "ShareQQ CONTENT_TEXT");
            shareAction.withText(shareParams.get("CONTENT_TEXT"));
        } else if (shareParams.containsKey("CONTENT_IMG_WEB_URL")) {
            Log.w("Share", "ShareQQ CONTENT_IMG_WEB_URL");
            UMImage umImage =
                    new UMImage(activity, shareParams.get("CONTENT_IMG_WEB_URL"));
            shareAction.withMedia(umImage);
        } else if (shareParams.containsKey("CONTENT_LINK")) {
            Log.w("Share", "ShareQQ CONTENT_LINK");
            UMWeb linkContent = new UMWeb(shareParams.get("CONTENT_LINK"));
            linkContent.setTitle("");
            // Link shares get an empty title and description and the library's bundled thumb
            // image.
            linkContent.setThumb(new UMImage(activity, R.drawable.thumb));
            linkContent.setDescription("");
            shareAction.withMedia(linkContent);
        }
        shareAction.share();
        // true means the share was handed to the SDK, not that it succeeded; the outcome arrives
        // through the callbacks below.
        return true;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (callback != null) {
            callback.onCancel();
        } else {
            Log.w("Share", "ShareFacebook onCancel shareCallback is null");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (callback != null) {
            // A null throwable or null message becomes an empty string. Messages containing the
            // SDK's auth failure text map to AUTH_ERROR, and all others map to OTHER.
            String message = (throwable != null) ? throwable.getMessage() : null;
            message = (message != null) ? message : "";
            if (message.contains("auth faild!!!!")) {
                callback.onError(ShareAuthError.AUTH_ERROR.getErrorCode(), message);
            } else {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), message);
            }
        } else {
            Log.w("Share", "ShareFacebook onError shareCallback is null");
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (callback != null) {
            callback.onResult();
        } else {
            Log.w("Share", "ShareFacebook onResult shareCallback is null");
        }
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (callback != null) {
            callback.onStart();
        } else {
            Log.w("Share", "onStart" + share_media.toString());
        }
    }

    @Override
    public void release() {
        super.release();
        Log.d("Share", "ShareFacebook release");
        // The field is cleared after recycling, so a second release skips it.
        if (null != localImage && !localImage.isRecycled()) {
            localImage.recycle();
            localImage = null;
        }
        if (null != activity) {
            UMShareAPI.get(activity).release();
        }
        // With callback cleared, later SDK callbacks take the log-only branches.
        callback = null;
        activity = null;
        shareParams = null;
    }
}
