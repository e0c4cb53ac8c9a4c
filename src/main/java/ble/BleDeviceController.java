/*
 * Owns at most one BLE connection for a single device and forwards user actions to it. connect()
 * builds a BleGattConnection on first use, or reuses the existing one, then initialises the
 * device. Each other public method forwards one call and does nothing while no connection exists.
 * release() tears the connection down and nulls every field; the device has no setter, so a
 * released controller can never connect again.
 */
package ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class BleDeviceController {
    private Context context;
    private BluetoothDevice device;
    private DeviceInfo deviceInfo;
    private BleConnection connection;
    /**
     * Package-private, unlike the other fields, so other code in package ble can reach it;
     * release() sets it to null.
     */
    BleSensorCallback callback;
    /**
     * Initialised before the constructor body runs and passed to the BleGattConnection that
     * connect() builds, so that connection reports its events through it.
     */
    private BleDeviceCallback listener = new DelegatingListener(this);

    public BleDeviceController(Context context, BluetoothDevice device, DeviceInfo deviceInfo, BleSensorCallback callback) {
        this.context = context;
        this.device = device;
        this.deviceInfo = deviceInfo;
        this.callback = callback;
    }

    public void connect() {
        if (this.device != null) {
            if (this.connection == null) {
                this.connection = new BleGattConnection(this.context, this.device, this.deviceInfo, this.listener);
            } else {
                this.connection.connect(this.device, this.deviceInfo);
            }
            this.connection.initDevice(this.device);
        }
    }

    public void pauseStream() {
        if (this.connection != null)
            this.connection.enableNotifications();
    }

    public void release() {
        this.context = null;
        this.callback = null;
        this.device = null;
        if (this.connection != null) {
            this.connection.disconnect();
            this.connection.discoverServices();
        }
        this.connection = null;
        this.deviceInfo = null;
    }

    public void resumeStream() {
        if (this.connection != null) {
            this.connection.readCharacteristics();
        }
    }

    public void sendCommand(String value) {
        if (this.connection != null) {
            this.connection.writeString(value);
        }
    }

    public void sendPacket(short cmd, byte[] value) {
        if (this.connection != null) {
            this.connection.sendPacket(cmd, value);
        }
    }

    public void setLedEnabled(boolean value) {
        if (this.connection != null) {
            this.connection.setLedEnabled(value);
        }
    }

    public void setSensorEnabled(boolean value) {
        if (this.connection != null) {
            this.connection.setSensorEnabled(value);
        }
    }

    public void setVibrationEnabled(boolean value) {
        if (this.connection != null) {
            this.connection.setVibrationEnabled(value);
        }
    }

    public void stopStream() {
        if (this.connection != null) {
            this.connection.stopReceiving();
        }
    }
}
