// Stand-in for the vendor BLE SDK's com.elnetro.ble.VirtualDevice (SDK not served): a device the
// helmet or remote reports over its link (address, name, type, battery).
package com.elnetro.ble;

public class VirtualDevice {
    public String macAddress;
    public String deviceName;
    public int deviceType;
    public int hostType;
    public int battery = -1;

    @Override
    public String toString() {
        return "VirtualDevice{macAddress=" + macAddress + ", deviceName=" + deviceName + ", deviceType=" + deviceType
                + ", hostType=" + hostType + ", battery=" + battery + "}";
    }
}
