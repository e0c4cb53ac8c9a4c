/*
 * Connection operations that BleDeviceController drives: connecting and initialising a
 * BluetoothDevice, discovering services, enabling notifications, reading characteristics, writing
 * packets and strings, and LED, sensor and vibration toggles; the controller keeps a
 * BleGattConnection in a field of this type.
 */
package ble;

import android.bluetooth.BluetoothDevice;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class BleConnection {
    public void disconnect() {
        throw null;
    }

    protected void discoverServices() {
        throw null;
    }

    protected void enableNotifications() {
        throw null;
    }

    protected void initDevice(BluetoothDevice device) {
        throw null;
    }

    protected void readCharacteristics() {
        throw null;
    }

    public void sendPacket(short packetId, byte[] data) {
        throw null;
    }

    public void setLedEnabled(boolean enabled) {
        throw null;
    }

    public void setSensorEnabled(boolean enabled) {
        throw null;
    }

    public void setVibrationEnabled(boolean enabled) {
        throw null;
    }

    public void stopReceiving() {
        throw null;
    }

    public void writeString(String command) {
        throw null;
    }

    /**
     * The controller calls this only when it reuses an existing connection; a new connection
     * receives its device through the BleGattConnection constructor instead.
     */
    public void connect(BluetoothDevice device, DeviceInfo deviceInfo) {
        throw null;
    }
}
