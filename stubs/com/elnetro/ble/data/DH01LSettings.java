// Stand-in for the vendor BLE SDK's com.elnetro.ble.data.DH01LSettings (SDK not served): the
// DH01-L helmet's report, one hex field per value as the parser cuts it from the frame.
package com.elnetro.ble.data;

import java.io.Serializable;

public class DH01LSettings implements Serializable {
    public String packageType;
    public String touchEventType;
    public String wearType;
    public String jackType;
    public String lightMode;
    public String battery;
    public String pressure;
    public String impact;
    public String motion;

    /** The battery percentage, or -1 when the field is missing or not hex. */
    public int getBattery() {
        return parseHex(battery);
    }

    /** The pressure reading, or -1 when the field is missing or not hex. */
    public int getPressureValue() {
        return parseHex(pressure);
    }

    /** Wear and jack states "01" and "03" mean on. */
    public boolean isStateEnabled(String state) {
        return "01".equals(state) || "03".equals(state);
    }

    private static int parseHex(String hex) {
        if (hex == null || hex.isEmpty()) {
            return -1;
        }
        try {
            return (int) Long.parseLong(hex, 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "DH01LSettings{packageType=" + packageType + ", touchEventType=" + touchEventType + ", wearType=" + wearType
                + ", jackType=" + jackType + ", lightMode=" + lightMode + ", battery=" + battery + ", pressure=" + pressure
                + ", impact=" + impact + ", motion=" + motion + "}";
    }
}
