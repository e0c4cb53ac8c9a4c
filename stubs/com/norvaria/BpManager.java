// Stand-in for the Norvaria (BodyPlus) sensor SDK's BpManager, which is not served. A plain
// stand-in: it holds the sensor the SDK has bound and its link state; with no SDK behind it no
// sensor is ever bound, so the app shows its own AMSU path.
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

    public void disconnect() {
        connected = false;
    }
}
