/*
 * Shares map content to WeChat through the Umeng social SDK and reports the result to a
 * ShareAuthListener. share() requires an installed WeChat client and a non-empty map. It then
 * turns the highest-priority key present into an image, a web card or plain text and launches a
 * ShareAction with this object as listener. The SDK's callbacks are relayed to the listener, and
 * onActivityResult hands the WeChat app's reply to the SDK. release() recycles the decoded bitmap,
 * releases the SDK instance and nulls every field.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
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

class ShareWechat extends ShareBase implements UMShareListener {
    /**
     * The listener may be null; every path checks it and logs when it is absent.
     */
    private ShareAuthListener callback = null;
    private Activity activity = null;
    private Map<String, String> params = null;
    /**
     * This bitmap is decoded from the local path only so release() can recycle it; the share reads
     * the File.
     */
    private Bitmap bitmap = null;

    public ShareWechat(Activity activity1, ShareAuthListener cb, Map<String, String> p) {
        super(activity1, cb, p);
        Log.d("Share", "ShareWechat create");
        callback = cb;
        activity = activity1;
        params = p;
    }

    /**
     * This forwards the activity result, cast to Intent, so the SDK can finish the share and call
     * the listener methods.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Object intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, (Intent) intent);
    }

    /**
     * Returns false after reporting an error (no WeChat client, or null or empty params). True
     * means the share was launched, and the outcome comes later through the UMShareListener
     * callbacks.
     */
    @Override
    public boolean share() {
        Log.d("Share", "ShareWechat share");
        // The client is checked before params, so a missing client is reported even for an empty
        // map.
        if (!PackageVersions.isWechatInstalled(activity)) {
            if (callback != null) {
                callback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(), "not install " +
                        "WEIXIN client");
            } else {
                Log.w("Share", "ShareWechat onError shareCallback is null");
            }

            return false;
        }

        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(this);

        if (params == null || params.size() == 0) {
            if (callback != null) {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), "share con't be null");
            }

            return false;
        }

        // Only the first key found in this order is used: local image, text, web image, link. For
        // example, {CONTENT_IMG_LOCAL_URL: "/sdcard/a.png", CONTENT_TEXT: "hi"} with no link
        // shares only the image, so the text is unused.
        if (params.containsKey("CONTENT_IMG_LOCAL_URL")) {
            Log.w("Share", "ShareQQ CONTENT_IMG_LOCAL_URL");
            bitmap = BitmapFactory.decodeFile(params.get("CONTENT_IMG_LOCAL_URL"));
            File file = new File(params.get("CONTENT_IMG_LOCAL_URL"));
            UMImage image = new UMImage(activity, file);
            if (params.containsKey("TITLE")) {
                image.setTitle(params.get("TITLE"));
            }

            image.compressStyle = UMImage.CompressStyle.QUALITY;

            // A present but empty link counts as no link, so the image is sent alone. A non-empty
            // link makes the image the thumbnail of a web card titled with the app name.
            if (params.containsKey("CONTENT_LINK")
                    && !TextUtils.isEmpty(params.get("CONTENT_LINK"))) {
                String url = params.get("CONTENT_LINK");
                UMWeb web = new UMWeb(url);
                if (params.containsKey("CONTENT_TEXT")) {
                    web.setDescription(params.get("CONTENT_TEXT"));
                }
                web.setTitle(activity.getString(R.string.app_name));
                web.setThumb(image);
                shareAction.withMedia(web);
            } else {
                shareAction.withMedia(image);
            }
        } else if (params.containsKey("CONTENT_TEXT")) {
            Log.w("Share", "ShareQQ CONTENT_TEXT");
            // Key presence alone selects the web card here, even if the link is empty. This card
            // has the text as its description and no thumbnail.
            if (params.containsKey("CONTENT_LINK")) {
                String url = params.get("CONTENT_LINK");
                UMWeb web = new UMWeb(url);
                web.setDescription(params.get("CONTENT_TEXT"));
                web.setTitle(activity.getString(R.string.app_name));
                shareAction.withMedia(web);
            } else {
                // Text without a link is sent as plain text, with no image.
                shareAction.withText(params.get("CONTENT_TEXT"));
            }
        } else if (params.containsKey("CONTENT_IMG_WEB_URL")) {
            Log.w("Share", "ShareQQ CONTENT_IMG_WEB_URL");
            // The web image is given to UMImage as a URL string.
            shareAction.withMedia(new UMImage(activity, params.get("CONTENT_IMG_WEB_URL")));
        } else if (params.containsKey("CONTENT_LINK")) {
            // A bare link becomes a web card with an empty title and description and the bundled
            // thumbnail.
            Log.w("Share", "ShareQQ CONTENT_LINK");
            UMWeb web = new UMWeb(params.get("CONTENT_LINK"));
            web.setTitle("");//标题
            UMImage image = new UMImage(activity, R.drawable.thumb);
            web.setThumb(image);  //缩略图
            web.setDescription("");//描述
            shareAction.withMedia(web);
        }

        // With none of the four keys present, the share still starts with no media attached and
        // true is returned.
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
            Log.w("Share", "ShareWechat onResult shareCallback is null");
        }

    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (callback != null) {
            String msg = throwable != null ? throwable.getMessage() : null;
            if (msg == null) {
                msg = "";
            }
            // The auth marker maps to AUTH_ERROR; any other message, including "" for a null
            // throwable or message, maps to OTHER.
            if (msg.contains("auth faild!!!!")) {
                callback.onError(ShareAuthError.AUTH_ERROR.getErrorCode(), msg);
            } else {
                callback.onError(ShareAuthError.OTHER.getErrorCode(), msg);
            }
        } else {
            Log.w("Share", "ShareWechat onError shareCallback is null");
        }

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (callback != null) {
            callback.onCancel();
        } else {
            Log.w("Share", "ShareWechat onCancel shareCallback is null");
        }

    }

    /**
     * Once callback is null, the SDK callbacks that still arrive are only logged.
     */
    @Override
    public void release() {
        super.release();
        Log.d("Share", "ShareWechat release");

        // The null and isRecycled checks let release() run twice without recycling the bitmap
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }

        // This guard skips the SDK release when an earlier release() already cleared activity.
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }

        callback = null;
        activity = null;
        params = null;
    }
}
