package app.device.presenter;

/**
 * The device screen a DevicePresenter drives: scanning, connecting and the helmet's settings as the
 * device reports them. Every call comes on the main thread, and only while the view is attached.
 */
public interface DeviceView {

    /** The scan dialog is shown while the presenter scans. */
    void showScanning();

    void dismissDialog();

    /** The scan ended without a device of this type. */
    void onScanFailed();

    /** BLE could not be set up on this phone. */
    void onBleInitError();

    /** Another device of this type was found while one is known: the user chooses. */
    void onNewDeviceFound();

    void setConnectingVisible(boolean visible);

    /** A connect failed with this error code (133 for a GATT error, -1 for a headset timeout). */
    void onConnectError(int errorCode);

    /** Codes 100 and 101 of the headset's connect. */
    void onConnectFailed(boolean retry, int code);

    void onConnectStateChanged(int deviceType, boolean connected);

    /** The stored device of this type was deleted. */
    void onDeviceDeleted();

    void onLightAdaptationStateChanged(int state);

    void onAutoBootStateChanged(boolean isAutoBoot);

    void onAutoShutdownStateChanged(boolean status, int duration);

    void onVoiceAssistantStateChanged(boolean open);

    void onVoiceAssistantSetResult(boolean success);

    void onSettingResult(boolean success);
}
