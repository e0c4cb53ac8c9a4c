/*
 * Shares content to the SHARE_MEDIA.WEIXIN_CIRCLE platform through the share SDK's ShareAction,
 * choosing what to send from a string map of parameters. share() first checks that the client is
 * installed. It then picks the media by key priority: a local image file, then text, then a web
 * image URL, then a link. The SDK reports progress back through this object's UMShareListener
 * methods, which forward each event to the ShareAuthListener when one is set and only log
 * otherwise. onActivityResult has to be relayed so the SDK sees results of the screens it opens.
 * release() recycles the bitmap, releases the SDK instance and nulls every reference field.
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

class ShareWechatCircle extends ShareBase implements UMShareListener {
    /**
     * Kept in fields as well as passed to super so the SDK callbacks and release() can reach them;
     * release() sets all three to null.
     */
    private ShareAuthListener shareCallback;
    private Map<String, String> shareParams;
    private Activity activity;
    /**
     * Decoded from the local image path in share(); held in a field so release() can recycle it.
     */
    private Bitmap bitmap = null;

    public ShareWechatCircle(Activity activity, ShareAuthListener shareCallback, Map<String, String> shareParams) {
        super(activity, shareCallback, shareParams);
        Log.d("Share", "ShareWechatCircle create");
        this.shareCallback = shareCallback;
        this.activity = activity;
        this.shareParams = shareParams;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays the result to the share SDK after casting data to Intent; an argument of any
        // other non-null type throws ClassCastException here.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, (Intent) data);
    }

    @Override
    public boolean share() {
        Log.d("Share", "ShareWechatCircle share");
        if (PackageVersions.isWechatInstalled(activity)) {
            // Built before the parameter check, with this object as the callback, so SDK events
            // come back to onStart, onResult, onError and onCancel.
            ShareAction shareAction = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(this);
            // A null or empty map reports OTHER and returns false, and the SDK is never asked to
            // share.
            if (shareParams == null || shareParams.size() == 0) {
                if (shareCallback != null) {
                    shareCallback.onError(ShareAuthError.OTHER.getErrorCode(), "share con't be null");
                }
                return false;
            }
            // Keys are checked in a fixed priority and only the first matching branch runs, so a
            // map holding both CONTENT_IMG_LOCAL_URL and CONTENT_IMG_WEB_URL shares the local
            // file.
            if (shareParams.containsKey("CONTENT_IMG_LOCAL_URL")) {
                Log.w("Share", "ShareWechatCircle CONTENT_IMG_LOCAL_URL");
                bitmap = BitmapFactory.decodeFile(shareParams.get("CONTENT_IMG_LOCAL_URL"));
                File bitmap = new File(shareParams.get("CONTENT_IMG_LOCAL_URL"));
                UMImage umImage = new UMImage(activity, bitmap);// 本地文件
                if (shareParams.containsKey("TITLE"))
                    umImage.setTitle(shareParams.get("TITLE"));
                umImage.compressStyle = UMImage.CompressStyle.QUALITY;
                // With a non-empty link, the image becomes the thumbnail of a web card titled with
                // CONTENT_TEXT; without one, the image itself is shared.
                if (shareParams.containsKey("CONTENT_LINK")
                        && !TextUtils.isEmpty(shareParams.get("CONTENT_LINK"))) {
                    UMWeb web = new UMWeb(shareParams.get("CONTENT_LINK"));
                    if (shareParams.containsKey("CONTENT_TEXT")) {
                        web.setTitle(shareParams.get("CONTENT_TEXT"));
                        web.setDescription("");
                    }
                    web.setThumb(umImage);  //缩略图
                    shareAction.withMedia(web);
                } else {
                    shareAction.withMedia(umImage);
                }
            } else if (shareParams.containsKey("CONTENT_TEXT")) {
                Log.w("Share", "ShareWechatCircle CONTENT_TEXT");
                // With a link, the text becomes the web card title; without one, it is shared as
                // plain text.
                if (shareParams.containsKey("CONTENT_LINK")) {
                    UMWeb web = new UMWeb(shareParams.get("CONTENT_LINK"));
                    web.setDescription("");
                    web.setTitle(shareParams.get("CONTENT_TEXT"));
                    shareAction.withMedia(web);
                } else {
                    shareAction.withText(shareParams.get("CONTENT_TEXT"));
                }
            } else if (shareParams.containsKey("CONTENT_IMG_WEB_URL")) {
                Log.w("Share", "ShareWechatCircle CONTENT_IMG_WEB_URL");
                shareAction.withMedia(new UMImage(activity, shareParams.get("CONTENT_IMG_WEB_URL")));
            } else if (shareParams.containsKey("CONTENT_LINK")) {
                Log.w("Share", "ShareWechatCircle CONTENT_LINK");
                UMWeb web = new UMWeb(shareParams.get("CONTENT_LINK"));
                web.setTitle("");
                // A bare link uses the bundled thumb drawable as the card thumbnail, with an empty
                // title and description.
                web.setThumb(new UMImage(activity, R.drawable.thumb));
                web.setDescription("");
                shareAction.withMedia(web);
            }
            // Returning true only means the request was handed to the SDK; the real outcome
            // arrives later through the listener methods.
            shareAction.share();
            return true;
        } else {
            // A missing client reports NOT_INSTALL_CLIENT when a listener is set, and otherwise
            // only logs.
            if (shareCallback != null)
                shareCallback.onError(ShareAuthError.NOT_INSTALL_CLIENT.getErrorCode(), "not install " + "WEIXIN" + " client");
            else
                Log.w("Share", "ShareWechatCircle onError shareCallback is null");
            return false;
        }
    }


    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (shareCallback != null) {
            shareCallback.onStart();
        } else {
            Log.w("Share", "onStart" + share_media.toString());
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if (shareCallback != null)
            shareCallback.onResult();
        else
            Log.w("Share", "ShareWechatCircle onResult shareCallback is null");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        if (shareCallback != null) {
            // A null throwable or a null message becomes an empty string, so the contains check
            // below cannot throw.
            String errmsg = throwable != null ? throwable.getMessage() : null;
            if (errmsg == null) {
                errmsg = "";
            }
            // Messages containing this marker map to AUTH_ERROR; every other message maps to
            // OTHER.
            if (errmsg.contains("auth faild!!!!")) {
                shareCallback.onError(ShareAuthError.AUTH_ERROR.getErrorCode(), errmsg);
            } else
                shareCallback.onError(ShareAuthError.OTHER.getErrorCode(), errmsg);
        } else
            Log.w("Share", "ShareWechatCircle onError shareCallback is null");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (shareCallback != null)
            shareCallback.onCancel();
        else
            Log.w("Share", "ShareWechatCircle onCancel shareCallback is null");
    }

    @Override
    public void release() {
        super.release();
        Log.d("Share", "ShareWechatCircle release");
        // The null assignment after recycling keeps a second release() from touching the bitmap
        // again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        // On a second release() activity is already null, so the SDK release is skipped.
        if (activity != null) {
            UMShareAPI.get(activity).release();
        }
        shareCallback = null;
        activity = null;
        shareParams = null;
    }

}
