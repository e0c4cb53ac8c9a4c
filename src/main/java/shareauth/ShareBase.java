package shareauth;

import android.app.Activity;

import java.util.Map;

/**
 * Base of the platform shares: start() runs share().
 */
public abstract class ShareBase implements ShareHandler {
    protected Activity activity;
    protected ShareAuthListener listener;
    protected Map<String, String> content;

    public ShareBase(Activity activity, ShareAuthListener listener, Map<String, String> content) {
        this.activity = activity;
        this.listener = listener;
        this.content = content;
    }

    /** Starts the share; false when it could not start. */
    public abstract boolean share();

    @Override
    public boolean start() {
        return share();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {
    }

    @Override
    public void release() {
        activity = null;
        listener = null;
        content = null;
    }
}
