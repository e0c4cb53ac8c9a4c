package com.melvivan.model;

import java.io.Serializable;

/**
 * What the server knows of a device whose QR code was scanned ("unKnow" as name when it does not
 * know the serial number).
 */
public class DeviceInfo implements Serializable {

    private String device_name;

    private String mac;

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getMac() {
        return mac;
    }
}
