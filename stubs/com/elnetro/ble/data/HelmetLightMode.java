// Stand-in for the vendor BLE SDK's com.elnetro.ble.data.HelmetLightMode (SDK not served): the
// helmet's rear-light effects with the hex value the helmet reports for each.
package com.elnetro.ble.data;

public enum HelmetLightMode {
    CLOSE("00"),
    SINGLE_FLASH("01"),
    FLOWING("02"),
    DOUBLE_FLASH("03"),
    ALWAYS_LIGHT("04");

    private final String realVal;

    HelmetLightMode(String realVal) {
        this.realVal = realVal;
    }

    public String getRealVal() {
        return realVal;
    }
}
