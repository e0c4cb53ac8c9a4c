/*
 * Vehicle camera event: the shutter was pressed, or the page should close.
 */
package com.melvivan.rxbus.event;

/**
 * @Function 车载相机状态
 */

public class CameraEvent extends RxEvent {

    //车载快门
    public static final int TAKE_PHOTO_SHUTTER = 0x01;

    public static final int CLOSE_PAGE = 0x05;

}
