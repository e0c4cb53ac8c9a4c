/*
 * Bus event for riding: the four constants name the event kind, and result carries an upload state
 * from RidingRecordManager.
 */
package com.melvivan.rxbus.event;

import com.melvivan.engine.riding.RidingRecordManager;

public class RidingEvent extends RxEvent {
    public static final int UPDATE_STATISTICS = 100;
    public static final int UPDATE_RECORD_LIST = 200;
    public static final int START_RIDING_EVENT = 300;//开始骑行
    public static final int GPS_LOST_EVENT = 500;//gps信号丢失

    public RidingRecordManager.UploadState result;

}
