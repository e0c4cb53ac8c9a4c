/*
 * Bus event for account operations: type holds one of the three REQ_ constants, and toString also
 * prints code and errorCode from RxEvent.
 */
package com.melvivan.rxbus.event;

public class AccountEvent extends RxEvent {
    public static final int REQ_VERIFY_CODE_EVENT = 1;
    public static final int REQ_FIND_PASSWORD_EVENT = 2;
    public static final int REQ_ANONYMITY_LOGIN_EVENT = 3;

    public int type;//当前的操作类型
    public String msg;

    @Override
    public String toString() {
        return "AccountEvent{" +
                "type=" + type +
                ", msg='" + msg + '\'' +
                ", code='" + code + '\'' +
                ", errorCode='" + errorCode + '\'' +
                '}';
    }
}
