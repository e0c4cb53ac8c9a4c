// Stand-in for the BES OTA SDK's RemoteOTAConfig: where the firmware image to send lies.
package com.melvivan.module.device.lts.ota.entity;

public class RemoteOTAConfig {
    private String localPath;

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }
}
