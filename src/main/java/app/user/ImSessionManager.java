/*
 * Forwards each account, token, password and IM call unchanged to the single LoginManager2 it
 * owns, adding no logic of its own. The outcomes come from that manager, for example as the
 * AccountEvent noted on resetPassword.
 */
package app.user;

import com.melvivan.model.AccountParam;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * IM 会话管理器
 */
public class ImSessionManager {

    private static ImSessionManager instance;
    /**
     * Created with the singleton, so every caller of ImSessionManager shares one LoginManager2 and
     * its state.
     */
    private final LoginManager2 loginManager = new LoginManager2();

    private ImSessionManager() {
    }

    /**
     * Created on first call and then kept for the rest of the process.
     */
    public static ImSessionManager getInstance() {
        if (instance == null) {
            instance = new ImSessionManager();
        }
        return instance;
    }

    // ==================== 账号相关 ====================

    public void requestEmailCode(AccountParam account) {
        loginManager.requestEmailCode(account);
    }

    public void login(AccountParam account) {
        loginManager.login(account);
    }

    public void requestPhoneCode(AccountParam account) {
        loginManager.requestPhoneCode(account);
    }

    // ==================== Token ====================

    public void syncUserInfo(String token) {
        // UserProfile.initNetToken calls this with the token read from preferences.
        loginManager.syncUserInfo(token);
    }

    public void revokeToken(String token) {
        loginManager.revokeToken(token);
    }

    public void register(AccountParam account) {
        loginManager.register(account);
    }

    // ==================== 登录登出 ====================

    /**
     * Sets a new password by SMS code (loginType 2) or email code (loginType 3); the outcome
     * arrives as an AccountEvent of type 2.
     */
    public void resetPassword(AccountParam account) {
        loginManager.changePassword(account);
    }

    /**
     * The IM login result is delivered to callback, not returned.
     */
    public void loginIm(String account, String token, RequestCallback<LoginInfo> callback) {
        loginManager.loginNim(account, token, callback);
    }

    public void logout() {
        loginManager.logout();
    }

    /**
     * UserSession.logout calls this first, then revokeToken with the token.
     */
    public void logoutNimAsync() {
        loginManager.logoutAsync();
    }
}
