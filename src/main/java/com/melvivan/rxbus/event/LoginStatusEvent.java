package com.melvivan.rxbus.event;

import com.melvivan.entities.UpgradeData;

/**
 * @describe:用户登录状态
 */

public class LoginStatusEvent extends RxEvent {
    /** App upgrade offer that came with the status, or null. */
    public UpgradeData upgradeData;

    //用户登录
    public static final int LOGIN_TYPE = 1;

    //用户登出
    public static final int LOGOUT_TYPE = -1;

    /**
     * token过期
     */
    public static final int TOKEN_EXPIRE_TYPE = 2;

}
