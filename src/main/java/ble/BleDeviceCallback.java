/*
 * Event sink for a BLE connection: byte-array data, responses, status, values and notifications,
 * short-command packets, disconnects, DeviceInfo and Android Messages.
 */
package ble;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface BleDeviceCallback {
    void onDeviceData(byte[] data);

    void onDevicePacket(short command, byte[] data);

    void onDeviceResponse(byte[] data);

    void onDeviceStatus(byte[] data);

    void onDeviceValue(byte[] data);

    void onDeviceNotification(byte[] data);

    void onDeviceDisconnected();

    void onDeviceInfo(DeviceInfo deviceInfo);

    void handleMessage(Message message);
}
