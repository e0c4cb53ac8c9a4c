// Stand-in for the Norvaria (BodyPlus) sensor SDK's BpManager, which is not served. It holds the
// sensor that the SDK's bind screen (BindDeviceActivity) has bound and its link state: a bound
// sensor is connected until disconnect().
package com.norvaria;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class BpManager {
    private static final BpManager INSTANCE = new BpManager();

    private DeviceInfo deviceInfo;
    private boolean connected;

    public static BpManager getInstance() {
        return INSTANCE;
    }

    /** The bound sensor's information, or null when none is bound. */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The bind screen's work: the sensor becomes the bound one, and is connected. */
    void bind(DeviceInfo info) {
        this.deviceInfo = info;
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }
}
