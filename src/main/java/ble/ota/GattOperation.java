/*
 * Abstracts writing bytes to a service characteristic, reporting success, and reading the MTU.
 */
package ble.ota;

import android.bluetooth.BluetoothGatt;

import java.util.UUID;

public interface GattOperation {

  boolean writeCharacteristic(BluetoothGatt bluetoothGatt,
      UUID writeServiceUUID,
      UUID writeCharacteristicUUID,
      byte[] data);

  int getMtu();
}
