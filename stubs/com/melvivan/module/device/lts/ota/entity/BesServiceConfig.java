// Stand-in for the BES OTA SDK's BesServiceConfig: the settings of one OTA session and its service.
package com.melvivan.module.device.lts.ota.entity;

import com.melvivan.module.device.lts.ota.BesOtaService;

public class BesServiceConfig {
    /** The per-device copy of the firmware file that this session sends. */
    public String locFilePath;
    public BesOtaService mOtaService;

    private HmDevice device;
    private int imageSideSelection;
    private int curUser;
    private boolean curAckType;

    public void setDevice(HmDevice device) {
        this.device = device;
    }

    public HmDevice getDevice() {
        return device;
    }

    public void setImageSideSelection(int imageSideSelection) {
        this.imageSideSelection = imageSideSelection;
    }

    public int getImageSideSelection() {
        return imageSideSelection;
    }

    public void setCurUser(int curUser) {
        this.curUser = curUser;
    }

    public int getCurUser() {
        return curUser;
    }

    public void setCurAckType(boolean curAckType) {
        this.curAckType = curAckType;
    }

    public boolean getCurAckType() {
        return curAckType;
    }

    /** A copy of the settings with a fresh device, no file and no service. */
    public BesServiceConfig copy() {
        BesServiceConfig c = new BesServiceConfig();
        c.device = new HmDevice();
        c.imageSideSelection = imageSideSelection;
        c.curUser = curUser;
        c.curAckType = curAckType;
        return c;
    }
}
