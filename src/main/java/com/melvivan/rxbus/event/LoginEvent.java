package com.melvivan.rxbus.event;

/**
 * @Function 登陆消息
 */

public class LoginEvent extends RxEvent {

    public String stravaToken;

}
