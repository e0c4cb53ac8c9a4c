/*
 * Shares map content to Twitter through the Umeng social SDK, but only when the package
 * "com.twitter.android" is installed. Its content handling is simpler than the other platforms': a
 * local image is always sent alone, and text is sent as plain text. share() launches a ShareAction
 * with this object as listener. The UMShareListener methods relay the outcome to the
 * ShareAuthListener, and onActivityResult passes the Twitter app's reply to the SDK. release()
 * recycles the decoded bitmap, releases the SDK instance and clears references.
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

class ShareTwitter extends ShareBase implements UMShareListener {
    /**
     * The listener may be null; all uses check it and log instead.
     */
    private ShareAuthListener callback = null;
    private Activity activity = null;
    private Map<String, String> params = null;
    /**
     * This bitmap is only kept so release() can recycle it; the image is shared from the File.
     */
    private Bitmap bitmap = null;

    public ShareTwitter(Activity activity1, ShareAuthListener cb, Map<String, String> p) {
        super(activity1, cb, p);
        Log.d("Share", "ShareTwitter create");
        callback = cb;
        activity = activity1;
        params = p;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, (Intent) intent);
    }

    /**
     * Returns false after reporting an error if the Twitter package is missing or params are null
     * or empty. True only means the share was launched.
     */
    @Override
    public boolean share() {
        Log.d("Share", "ShareTwitter share");
        // The client check is a plain package lookup by name and runs before params are examined.
        if (!PackageVersions.isPackageInstalled(activity, "com.twitter.android")) {
            if (callback != null) {
                callback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(), "not install TWITTER client");
            } else {
                Log.w("Share", "ShareTwitter onError shareCallback is null");
            }

            return false;
        }

        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.TWITTER)
                .setCallback(this);

        if (params == null || params.size() == 0) {
            if (callback != null) {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), "share con't be null");
            }
            return false;
        }

        // Only the first matching key is used, in this order: local image, text, web image, link.
        // For example, {CONTENT_IMG_LOCAL_URL: "/sdcard/a.png", CONTENT_LINK: "x"} shares only the
        // image, because this branch never reads CONTENT_LINK.
        if (params.containsKey("CONTENT_IMG_LOCAL_URL")) {
            Log.w("Share", "ShareQQ CONTENT_IMG_LOCAL_URL");
            bitmap = BitmapFactory.decodeFile(params.get("CONTENT_IMG_LOCAL_URL"));
            File file = new File(params.get("CONTENT_IMG_LOCAL_URL"));
            UMImage image = new UMImage(activity, file);
            if (params.containsKey("TITLE")) {
                image.setTitle(params.get("TITLE"));
            }

            // The optional TITLE and QUALITY compression are the only extras applied to the image.
            image.compressStyle = UMImage.CompressStyle.QUALITY;

            shareAction.withMedia(image);
        } else if (params.containsKey("CONTENT_TEXT")) {
            // Text is sent as plain text, with no image or card. Any CONTENT_LINK is ignored, so
            // {CONTENT_TEXT: "hi", CONTENT_LINK: "x"} shares just "hi".
            Log.w("Share", "ShareQQ CONTENT_TEXT");
            shareAction.withText(params.get("CONTENT_TEXT"));
        } else if (params.containsKey("CONTENT_IMG_WEB_URL")) {
            Log.w("Share", "ShareQQ CONTENT_IMG_WEB_URL");
            // The web image is passed to UMImage as a URL string.
            shareAction.withMedia(new UMImage(activity, params.get("CONTENT_IMG_WEB_URL")));
        } else if (params.containsKey("CONTENT_LINK")) {
            // A bare link is sent as a web card with an empty title and description and the
            // bundled thumbnail.
            Log.w("Share", "ShareQQ CONTENT_LINK");
            UMWeb web = new UMWeb(params.get("CONTENT_LINK"));
            web.setTitle("");//标题
            UMImage image = new UMImage(activity, R.drawable.thumb);
            web.setThumb(image);  //缩略图
            web.setDescription("");//描述
            shareAction.withMedia(web);
        }

        // If no key matched, the share is still started without media and true is returned.
        shareAction.share();

        return true;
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
    public void onResult(SHARE_MEDIA share_media) {
        if (callback != null) {
            callback.onResult();
        } else {
            Log.w("Share", "ShareTwitter onResult shareCallback is null");
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (callback != null) {
            String msg = throwable != null ? throwable.getMessage() : null;
            if (msg == null) {
                msg = "";
            }
            // The auth marker picks AUTH_ERROR; any other message, including "" for a null
            // throwable or message, picks OTHER.
            if (msg.contains("auth faild!!!!")) {
                callback.onError(ShareAuthError.AUTH_ERROR.getErrorCode(), msg);
            } else {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), msg);
            }
        } else {
            Log.w("Share", "ShareTwitter onError shareCallback is null");
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (callback != null) {
            callback.onCancel();
        } else {
            Log.w("Share", "ShareTwitter onCancel shareCallback is null");
        }

    }

    /**
     * Clearing callback here means any later SDK callback is only logged.
     */
    @Override
    public void release() {
        super.release();
        Log.d("Share", "ShareTwitter release");

        // The null and isRecycled checks keep a repeated release() from recycling the bitmap
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        // activity is null after a first release(), so this guard skips the SDK release on later
        // calls.
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }

        callback = null;
        activity = null;
        params = null;
    }
}
