package com.melvivan.rxbus.event;

/**
 * @Function 注册消息事件
 */

public class RegisterEvent extends RxEvent {
}
