/*
 * Routes authorize and login requests to per-platform handlers built by two factories. It keeps at
 * most one handler of each kind and forwards activity results to both. The listener and callback
 * are passed into a handler when it is created, so they must be set before authorize or authLogin
 * is called.
 */
package share.auth;

import android.app.Activity;

import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.Map;

import share.auth2.ShareAuthFactory;
import shareauth.ActivityResultHandler;
import shareauth.AuthCallback;
import shareauth.ShareAuth;
import shareauth.ShareAuthListener;
import shareauth.ShareHandler;
import app.share.SharePlatformFactory;

/**
 * <code>ShareAuthImpl</code>
 */
public class ShareAuthImpl implements ShareAuth {
    private Activity activity;

    protected ShareAuthImpl(Activity activity){
        this.activity = activity;
    }
    /**
     * Login handler from ShareAuthFactory; authHandler below comes from SharePlatformFactory, and
     * the two slots are independent.
     */
    private ActivityResultHandler activityResultHandler = null;
    private ShareHandler authHandler = null;

    private ShareAuthListener authListener;

    private ShareAuthPlatformType lastPlatformType;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }

        if (authHandler != null) {
            authHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean authorize(ShareAuthPlatformType platformName, Map<String, String> mode) {
        // The previous handler is released before a new one replaces it, so repeated calls do not
        // leave two live handlers in this slot.
        if (authHandler != null) {
            authHandler.release();
            authHandler = null;
        }

        authHandler = SharePlatformFactory.createPlatform(platformName, activity, authListener, mode);
        return authHandler.start();
    }

    @Override
    public boolean setAuthListener(ShareAuthListener listener) {
        this.authListener = listener;
        // Always returns false; the value does not report success.
        return false;
    }

    private ShareAuthPlatformType platformType;

    @Override
    public boolean authLogin(ShareAuthPlatformType loginType) {
        if (activityResultHandler != null) {
            activityResultHandler.release();
            activityResultHandler = null;
        }
        activityResultHandler =
            ShareAuthFactory.createAuth(loginType, activity, authCallback);
        return activityResultHandler.start();
    }

    private AuthCallback authCallback;

    @Override
    public boolean setAuthCallback(AuthCallback callback) {
        authCallback = callback;
        return false;
    }

    @Override
    public void release() {
        if (activityResultHandler != null) {
            activityResultHandler.release();
            activityResultHandler = null;
        }

        if (authHandler != null) {
            authHandler.release();
        }

        authListener = null;
        authCallback = null;
        platformType = null;
        lastPlatformType = null;

        // After release the activity is null, so later authorize or authLogin calls hand null to
        // the factories.
        activity = null;
    }
}
