package com.melvivan.rxbus.event;

/**
 * @Function 来电消息
 */

public class IncomingCallEvent extends RxEvent {
}
