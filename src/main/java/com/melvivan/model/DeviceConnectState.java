package com.melvivan.model;

/**
 * Connection state of a device as the device screens observe it. DATA_CHANGE means the device is
 * connected and sent new settings.
 */
public enum DeviceConnectState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    ERROR,
    DATA_CHANGE
}
