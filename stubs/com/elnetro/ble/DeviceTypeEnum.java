// Stand-in for the vendor BLE SDK's com.elnetro.ble.DeviceTypeEnum (SDK not served): the device
// models the app tells apart, each with the name it shows and matches in advertisements.
package com.elnetro.ble;

public enum DeviceTypeEnum {
    EVO21("EVO21"),
    EVO21_V2("EVO21"),
    S1H("S1H"),
    SH50SE("SH50SE"),
    SH50L("SH50L"),
    BH51M("BH51M"),
    BH51M_NSO("BH51MN"),
    BH51M_NEO("BH51M NEO"),
    BH51T_NEO("BH51T NEO"),
    BH60_X("BH60X"),
    BH60_NEO("BH60 NEO"),
    BH60A("BH60A"),
    DH01LH("DH01-LH"),
    L10("L10"),
    L23("L23"),
    MH15L("MH15L"),
    MC1("MC1"),
    MC1_PRO("MC1 PRO"),
    LTS21("LTS21"),
    AMSU("AMSU"),
    BR_80("BR-80"),
    PIKA_BOOST("Pika Boost"),
    PIKA_LITE("Pika Lite");

    private final String deviceTypeName;

    DeviceTypeEnum(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }
}
