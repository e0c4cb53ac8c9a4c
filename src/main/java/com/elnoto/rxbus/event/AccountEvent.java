/*
 * Account event; type holds one of the three request codes declared here.
 */
package com.elnoto.rxbus.event;

/**
 * @Function 账户事件提醒
 */

public class AccountEvent extends RxEvent{

    //获取验证码
    public static final int REQ_VERIFY_CODE_EVENT = 1;

    //找回密码
    public static final int REQ_FIND_PASSWORD_EVENT = 2;

    //匿名登陆
    public static final int REQ_ANONYMITY_LOGIN_EVENT = 3;

    public int type;

}
