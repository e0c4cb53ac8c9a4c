package shareauth;

import android.app.Activity;

/**
 * Base of the platform logins: start() runs authorize(), activity results go to
 * handleActivityResult().
 */
public abstract class ShareAuthBase implements ActivityResultHandler {
    protected Activity activity;
    protected AuthCallback callback;

    public ShareAuthBase(Activity activity, AuthCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Starts the login; true once it has started. */
    public boolean authorize() {
        return true;
    }

    public void handleActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public boolean start() {
        return authorize();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Object data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        activity = null;
        callback = null;
    }
}
