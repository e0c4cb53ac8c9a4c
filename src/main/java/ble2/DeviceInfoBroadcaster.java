/*
 * Adds result callbacks for a connect view on top of the base broadcaster. The same object given
 * to the constructor is kept by the base class as its listener and here as connectView, so it
 * receives connection and battery events through the base handlers and device-info results through
 * this class. Every method here only forwards its arguments unchanged when the view is non-null.
 * None of them sends a broadcast intent.
 */
package ble2;

import android.content.Context;

import app.rocker.BluetoothConnectView;

public class DeviceInfoBroadcaster extends BleEventBroadcaster implements BluetoothConnectView {

    /**
     * The same reference that the base class holds as its listener; null makes every method here
     * do nothing.
     */
    private BluetoothConnectView connectView;

    /**
     * super() takes a BleListener, so a BluetoothConnectView has to be a BleListener for this call
     * to compile.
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
    public void onReadSceneResult(String hexCode) {
        if(null != connectView){
            connectView.onReadSceneResult(hexCode);
        }
    }

    @Override
    public void onReadSoundEffectResult(String hexCode) {
        if(null != connectView){
            connectView.onReadSoundEffectResult(hexCode);
        }
    }

    /**
     * Arguments are passed through in order without checks.
     */
    @Override
    public void onVersionResult(String versionHex, String leftSv, String leftHv, String rightSv, String rightHv) {
        if(null != connectView){
            connectView.onVersionResult(versionHex, leftSv, leftHv, rightSv, rightHv);
        }
    }

    /**
     * Unlike the base onBatteryChanged, this path has no repeat check and sends no battery intent;
     * colorRes is passed through as given.
     */
    @Override
    public void updateBattery(int level, int colorRes) {
        if(null != connectView){
            connectView.updateBattery(level, colorRes);
        }
    }

    @Override
    public void onSetSceneResult(String hexCode) {
        if(null != connectView){
            connectView.onSetSceneResult(hexCode);
        }
    }

    @Override
    public void onSetSoundEffectResult(boolean success) {
        if(null != connectView){
            connectView.onSetSoundEffectResult(success);
        }
    }

    @Override
    public void onSnCodeResult(String hexCode, String snCode) {
        if(null != connectView){
            connectView.onSnCodeResult(hexCode, snCode);
        }
    }

    @Override
    public void onSetAutoCloseResult(String hexCode) {
        if(null != connectView){
            connectView.onSetAutoCloseResult(hexCode);
        }
    }

    @Override
    public void onSetPromptToneResult(boolean success) {
        if(null != connectView){
            connectView.onSetPromptToneResult(success);
        }
    }

    @Override
    public void onReadAutoCloseResult(String hexCode) {
        if(null != connectView){
            connectView.onReadAutoCloseResult(hexCode);
        }
    }

    @Override
    public void onAutoAnswerResult(String hexCode) {
        if(null != connectView){
            connectView.onAutoAnswerResult(hexCode);
        }
    }

    @Override
    public void onReadPromptToneResult(String hexCode) {
        if(null != connectView){
            connectView.onReadPromptToneResult(hexCode);
        }
    }

    @Override
    public void onSetLanguageResult(String hexCode) {
        if(null != connectView){
            connectView.onSetLanguageResult(hexCode);
        }
    }

    /**
     * Carries no data; the view alone decides what to show.
     */
    @Override
    public void onJetNotConnected() {
        if(null != connectView){
            connectView.onJetNotConnected();
        }
    }

    @Override
    public void onJetBatteryResult(int battery) {
        if(null != connectView){
            connectView.onJetBatteryResult(battery);
        }
    }

    @Override
    public void onFactoryResetResult(boolean success) {
        if(null != connectView){
            connectView.onFactoryResetResult(success);
        }
    }

    /**
     * The left and right states go through in the same order they arrive.
     */
    @Override
    public void onRecoveryAlertState(int leftState, int rightState) {
        if(null != connectView){
            connectView.onRecoveryAlertState(leftState, rightState);
        }
    }
}
