package com.elnoto.model;

import com.elnetro.ble.DeviceTypeEnum;

/**
 * State of one device: addresses, type, battery level and connection flags.
 */
public class DeviceModel {
    public String deviceName;
    public String macAddress;
    public String sppMacAddress;
    public int deviceType;
    /**
     * Starts at 100, so before any report arrives the device reads as full.
     */
    public int battery = 100;
    public String company = "acme";

    /*连接状态*/
    public boolean isConn;
    public boolean isBound;
    public boolean isSppConn;
    public boolean isHeadset;//是否是头盔耳机
    public boolean isOnlyBleConnHelmet;
    public String helmetLightName;//头盔灯名称
    public boolean isBH51Series;
    public boolean isV3TypeHelmetNotPair;
    public int lightAdaptationState;
    /**
     * May be null. isSH50LHelmet then returns false instead of throwing.
     */
    public DeviceTypeEnum typeEnum;
    public boolean isOpenAutoBoot; //是否开启自动开机
    public boolean isSH50LHelmet() {
        if (typeEnum != null && DeviceTypeEnum.SH50L == typeEnum)
            return true;
        return false;
    }

    /**
     * lightAdaptationState is not included in this text.
     */
    @Override
    public String toString() {
        return "DeviceModel{" +
                "DeviceName='" + deviceName + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", sppMacAddress='" + sppMacAddress + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", company='" + company + '\'' +
                ", isConn=" + isConn +
                ", isBound=" + isBound +
                ", isSppConn=" + isSppConn +
                ", battery=" + battery +
                ", isHeadset=" + isHeadset +
                ", isOnlyBleConnHelmet=" + isOnlyBleConnHelmet +
                ", helmetLightName=" + helmetLightName +
                ", isBH51Series=" + isBH51Series +
                ", isV3TypeHelmetNotPair=" + isV3TypeHelmetNotPair +
                ", DeviceTypeEnum=" + typeEnum +
                ", isOpenAutoBoot=" + isOpenAutoBoot +
                '}';
    }
}
