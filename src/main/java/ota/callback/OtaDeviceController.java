/*
 * Controls one Bluetooth device over GATT: exposes the gatt and device, sends commands, writes raw
 * bytes reporting success, connects and disconnects.
 */
package ota.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import app.protocol.BaseError;

public interface OtaDeviceController {

    BluetoothGatt getGatt();

    BluetoothDevice getDevice();

    void sendCommand(BaseError error);
    boolean writeData(final BluetoothDevice device, final byte[] data) ;
    void connect(BluetoothDevice device);

    void disconnect(BluetoothDevice device);
}
