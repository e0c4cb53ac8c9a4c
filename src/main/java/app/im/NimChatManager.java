/*
 * Singleton wrapper around the NetEase NIMClient SDK. configure passes options through with null
 * login info. initSdk starts the SDK at most once per instance, and start simply calls it. The two
 * status methods read NIMClient.getStatus() on every call.
 */
package app.im;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;

import app.executor.AppExecutors;
import app.util3.AppUtils;

public class NimChatManager {
    private volatile boolean initialized;

    private static final class NimChatManagerHolder {
        static final NimChatManager INSTANCE = new NimChatManager();
    }

    public static NimChatManager getInstance() {
        return NimChatManagerHolder.INSTANCE;
    }

    private NimChatManager() {
    }

    public void configure(Context context, SDKOptions options) {
        NIMClient.config(context, null, options);
    }

    public void initSdk() {
        // The flag is set before the SDK call, so later calls return early even while the first
        // one is still running.
        if (initialized) {
            return;
        }
        initialized = true;
        // Outside the main process the init is posted to the main executor; in the main process it
        // runs directly on the calling thread.
        if (!AppUtils.isMainProcess()) {
            AppExecutors.getInstance().getMainExecutor().execute(NIMClient::initSDK);
        } else {
            NIMClient.initSDK();
        }
    }

    /** Makes sure the IM SDK is running, as initSdk. */
    public void start() {
        initSdk();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isNotLoggedIn() {
        StatusCode status = NIMClient.getStatus();
        // Any status other than LOGINED or LOGINING counts as not logged in.
        return StatusCode.LOGINED != status
                && StatusCode.LOGINING != status;
    }

    public boolean hasLoginState() {
        // Every status except UNLOGIN counts, including LOGINING.
        return StatusCode.UNLOGIN != NIMClient.getStatus();
    }

}
