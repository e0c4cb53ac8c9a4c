// Stand-in for the BES OTA SDK's HmDevice: one scanned earbud-style device, left or right side.
package com.melvivan.module.device.lts.ota.entity;

import java.util.Objects;

public class HmDevice {
    private String deviceName;
    private String bleAddress;
    private int rssi;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setBleAddress(String bleAddress) {
        this.bleAddress = bleAddress;
    }

    public String getBleAddress() {
        return bleAddress;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    /** The side comes from the advertised OTA name, e.g. "LTS21_OTA_L" is the left unit. */
    public boolean isLeft() {
        return deviceName != null && deviceName.endsWith("_L");
    }

    /** One device per BLE address, so repeated advertisements compare equal. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HmDevice)) return false;
        return Objects.equals(bleAddress, ((HmDevice) o).bleAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bleAddress);
    }

    @Override
    public String toString() {
        return "HmDevice{" + deviceName + ", " + bleAddress + ", rssi=" + rssi + "}";
    }
}
