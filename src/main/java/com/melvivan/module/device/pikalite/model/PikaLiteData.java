package com.melvivan.module.device.pikalite.model;

import com.melvivan.model.PikaBaseData;

public class PikaLiteData extends PikaBaseData {

    public String name,version,address,serial;
    /**
     * state and level start at -1, not 0, until something assigns them.
     */
    public int state=-1;
    public int level=-1;
    /** Firmware version type the scooter reports: 0 standard, 1 pro; -1 until reported. */
    public int versionType=-1;
    /** Automatic light: -1 not reported, 1 on, 0 off. */
    public int autoLightState=-1;
    /** Versions of the A (control) and B (drive) boards, e.g. "V1.2.3"; null until reported. */
    public String aBoardHardwareVersion,aBoardSoftwareVersion,bBoardHardwareVersion,bBoardSoftwareVersion;
}
