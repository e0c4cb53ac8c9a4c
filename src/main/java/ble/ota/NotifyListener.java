/*
 * Receives characteristic notifications with the device, two UUIDs, an enable flag and payload.
 */
package ble.ota;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface NotifyListener {

    void onNotify(BluetoothDevice device, UUID uuid, UUID characterUUID, boolean enable, byte[] data);
}
