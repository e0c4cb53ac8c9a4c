/*
 * Callback contract for one BLE device link: connection and pairing events, received data, errors
 * and timeouts, and battery, switch and power changes.
 */
package ble2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BleListener {
    void onConnected();

    void onDisconnected();

    void onReady();

    void onPaired();

    void onDataReceived(String data, int length);

    void onError();

    void onTimeout();

    void onBatteryChanged(int level);

    void onSwitchChanged(boolean locked);

    /**
     * The empty default lets implementers skip raw characteristic notifications; every other
     * method here must be implemented.
     */
    default void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    void onPowerChanged(boolean rightModeOn);
}
