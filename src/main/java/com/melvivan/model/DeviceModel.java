package com.melvivan.model;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;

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
    /**
     * The light mode last chosen on the light settings screen (its row position).
     */
    public int lightMode;
    /** Whether the helmet light stays on all the time (the always-on switch). */
    public boolean lightAlwaysOn;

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

    /** The model, as the scan filter identified it. */
    public DeviceTypeEnum typeEnum;
    /** Settings an MC1 helmet reported; only set for MC1 helmets. */
    public MC1AllSettings mMC1AllSettings;
    /** Settings a DH01-L helmet reported; only set for DH01-L helmets. */
    public DH01LSettings mDH01LSettings;

    public boolean isS1H() { return typeEnum == DeviceTypeEnum.S1H; }
    public boolean isSH50LHelmet() { return typeEnum == DeviceTypeEnum.SH50L; }
    public boolean isSH50SE() { return typeEnum == DeviceTypeEnum.SH50SE; }
    /** MC1 and MC1 Pro share the MC1 settings report. */
    public boolean isMC1() { return typeEnum == DeviceTypeEnum.MC1 || typeEnum == DeviceTypeEnum.MC1_PRO; }
    public boolean isDH01L() { return typeEnum == DeviceTypeEnum.DH01LH; }
    public boolean isMh15l() { return typeEnum == DeviceTypeEnum.MH15L; }
    public boolean isBH60NEO() { return typeEnum == DeviceTypeEnum.BH60_NEO; }
    public boolean isEVO21() { return typeEnum == DeviceTypeEnum.EVO21; }
    public boolean isEvo21V2() { return typeEnum == DeviceTypeEnum.EVO21_V2; }
    public boolean isBH51MNSO() { return typeEnum == DeviceTypeEnum.BH51M_NSO; }
    public boolean isLTS21() { return typeEnum == DeviceTypeEnum.LTS21; }
    public boolean isL23() { return typeEnum == DeviceTypeEnum.L23; }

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
