/*
 * Declares the events a listener receives for a BLE device session: name and helmet switch
 * changes, helmet disconnection, settings snapshots, connection, sync start, reset and finish. It
 * also declares setters for enabled state, vibration, level, sound and light. It extends
 * BleListener.
 */
package app.ble.command2;

import android.bluetooth.BluetoothDevice;

import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;

import ble2.BleListener;

public interface DeviceCallback extends BleListener {

    void onNameChanged(String name);

    void onHelmetSwitchChanged(boolean enabled);


    void onHelmetDisconnected();

    /**
     * 获取基本设置回调
     */
    void onSettingsReceived(DH01LSettings settings);

    /**
     * 获取基本设置回调
     */
    void onAllSettingsReceived(MC1AllSettings settings);


    void onConnected(BluetoothDevice device);


    void onSyncStarted();


    void onReset();

    void onFinished();

    void setEnabled(boolean enabled);

    void setVibrationEnabled(boolean enabled);

    void setLevel(int level);

    void setSoundEnabled(boolean enabled);

    void setLightEnabled(boolean enabled);
}
