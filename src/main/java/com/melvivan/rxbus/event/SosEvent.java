/*
 * SOS event flagging send success, page opening and a manual trigger.
 */
package com.melvivan.rxbus.event;

/**
 * @Function SOS事件
 */

public class SosEvent extends RxEvent {

    public boolean sendSuccess;

    public boolean isOpenPage;

    /**
     * 手动触发sos
     */
    public boolean isManualTrigger;
}
