/*
 * Receives events from an over-the-air update flow over Bluetooth: errors as BaseError, mode and
 * status changes with success flags, device discovery with signal strength, scan results,
 * connection changes, progress as an old and new value, a ready CommandBase helper and version
 * update status.
 */
package ota.callback;

import android.bluetooth.BluetoothDevice;

import app.protocol.BaseError;
import app.protocol.CommandBase;

import com.jieli.jl_bt_ota.model.BleScanMessage;

public interface OtaListener {

    void onError(BaseError error);

    void onModeChanged(boolean isOtaMode, boolean success);

    void onDeviceFound(BluetoothDevice device, int rssi);

    void onScanResult(BluetoothDevice device, BleScanMessage message);

    void onConnectState(BluetoothDevice device, int isConnect);

    void onStatusChanged(boolean isOtaMode, boolean inUpgradeMode);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device, int status);

    void onProgress(BluetoothDevice device, int oldValue, int newValue);

    void onControllerReady(BluetoothDevice device, CommandBase helper);

    void onVersionUpdate(BluetoothDevice device, int status);
}
