package app.account.auth;

import androidx.annotation.StringRes;

import mvp.BaseView;

/**
 * 短信
 *
 */

public interface SmsView extends BaseView{
    /**
     * 注册结果
     */
    void showRegisterResult(boolean isRegistered, int type, String scode);

    /**
     * 注册结果
     */
    void showRegisterError(@StringRes int msgId);

    /**
     * 倒计时
     */
    void showCountdown(long countDown);

    /**
     * 倒计时完成
     */
    void onCountdownFinished();

    /**
     * 注册状态
     */
    void showRegisterState(boolean isRegistered, String openId, String scode, String zone, int type);
}
