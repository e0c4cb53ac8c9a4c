// Stand-in for the vendor BLE SDK's com.elnetro.ble.data.MC1AllSettings (SDK not served): the
// MC1 helmet's settings as its "55AACF" report gives them.
package com.elnetro.ble.data;

import java.io.Serializable;

public class MC1AllSettings implements Serializable {
    /** Set when the report carried only the light mode. */
    public boolean updateLightMode;
    public String lightMode;
    public String headlightMode;
    public int batteryPercent = -1;
    public int autoShutdown;
    public int autoStartup;
    public String helmetLanguage;
    public String soundEffect;
    public String headlightModeEffect;
    public boolean intercomConnected;

    /** Takes every value the other report carries; fields it lacks keep their value. */
    public void updateSettings(MC1AllSettings other) {
        if (other == null) {
            return;
        }
        if (other.lightMode != null) lightMode = other.lightMode;
        if (other.headlightMode != null) headlightMode = other.headlightMode;
        if (other.batteryPercent != -1) batteryPercent = other.batteryPercent;
        autoShutdown = other.autoShutdown;
        autoStartup = other.autoStartup;
        if (other.helmetLanguage != null) helmetLanguage = other.helmetLanguage;
        if (other.soundEffect != null) soundEffect = other.soundEffect;
        if (other.headlightModeEffect != null) headlightModeEffect = other.headlightModeEffect;
    }

    @Override
    public String toString() {
        return "MC1AllSettings{lightMode=" + lightMode + ", headlightMode=" + headlightMode + ", batteryPercent=" + batteryPercent
                + ", autoShutdown=" + autoShutdown + ", autoStartup=" + autoStartup + ", helmetLanguage=" + helmetLanguage
                + ", soundEffect=" + soundEffect + ", headlightModeEffect=" + headlightModeEffect + "}";
    }
}
