package com.melvivan.rxbus.event;

/**
 * @Function RxBus事件基础父类型
 */

public class RxEvent {
    public int code;

    //RxBus请求成功
    public static final int REQUEST_SUCCESS = 1;

    //RxBus请求失败
    public static final int REQUEST_FAIL = -1;

    public int errorCode = -1;
    /** Which kind of event this is, where a subclass has several (e.g. login, logout). */
    public int type;
    /** Message text that goes with the event (server message, SOS text...). */
    public String msg;
}
