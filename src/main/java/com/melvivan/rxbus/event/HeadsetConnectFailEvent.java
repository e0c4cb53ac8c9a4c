package com.melvivan.rxbus.event;

/**
 * @Function 耳机连接失败事件提醒
 */

public class HeadsetConnectFailEvent extends RxEvent {
}
