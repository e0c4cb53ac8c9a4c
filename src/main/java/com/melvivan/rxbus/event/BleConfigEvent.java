/*
 * Bus event carrying one string, set only through the constructor.
 */
package com.melvivan.rxbus.event;

public class BleConfigEvent extends RxEvent {
    public String event;
    public BleConfigEvent(String event) {
        this.event = event;
    }
}
