/*
 * Holds the UUIDs used to look up Bluetooth services: three vendor AE00–AE02 values, plus the
 * standard Hands-Free, A2DP sink and Serial Port service IDs expanded into the Bluetooth base
 * UUID.
 */
package app.ble2;

import java.util.UUID;

public class BleUuids {

    /**
     * The three VENDOR_SERVICE fields are not final, so any code can reassign them at runtime.
     */
    public static  UUID VENDOR_SERVICE_AE00 = UUID.fromString("0000ae00-0000-1000-8000-00805F9B34FB");

    public static  UUID VENDOR_SERVICE_AE01 = UUID.fromString("0000ae01-0000-1000-8000-00805F9B34FB");

    public static  UUID VENDOR_SERVICE_AE02 = UUID.fromString("0000ae02-0000-1000-8000-00805F9B34FB");

    public static final UUID HANDS_FREE_SERVICE = UUID.fromString("0000111e-0000-1000-8000-00805F9B34FB");

    public static final UUID A2DP_SINK_SERVICE = UUID.fromString("0000110b-0000-1000-8000-00805F9B34FB");

    public static final UUID SERIAL_PORT_SERVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

}
