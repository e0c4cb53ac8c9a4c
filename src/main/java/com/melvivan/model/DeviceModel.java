package com.melvivan.model;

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
    public boolean isOpenAutoBoot; //是否开启自动开机
    public boolean autoBootStateInit;
    public boolean mAutoShutdownState;
    public boolean autoShutdownStateInit;
    /** Auto power-off time the device reported. */
    public int autoShutdownDuration;
    public boolean mAntiLostState;
    public boolean mIsVoiceAssistantOpen;
    public boolean mVoiceAssistantStateInit;

    /** Device information: serial number, production code and date, firmware versions. */
    public String sn;
    public String productCode;
    public String date;
    public String softwareV;
    public String hardwareV;

    /** State of an LTS headset; only set for LTS devices. */
    public LTSModel mLTSModel;
    /** Video settings of a camera helmet; null until it reported them. */
    public DeviceVideoInfo mVideoInfo;

    /**
     * Turns a raw version code such as "123" into "1.2.3". A code that already has dots is kept,
     * null or empty gives "".
     */
    public static String formatVersionCode(String versionCode) {
        if (versionCode == null) {
            return "";
        }
        String code = versionCode.trim();
        if (code.isEmpty() || code.contains(".")) {
            return code;
        }
        StringBuilder sbd = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            if (i > 0) {
                sbd.append('.');
            }
            sbd.append(code.charAt(i));
        }
        return sbd.toString();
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
                ", sn=" + sn +
                ", softwareV=" + softwareV +
                ", hardwareV=" + hardwareV +
                ", isOpenAutoBoot=" + isOpenAutoBoot +
                '}';
    }
}
