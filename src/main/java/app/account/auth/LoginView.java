package app.account.auth;

import androidx.annotation.StringRes;

import mvp.BaseView;

/**
 * 用戶登錄
 *
 */

public interface LoginView extends BaseView {
    /**
     * 显示登录结果
     * @param loginRes 登录结果
     * @param msgId 提示信息资源ID
     */
    void showLoginResult(boolean loginRes, @StringRes int msgId);

    /**
     * 显示用戶关联的结果
     */
    void showLinkResult(boolean linkRes, String name, @StringRes int msgId);

    /**
     * 显示倒计时
     */
    void showCountdown(long timer);

    /**
     * 倒计时结束
     */
    void onCountdownFinished();
}
