/*
 * Listener registered with BleServiceManager: its notify helpers call the command-result, status,
 * DeviceInfo, disconnect and ready methods, and dispatchValues calls onValuesChanged.
 */
package ble;

import android.os.Message;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public interface BleMessageListener {
    void onCommandResult(byte result);

    void onDeviceInfo(DeviceInfo deviceInfo);

    void onDisconnected();

    void onMessage(Message message);

    void onReady();

    void onStatusByte(byte status);

    void onValuesChanged(int value1, int value2);
}
