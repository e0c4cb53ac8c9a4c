/*
 * Reports a signal strength value for a given Bluetooth device.
 */
package bluetooth.callbacks;

import android.bluetooth.BluetoothDevice;

public interface DeviceRssiReader {
    int getRssi(BluetoothDevice device);
}
