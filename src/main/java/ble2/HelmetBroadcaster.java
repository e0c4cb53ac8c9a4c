/*
 * Extends the base broadcaster with helmet callbacks. Most handlers forward to the wrapped
 * DeviceCallback when it is non-null and then broadcast an intent, but some only forward.
 * setLightEnabled broadcasts before it forwards. Several intents reuse keys or actions named for
 * other events, so receivers depend on the exact action and key strings used here.
 */
package ble2;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;

import app.ble.command2.DeviceCallback;

public class HelmetBroadcaster extends BleEventBroadcaster implements DeviceCallback {

    private final DeviceCallback deviceCallback;

    HelmetBroadcaster(DeviceCallback listener, Context context,int deviceType) {
        super(listener, context, deviceType);
        deviceCallback = listener;
    }

    @Override
    public void onConnected(BluetoothDevice device) {
        if (null != deviceCallback) {
            deviceCallback.onConnected(device);
        }

        // The BluetoothDevice is put into the intent as a Parcelable extra.
        Intent intent = new Intent("com.livallsports.ble.helmet.EVENT_HELMET_HEADSET_CONNECT");
        intent.putExtra("com.livallsports_BLE_HEADSET_DEVICE", device);
        broadcast(intent);
    }

    @Override
    public void onAllSettingsReceived(MC1AllSettings device) {
        // Settings objects are only forwarded; no intent is sent for them.
        if (null != deviceCallback) {
            deviceCallback.onAllSettingsReceived(device);
        }
    }

    @Override
    public void onHelmetDisconnected() {
        if (null != deviceCallback) {
            deviceCallback.onHelmetDisconnected();
        }
    }

    @Override
    public void onFinished() {
        if (null != deviceCallback) {
            deviceCallback.onFinished();
        }

        // Finishing is reported to receivers under the fall-down action.
        broadcast(new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (null != deviceCallback) {
            deviceCallback.setEnabled(enabled);
        }

        Intent intent = new Intent("com.livallsports.ble.data.EVENT_BLE_AUTO_BOOT_EVENT");
        intent.putExtra("com.livallsports_AUTO_BOOT_VALUE_KEY", enabled);

        broadcast(intent);
    }

    @Override
    public void setVibrationEnabled(boolean enabled) {
        if (null != deviceCallback) {
            deviceCallback.setVibrationEnabled(enabled);
        }
        // The data string has the form "feature&state": 1 marks this path, so enabled true gives
        // "1&1" and false gives "1&0".
        Intent intent = new Intent("helmet_voice_assistant_action");
        intent.putExtra("helmet_voice_assistant_data",
                "1&" + (enabled ? 1 : 0));
        broadcast(intent);
    }

    @Override
    public void setLevel(int level) {
        if (null != deviceCallback) {
            deviceCallback.setLevel(level);
        }

        // The level goes out under the helmet heart-rate action, using the same value key as
        // HeartRateBroadcaster.
        Intent intent = new Intent("com.livallsports.ble.data.EVENT_BLE_HELMET_HEART_RATE_DATA_INFO");
        intent.putExtra("com.livallsports_HEART_RATE_VALUE_KEY", level);
        broadcast(intent);
    }

    @Override
    public void setSoundEnabled(boolean enabled) {
        if (null != deviceCallback) {
            deviceCallback.setSoundEnabled(enabled);
        }
        Intent intent = new Intent("helmet_voice_assistant_action");
        // Same action as setVibrationEnabled, told apart by the 0 prefix: enabled false gives
        // "0&0".
        intent.putExtra("helmet_voice_assistant_data",
                "0&" + (enabled ? 1 : 0));
        broadcast(intent);
    }

    @Override
    public void setLightEnabled(boolean enabled) {
        Intent intent = new Intent("HELMET_LIGHT_ADAPTATION_STATE_ACTION");
        // 1 when on, -1 when off
        intent.putExtra("HELMET_LIGHT_ADAPTATION_STATE_KEY", enabled ?
                1 : -1);
        broadcast(intent);

        // Here the broadcast comes before the callback, which is the reverse of the other handlers
        // in this class.
        if (null != deviceCallback) {
            deviceCallback.setLightEnabled(enabled);
        }
    }

    @Override
    public void onSettingsReceived(DH01LSettings settings) {
        if (null != deviceCallback) {
            deviceCallback.onSettingsReceived(settings);
        }
    }

    @Override
    public void onHelmetSwitchChanged(boolean enabled) {
        if (null != deviceCallback) {
            deviceCallback.onHelmetSwitchChanged(enabled);
        }
    }

    @Override
    public void onReset() {
        if (null != deviceCallback) {
            deviceCallback.onReset();
        }

        // A reset is published under the loss-event action with no extras.
        broadcast(new Intent("HELMET_LOSS_EVENT_ACTION"));
    }

    @Override
    public void onSyncStarted() {
        if (null != deviceCallback) {
            deviceCallback.onSyncStarted();
        }

        // Sync start is published as the fall-down-cancel action.
        broadcast(new Intent("com.livallsports.ble.helmet.EVENT_BLE_HELMET_FALLDOWN_CANCEL"));
    }

    @Override
    public void onNameChanged(String name) {
        if (null != deviceCallback) {
            deviceCallback.onNameChanged(name);
        }

        // The name is carried under the headset address key.
        Intent intent = new Intent("com.livallsports.ble.helmet.EVENT_BLE_HEADSET_ADDRESS_EVENT");
        intent.putExtra("com.livallsports_BLE_HEADSET_ADDRESS", name);
        broadcast(intent);
    }
}
