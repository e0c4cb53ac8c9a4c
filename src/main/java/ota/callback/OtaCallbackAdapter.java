/*
 * Gives empty bodies for ten of the OtaListener callbacks so a subclass overrides only the events
 * it needs. onVersionUpdate gets no body here, so the class stays abstract and every concrete
 * subclass must implement it. Errors, mode and status changes, discovery, scan results, connection
 * changes, progress and controller readiness are otherwise silently ignored.
 */
package ota.callback;

import android.bluetooth.BluetoothDevice;

import app.protocol.BaseError;
import app.protocol.CommandBase;

import com.jieli.jl_bt_ota.model.BleScanMessage;

public abstract class OtaCallbackAdapter implements OtaListener{
    @Override
    public void onError(BaseError error) {

    }

    @Override
    public void onModeChanged(boolean inOtaMode, boolean success) {

    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {

    }

    @Override
    public void onScanResult(BluetoothDevice device, BleScanMessage message) {

    }

    @Override
    public void onConnectState(BluetoothDevice device, int isConnect) {

    }

    @Override
    public void onStatusChanged(boolean status, boolean success) {

    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {

    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device, int status) {

    }

    @Override
    public void onProgress(BluetoothDevice device, int oldValue, int newValue) {

    }

    @Override
    public void onControllerReady(BluetoothDevice device, CommandBase mCommandHelper) {

    }
}
