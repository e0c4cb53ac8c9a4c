package com.melvivan.model;

/**
 * A connected device remembered for reconnecting: its BLE and SPP addresses, name and type.
 */
public class DeviceCacheBean {

    public String bleAddress;
    public String sppAddress;
    public String name;
    public int type;
}
