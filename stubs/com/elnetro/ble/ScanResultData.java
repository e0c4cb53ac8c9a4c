// Stand-in for the vendor BLE SDK's com.elnetro.ble.ScanResultData (SDK not served): what one
// advertisement tells about a device, filled in by the app's scan filter.
package com.elnetro.ble;

import java.io.Serializable;

public class ScanResultData implements Serializable {
    public String deviceName;
    public String bleDeviceName;
    public String address;
    public String sppAddress;
    public int deviceType;
    public DeviceTypeEnum typeEnum;
    public int rssi;
    public byte[] scanRecord;
    public String softwareVal;
    public boolean isOnlyBleHelmet;
    public boolean isV3TypeHelmetNotPair;
    public boolean isBH51Series;

    @Override
    public String toString() {
        return "ScanResultData{deviceName=" + deviceName + ", address=" + address + ", sppAddress=" + sppAddress
                + ", deviceType=" + deviceType + ", typeEnum=" + typeEnum + ", rssi=" + rssi + "}";
    }
}
