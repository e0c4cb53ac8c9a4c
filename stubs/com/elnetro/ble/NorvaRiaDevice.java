// Stand-in for the vendor BLE SDK's com.elnetro.ble.NorvaRiaDevice (SDK not served): a sensor
// found by its serial number in the manufacturer data.
package com.elnetro.ble;

import android.bluetooth.BluetoothDevice;

public class NorvaRiaDevice extends ScanResultData {
    public String sn;
    /** Read from the sensor once connected; null for a device only seen in a scan. */
    public String firmwareVersion;
    public String hardwareVersion;
    public transient BluetoothDevice bluetoothDevice;
    public boolean hasFe59Service;

    @Override
    public String toString() {
        return "NorvaRiaDevice{sn=" + sn + ", " + super.toString() + ", hasFe59Service=" + hasFe59Service + "}";
    }
}
