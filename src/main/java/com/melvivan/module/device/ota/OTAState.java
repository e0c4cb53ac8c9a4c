package com.melvivan.module.device.ota;

/**
 * The steps of a firmware update that OtaViewModel posts to its screens: the firmware download,
 * finding the device, and the DFU run itself.
 */
public enum OTAState {
    DOWNLOAD_OTA_FILE_SUCCESS,
    DOWNLOAD_OTA_FILE_FAIL,
    DEVICE_NOT_FIND,
    DEVICE_NOT_SUPPORT,
    FIND_DFU_DEVICE_TIMEOUT,
    RECONNECT_DFU_SERVICE,
    STOP_DFU_SERVICE,
    DFU_PB_START,
    DFU_DEVICE_DISCONNECT,
    DFU_ERROR,
    DFU_ABORT,
    DFU_COMPLETE
}
