package com.melvivan.rxbus.event;

/**
 * @Function 登陆消息
 */

public class LoginEvent extends RxEvent {

    public String stravaToken;
    /** The login screen should offer to bind a phone or account. */
    public boolean bindAction;
    /** The user information page should open after login. */
    public boolean showUserInfoPage;

}
