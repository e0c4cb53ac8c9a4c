/*
 * Receives every raw scan result handed on by the scan manager for classification.
 */
package app.scan;

import android.bluetooth.BluetoothDevice;

public interface ScanFilterListener {

    void onFilter(BluetoothDevice result, int rssi, byte[] scanRecord);
}
