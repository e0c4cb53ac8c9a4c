package com.melvivan.entities;

/**
 * One device card of the device tab: which kind of device (1 helmet, 3 AMSU, 4 cadence sensor,
 * ...), its name, whether one is bound and connected, and its battery level (-1 unknown).
 */
public class DeviceItem {

    public int deviceType;
    public String deviceName;
    public boolean bind;
    public boolean isConn;
    public int battery = -1;

    @Override
    public String toString() {
        return "DeviceItem{deviceType=" + deviceType + ", deviceName='" + deviceName + "', bind="
                + bind + ", isConn=" + isConn + ", battery=" + battery + '}';
    }
}
