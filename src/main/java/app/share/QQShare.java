/*
 * Shares one piece of content to QQ through the UMeng social SDK and reports the outcome to a
 * ShareAuthListener. share first checks that the installed QQ version is supported and that the
 * content map is non-empty. It then builds the media from the map's keys, preferring a link card
 * when CONTENT_LINK is present alongside a local image or text. SDK callbacks are forwarded to the
 * listener, and onActivityResult must be forwarded so the SDK can finish. release recycles the
 * decoded bitmap, releases the SDK and clears every reference, after which callbacks only log.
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

class QQShare extends ShareBase implements UMShareListener {

    private ShareAuthListener callback;
    private Map<String, String> shareParams;
    private Activity activity;
    /**
     * 本地图片
     */
    private Bitmap thumbnail = null;

    public QQShare(Activity activity, ShareAuthListener shareCallback,
            Map<String, String> shareContent) {
        super(activity, shareCallback, shareContent);
        Log.d("Share", "ShareQQ create");
        callback = shareCallback;
        this.activity = activity;
        shareParams = shareContent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result Intent to UMShareAPI so it can complete the share and call back. data
        // must be an Intent or null for the cast to succeed.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, (Intent) data);
    }

    @Override
    public boolean share() {
        Log.d("Share", "ShareQQ share");
        boolean available = PackageVersions.isQqVersionSupported(activity);
        // Checked before the content map, so an unsupported or missing client is reported as
        // NOT_INSTALL_CLIENT and share returns false.
        if (!available) {
            if (callback != null) {
                callback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(),
                        "not install qq client");
            } else {
                Log.w("Share", "ShareQQ onError shareCallback is null");
            }
            return false;
        }

        ShareAction shareAction =
                new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ).setCallback(this);

        // A null or empty map is reported as OTHER before anything is shared.
        if (shareParams == null || shareParams.size() == 0) {
            if (callback != null) {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), "share con't be null");
            }
            return false;
        }

        if (shareParams.containsKey("CONTENT_IMG_LOCAL_URL")) { //本地图片
            Log.w("Share", "ShareQQ CONTENT_IMG_LOCAL_URL");
            // This bitmap is not given to the SDK; it is held only so release can recycle it.
            thumbnail =
                    BitmapFactory.decodeFile(shareParams.get("CONTENT_IMG_LOCAL_URL"));
            File image = new File(shareParams.get("CONTENT_IMG_LOCAL_URL"));
            UMImage umImage = new UMImage(activity, image);
            if (shareParams.containsKey("TITLE")) {
                umImage.setTitle(shareParams.get("TITLE"));
            }

            umImage.compressStyle = UMImage.CompressStyle.QUALITY;
            // With a link, the local image becomes the thumbnail of a web card titled with the app
            // name, and CONTENT_TEXT, if present, becomes its description. Example: keys
            // CONTENT_IMG_LOCAL_URL, CONTENT_LINK and CONTENT_TEXT give a link card with the image
            // as thumb and the text as description. CONTENT_IMG_LOCAL_URL alone shares just the
            // image.
            if (shareParams.containsKey("CONTENT_LINK")) {
                String mWebUrl = shareParams.get("CONTENT_LINK");
                UMWeb umWeb = new UMWeb(mWebUrl);
                if (shareParams.containsKey("CONTENT_TEXT")) {
                    umWeb.setDescription(shareParams.get("CONTENT_TEXT"));
                }
                umWeb.setTitle(activity.getString(R.string.app_name));
                umWeb.setThumb(umImage);
                shareAction.withMedia(umWeb);
            } else {
                shareAction.withMedia(umImage);
            }
        } else if (shareParams.containsKey("CONTENT_TEXT")) {
            Log.w("Share", "ShareQQ CONTENT_TEXT");
            // Text is reached only when no local image key exists. With a link, the text becomes
            // the description of a web card titled with the app name. Without a link, the bundled
            // thumb image is sent with the text as its title.
            if (shareParams.containsKey("CONTENT_LINK")) {
                String mWebUrl = shareParams.get("CONTENT_LINK");
                UMWeb umWeb = new UMWeb(mWebUrl);
                umWeb.setDescription(shareParams.get("CONTENT_TEXT"));
                umWeb.setTitle(activity.getString(R.string.app_name));
                shareAction.withMedia(umWeb);
            } else {
                UMImage umImage = new UMImage(activity, R.drawable.thumb);
                umImage.setTitle(shareParams.get("CONTENT_TEXT"));
                shareAction.withMedia(umImage);
            }
        } else if (shareParams.containsKey("CONTENT_IMG_WEB_URL")) {
            // A web image, or a bare link below, is used only when neither a local image key nor a
            // text key is present.
            Log.w("Share", "ShareQQ CONTENT_IMG_WEB_URL");
            UMImage umImage =
                    new UMImage(activity, shareParams.get("CONTENT_IMG_WEB_URL"));
            shareAction.withMedia(umImage);
        } else if (shareParams.containsKey("CONTENT_LINK")) {
            Log.w("Share", "ShareQQ CONTENT_LINK");
            UMWeb linkContent = new UMWeb(shareParams.get("CONTENT_LINK"));
            linkContent.setTitle("");
            // A bare link gets an empty title and description and the bundled thumb image.
            linkContent.setThumb(new UMImage(activity, R.drawable.thumb));
            linkContent.setDescription("");
            shareAction.withMedia(linkContent);
        }
        // If none of the four keys is present, the action is shared without media. true means the
        // share was handed to the SDK, not that it completed.
        shareAction.share();
        return true;
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        Log.e("Share", "ShareQQ onCancel shareCallback");
        if (callback != null) {
            callback.onCancel();
        } else {
            Log.w("Share", "ShareQQ onCancel shareCallback is null");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Log.e("Share", "ShareQQ onError shareCallback");
        if (callback != null) {
            // A null throwable or null message becomes an empty string. Messages containing the
            // SDK's auth failure marker map to AUTH_ERROR, and all others map to OTHER.
            String message = (throwable != null) ? throwable.getMessage() : null;
            message = (message != null) ? message : "";
            if (message.contains("auth faild!!!!")) {
                callback.onError(ShareAuthError.AUTH_ERROR.getErrorCode(), message);
            } else {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), message);
            }
        } else {
            Log.w("Share", "ShareQQ onError shareCallback is null");
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Log.e("Share", "ShareQQ onResult shareCallback");
        if (callback != null) {
            callback.onResult();
        } else {
            Log.w("Share", "ShareQQ onResult shareCallback is null");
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
        Log.d("Share", "ShareQQ release");
        // The field is nulled after recycling, so a repeated release skips it.
        if (null != thumbnail && !thumbnail.isRecycled()) {
            thumbnail.recycle();
            thumbnail = null;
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
