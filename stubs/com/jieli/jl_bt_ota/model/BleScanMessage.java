// Stand-in for the JieLi Bluetooth OTA SDK (vendor AAR, not on Maven): only the members the app calls.
package com.jieli.jl_bt_ota.model;

/** What a BLE scan record says about a JieLi device. */
public class BleScanMessage {
    private byte[] rawData;
    private int rssi;
    private boolean enableConnect;
    private boolean otaMode;

    public byte[] getRawData() {
        return rawData;
    }

    public BleScanMessage setRawData(byte[] rawData) {
        this.rawData = rawData;
        return this;
    }

    public int getRssi() {
        return rssi;
    }

    public BleScanMessage setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    public boolean isEnableConnect() {
        return enableConnect;
    }

    public BleScanMessage setEnableConnect(boolean enableConnect) {
        this.enableConnect = enableConnect;
        return this;
    }

    public boolean isOTA() {
        return otaMode;
    }

    public BleScanMessage setOTA(boolean otaMode) {
        this.otaMode = otaMode;
        return this;
    }
}
