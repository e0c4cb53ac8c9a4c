package app.rocker;

import ble2.BleListener;

/**
 * UI callbacks for Bluetooth connection progress. Extending BleListener lets the same object also
 * receive BLE events.
 */
public interface BluetoothConnectView extends BleListener {
    void onReadLanguageResult(String hexCode);

    void onSetLanguageResult(String hexCode);

    void showWarning(String errorMsg);

    void showDeviceName(String deviceName);

    void onReadSoundEffectResult(String hexCode);

    void setBusy(boolean busy);

    void onSetSoundEffectResult(boolean success);

    void resetView();

    void updateBattery(int battery, int left);

    void onRecoveryAlertState(int leftState, int rightState);

    void onFactoryResetResult(boolean success);

    void showConnectionState(String state);

    void showDevicePair(String deviceName, String name);

    void showStatusText(String text);

    void showError(String text);

    void setSignalLevel(int level);

    void showDeviceInfo(String hardwareModel, String firmwareModel, String firmwareVersion, String productionTime, String info);

    void showMessage(String msg);
}
