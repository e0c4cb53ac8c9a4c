/*
 * Callback contract a view implements to receive device command results, on top of the BleListener
 * callbacks it inherits. Most read and set results arrive as a hex code string, and a few report
 * success as a boolean. Battery, alert-state, version and serial callbacks carry parsed values
 * alongside.
 */
package app.rocker;

import ble2.BleListener;

public interface BluetoothConnectView extends BleListener {
    void onReadLanguageResult(String hexCode);

    void onSetLanguageResult(String hexCode);

    void onReadPromptToneResult(String hexCode);

    void onReadSceneResult(String hexCode);

    void onReadSoundEffectResult(String hexCode);

    void onSetPromptToneResult(boolean success);

    void onSetSoundEffectResult(boolean success);

    void onJetNotConnected();

    void updateBattery(int battery, int left);

    void onRecoveryAlertState(int leftState, int rightState);

    void onFactoryResetResult(boolean success);

    void onSetAutoCloseResult(String hexCode);

    void onSnCodeResult(String hexCode, String snCode);

    void onSetSceneResult(String hexCode);

    void onReadAutoCloseResult(String hexCode);

    void onJetBatteryResult(int battery);

    void onVersionResult(String versionHex, String leftSv, String leftHv, String rightSv, String rightHv);

    void onAutoAnswerResult(String hexCode);
}
