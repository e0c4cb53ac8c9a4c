/*
 * Declares the callback contract for device events. Abstract methods must be supplied by every
 * implementer, while default methods have empty bodies, so an implementer may skip them and calls
 * to them then do nothing. The interface holds no state and sets no order of calls.
 */
package ble2;

import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;

public interface BleCallback {
    void onRenameStarted();
    default void onModelName(String model){ }
    default void onBondChanged(boolean isBonded){ }
    void onTalkDown();
    void onClosed();

    default void onReset(){ }
    default void onEnabledChanged(boolean enabled){ }

    default void onDeviceName(String name){

    }

    default void onCameraDown(){

    }

    /**
     * Several events hand over a raw String instead of parsed fields, so decoding it is left to
     * the implementer.
     */
    void onJetInfo(String hexFrame);

    void onAutoShutdownState(boolean enabled, int duration);

    void onBatteryLevel(int level);

    void onWearChanged(boolean isWeared);

    void onAntiLostState(boolean enabled);

    void onTimeout();
    void onHeartRate(String hexFrame);


    default void onHelmetState(boolean isOnline){

    }

    default void onLightState(boolean isLightOn){

    }

    default void onSwitchChanged(boolean enabled){

    }

    void onLeftKey(int keyState);

    void onUpKey(int keyState);

    void onDownKey(int keyState);


    void onRightKey(int keyState);

    void onHomeKey(int keyState);

    default void onHelmetBattery(String hexFrame){

    }

    default void onFirmwareVersion(String version){

    }

    default void onHardwareVersion(String version){

    }

    void onSosEvent(String hexFrame);

    void onLightMode(int lightMode, int brightness);
    void onSyncStarted();
    void onSyncDone();

    void onCadenceInfo(String hexFrame);
    void onCalibrated();

    void onCadenceBattery(String hexFrame);

    void onJetBattery(String hexFrame);

    void onLabel(String label);

    void onSosCancel(String hexFrame);

    void onCadenceData(String hexFrame);
    void onFinished();

      /**
       * Both connection-state defaults are empty, so an implementer that does not override them
       * sees no connection change through this interface.
       */
      default     void onStateChanged(boolean isConnected){

    };
     default     void onStatesChanged(boolean b, boolean b1){

    };

    /**
     * Only onAllSettingsChanged must be implemented; onSettings falls back to doing nothing.
     */
    default void onSettings(DH01LSettings settings){
    }

    void onAllSettingsChanged(MC1AllSettings settings);


}
