package com.melvivan.rxbus.event;

/**
 * @Function 设备消息更新事件提醒
 */

public class DeviceEvent extends RxEvent {

    /**
     * 设备更新事件
     */
    public static final int UPDATE = 100;

    //耳机连接事件
    public static final int CONNECTING_HEADSET_EVENT = 200;

    //SOS触发事件
    public static final int TRIGGER_SOS_EVENT = 300;

    //取消SOS触发事件
    public static final int CANCEL_SOS_EVENT = 400;

}
