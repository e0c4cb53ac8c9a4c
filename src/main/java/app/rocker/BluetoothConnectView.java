package app.rocker;

import ble2.BleListener;

/**
 * UI callbacks for Bluetooth connection progress. Extending BleListener lets the same object also
 * receive BLE events.
 */
public interface BluetoothConnectView extends BleListener {
    void showTitle(String name);

    void showHint(String hint);

    void showWarning(String errorMsg);

    void showDeviceName(String deviceName);

    void showDeviceAddress(String address);

    void setBusy(boolean busy);

    void setScanning(boolean scaning);

    void resetView();

    void updateBattery(int battery, int left);

    void updateProgress(int rate, int flag);

    void setAutoConnectEnabled(boolean enable);

    void showConnectionState(String state);

    void showDevicePair(String deviceName, String name);

    void showStatusText(String text);

    void showError(String text);

    void setSignalLevel(int level);

    void showDeviceInfo(String hardwareModel, String firmwareModel, String firmwareVersion, String productionTime, String info);

    void showMessage(String msg);
}
