/*
 * Receives each raw result from BleScanner: device, RSSI and advertisement bytes.
 */
package app.scan;

import android.bluetooth.BluetoothDevice;

public interface ScanResultListener {
    void onDeviceScanned(BluetoothDevice result, int rssi, byte[] scanRecord);
}
