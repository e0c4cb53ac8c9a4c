// Stand-in for the BES OTA SDK's OTAStatus.
package com.melvivan.module.device.lts.ota.entity;

public enum OTAStatus {
    STATUS_STARTED,
    STATUS_UPDATING,
    STATUS_SUCCEED,
    STATUS_FAILED,
    STATUS_CANCELED
}
