/*
 * Callback handed to BleDeviceController; its nine methods mirror BleDeviceCallback one for one
 * under sensor names, with the same payload types.
 */
package ble;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface BleSensorCallback {
    void onSensorData(byte[] data);

    void onSensorDisconnected();

    void onSensorInfo(DeviceInfo deviceInfo);

    void onSensorPacket(short command, byte[] data);

    void onSensorResponse(byte[] data);

    void onSensorStatus(byte[] data);

    void onSensorValue(byte[] data);

    void onSensorNotification(byte[] data);

    void handleMessage(Message message);
}
