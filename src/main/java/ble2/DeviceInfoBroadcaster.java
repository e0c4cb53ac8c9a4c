package ble2;

import android.content.Context;

import app.rocker.BluetoothConnectView;

/**
 * Pure pass-through: every view call goes to the wrapped BluetoothConnectView when it is non-null,
 * and none of these methods broadcast anything. With a null view, all of them are no-ops.
 */
public class DeviceInfoBroadcaster extends BleEventBroadcaster implements BluetoothConnectView {

    private BluetoothConnectView connectView;

    /**
     * The same object is stored twice, as the view here and as the base BleListener. Base events
     * such as connect, pair, error and timeout still produce their broadcasts.
     */
    protected DeviceInfoBroadcaster(BluetoothConnectView listener, Context context, int deviceType) {
        super(listener, context, deviceType);
        connectView = listener;
    }

    @Override
    public void onReadLanguageResult(String hexCode) {
        if(null != connectView){
            connectView.onReadLanguageResult(hexCode);
        }
    }

    @Override
    public void showDeviceName(String deviceName) {
        if(null != connectView){
            connectView.showDeviceName(deviceName);
        }
    }

    @Override
    public void onReadSoundEffectResult(String hexCode) {
        if(null != connectView){
            connectView.onReadSoundEffectResult(hexCode);
        }
    }

    /**
     * Arguments are passed through in order without checks. Battery arrives here as text, while
     * updateBattery takes an int level and a color resource.
     */
    @Override
    public void showDeviceInfo(String hardVersion, String softVersion, String battery, String mac, String name) {
        if(null != connectView){
            connectView.showDeviceInfo(hardVersion, softVersion, battery, mac, name);
        }
    }

    @Override
    public void updateBattery(int level, int colorRes) {
        if(null != connectView){
            connectView.updateBattery(level, colorRes);
        }
    }

    @Override
    public void showStatusText(String text) {
        if(null != connectView){
            connectView.showStatusText(text);
        }
    }

    @Override
    public void onSetSoundEffectResult(boolean success) {
        if(null != connectView){
            connectView.onSetSoundEffectResult(success);
        }
    }

    @Override
    public void showDevicePair(String deviceName, String deviceAddress) {
        if(null != connectView){
            connectView.showDevicePair(deviceName, deviceAddress);
        }
    }

    @Override
    public void showConnectionState(String text) {
        if(null != connectView){
            connectView.showConnectionState(text);
        }
    }

    @Override
    public void setBusy(boolean isBusy) {
        if(null != connectView){
            connectView.setBusy(isBusy);
        }
    }

    @Override
    public void showError(String error) {
        if(null != connectView){
            connectView.showError(error);
        }
    }

    @Override
    public void showMessage(String message) {
        if(null != connectView){
            connectView.showMessage(message);
        }
    }

    @Override
    public void showWarning(String warning) {
        if(null != connectView){
            connectView.showWarning(warning);
        }
    }

    @Override
    public void onSetLanguageResult(String hexCode) {
        if(null != connectView){
            connectView.onSetLanguageResult(hexCode);
        }
    }

    @Override
    public void resetView() {
        if(null != connectView){
            connectView.resetView();
        }
    }

    @Override
    public void setSignalLevel(int level) {
        if(null != connectView){
            connectView.setSignalLevel(level);
        }
    }

    @Override
    public void onFactoryResetResult(boolean success) {
        if(null != connectView){
            connectView.onFactoryResetResult(success);
        }
    }

    @Override
    public void onRecoveryAlertState(int leftState, int rightState) {
        if(null != connectView){
            connectView.onRecoveryAlertState(leftState, rightState);
        }
    }
}
