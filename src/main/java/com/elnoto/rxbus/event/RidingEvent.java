/*
 * Riding-data event: result carries the data, and the constants mark a statistics update or a
 * record-list update.
 */
package com.elnoto.rxbus.event;

import com.elnoto.core.riding.RidingResponse;

/**
 * @Function 骑行数据实体
 */

public class RidingEvent extends RxEvent {

    //骑行数据统计更新事件
    public static final int UPDATE_STATISTICS = 100;

    //骑行数据列表推送更新事件
    public static final int UPDATE_RECORD_LIST = 200;

    public RidingResponse.RidingData result;
}
