/*
 * Runs a QQ Zone login through UMShareAPI and relays the result to an AuthCallback. authorize()
 * first checks that the QZONE client is installed, then starts OAuth and registers this object as
 * the UMAuthListener. Each SDK event (start, complete, error, cancel) is forwarded to the callback
 * while it is non-null. The host activity's results must be passed to handleActivityResult.
 * release() drops the SDK handle, activity and callback, so events after that only reach the log.
 */
package share.auth2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvitia.shareauth.error.ShareAuthError;

import shareauth.AuthCallback;
import shareauth.ShareAuthBase;

import java.util.Map;

class QzoneAuth extends ShareAuthBase implements UMAuthListener {
    /**
     * Taken from the activity at construction, and nulled by release().
     */
    private UMShareAPI shareApi = null;
    private AuthCallback callback = null;
    private Activity activity = null;

    public QzoneAuth(Activity activity, AuthCallback callback) {
        super(activity, callback);
        shareApi = UMShareAPI.get(activity);
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Object data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // The cast succeeds only for an Intent or null; any other object type throws
        // ClassCastException.
        shareApi.onActivityResult(requestCode, resultCode, (Intent) data);
    }

    @Override
    public boolean authorize() {
        // Returns false straight away when the client is absent, and no listener method fires.
        if (!shareApi.isInstall(activity, SHARE_MEDIA.QZONE)) {
            return false;
        }

        // Only starts the flow; completion, error or cancel comes back later through this object.
        shareApi.doOauthVerify(activity, SHARE_MEDIA.QZONE, this);
        return super.authorize();
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        if (null != callback) callback.onStart();
        else Log.d("AuthQZone", "onStart: share_media==" + share_media.toString());
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
        if (null != callback) {
            // Forwards the SDK's field map as received.
            callback.onComplete(map);
        } else Log.d("AuthQZone", "onComplete: callback is null");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        if (null != callback) {
            // Null if no throwable is given; the SDK code i is discarded, so every error maps to
            // ShareAuthError.OTHER.
            String error = null;
            if (null != throwable) {
                error = throwable.getMessage();
            }
            callback.onError(ShareAuthError.OTHER.getErrorCode(), error);
        } else Log.d("AuthQZone", "onComplete: callback is null");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        if (null != callback) {
            // The numeric cancel code is logged but not passed to the callback.
            Log.d("AuthQZone", "onCancel: code=" + i);
            callback.onCancel();
        } else Log.d("AuthQZone", "onComplete: callback is null");
    }

    @Override
    public void release() {
        super.release();
        Log.d("AuthQZone", "release: ");
        // Prevents shareApi.release() from running twice when release() is repeated.
        if (null != shareApi) {
            shareApi.release();
            shareApi = null;
        }
        // Once callback is null, late SDK events only produce log output.
        activity = null;
        callback = null;
    }
}
