// Stand-in for the NetEase NIM SDK (not served by any registry): only the members the app calls.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

/** Login reaches no server: the status goes LOGINING, then back to UNLOGIN with failure 1000. */
public class AuthService {
    public AuthService() {
    }

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        NIMClient.setStatus(StatusCode.LOGINING);
        NIMClient.setStatus(StatusCode.UNLOGIN);
        return NIMClient.failedFuture();
    }

    public void logout() {
        NIMClient.setStatus(StatusCode.UNLOGIN);
    }
}
