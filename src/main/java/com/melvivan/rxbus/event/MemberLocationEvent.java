package com.melvivan.rxbus.event;

/**
 * @Function MemberLocationEvent
 */

public class MemberLocationEvent extends RxEvent {

    //更新成员位置
    public static final int UPDATE_MEMBER_LOCATION = 100;
}
