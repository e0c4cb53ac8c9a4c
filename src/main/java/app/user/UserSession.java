/*
 * Holds the current session's token, session key and user info. When a token is set, logout ends
 * the IM login, revokes the token through ImSessionManager and then wipes the local fields.
 */
package app.user;

import android.text.TextUtils;

import com.melvivan.model.UserInfo;

/**
 * 用户会话 - 管理 Token、用户信息与登出
 */
public class UserSession {

    private static volatile UserSession instance;
    private String token;
    private String sessionKey;
    private UserInfo userInfo;

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    // ==================== Token 管理 ====================

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    // ==================== 登出 ====================

    public void logout() {
        // With a null or empty token, logout does nothing and the IM session is not touched; clear
        // resets the fields without any IM calls.
        if (!TextUtils.isEmpty(token)) {
            ImSessionManager.getInstance().logoutNimAsync();
            ImSessionManager.getInstance().revokeToken(token);
            clear();
        }
    }

    /**
     * 清除本地会话数据，不触发 IM 交互
     */
    public void clear() {
        token = "";
        userInfo = null;
        sessionKey = "";
    }

}
