/*
 * Relays connection, pairing, error, data and battery events to an optional wrapped listener, and
 * publishes some of them as Android broadcast intents. Each handler first forwards the event when
 * a listener is set, then broadcasts. Broadcast intents go through broadcast(), which drops them
 * when no Context was given. The deviceType passed at construction is attached to the
 * connection-state, battery and data intents, so receivers can tell devices apart. Subclasses in
 * this package add device-specific events on top and reuse broadcast().
 */
package ble2;

import android.content.Context;
import android.content.Intent;

public class BleEventBroadcaster implements BleListener {

    private BleListener listener;
    protected Context context;
    private int deviceType = 0;

    /**
     * Both listener and context may be null; every handler checks listener before use, and
     * broadcast() checks context.
     */
    protected BleEventBroadcaster(BleListener listener, Context context, int deviceType) {
        this.context = context;
        this.listener = listener;
        this.deviceType = deviceType;
    }

    /**
     * Starts at -1 so the first onBatteryChanged value is always passed on, unless that first value
     * is -1 itself.
     */
    private int mBatteryValue = -1;

    @Override
    public void onConnected() {
        if (null != listener) {
            listener.onConnected();
        }

    }

    @Override
    public void onDisconnected() {
        if (null != listener) {
            listener.onDisconnected();
        }
        // A disconnect reports false in the connection-state intent after the listener has been
        // told.
        sendConnectState(false);
    }

    @Override
    public void onPaired() {
        if (null != listener) {
            listener.onPaired();
        }
        // Pairing, not onConnected, is what reports true in the connection-state intent;
        // onConnected only forwards.
        sendConnectState(true);
    }

    @Override
    public void onReady() {
        if (null != listener) {
            listener.onReady();
        }
    }

    /**
     * Power changes are neither forwarded nor broadcast.
     */
    @Override
    public void onPowerChanged(boolean isOn) {
    }

    @Override
    public void onSwitchChanged(boolean isOn) {
        if (null != listener) {
            listener.onSwitchChanged(isOn);
        }
    }

    @Override
    public void onError() {
        if (null != listener) {
            listener.onError();
        }

        broadcast(new Intent("com.livallsports.ble.conn.EVENT_CONNECT_ERROR"));
    }

    @Override
    public void onTimeout() {
        if (null != listener) {
            listener.onTimeout();
        }
        sendConnectState(false);
    }

    @Override
    public void onDataReceived(String data, int dataType) {
        if (null != listener) {
            listener.onDataReceived(data, dataType);
        }
        // Uses the same action as onError, but adds dataType under the error-code key plus
        // deviceType, so one receiver of that action gets both kinds of event.
        Intent intent = new Intent("com.livallsports.ble.conn.EVENT_CONNECT_ERROR");
        intent.putExtra("com.livallsports_KEY_ERROR_CODE", dataType);
        intent.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", deviceType);
        broadcast(intent);
    }

    @Override
    public void onBatteryChanged(int level) {
        // Repeated levels are dropped. For example, 50, 50, 40 forwards and broadcasts 50, skips
        // the second 50, then sends 40.
        if (mBatteryValue != level) {
            mBatteryValue = level;

            if (null != listener) {
                listener.onBatteryChanged(level);
            }


            sendBatteryIntent(mBatteryValue);
        }

    }


    /**
     * Package-private so subclasses can send their own intents. A null context makes every
     * broadcast a silent no-op.
     */
    void broadcast(Intent intent) {
        if (null != context) {
            context.sendBroadcast(intent);
        }
    }


    private void sendBatteryIntent(int value) {
        Intent intent = new Intent("com.livallsports.ble.battery.EVENT_BLE_BATTERY_INFO");
        intent.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", this.deviceType);
        intent.putExtra("com.livallsports_DEVICE_BATTERY_VALUE_KEY", value);
        broadcast(intent);
    }


    private void sendConnectState(boolean isConnected) {
        Intent intent = new Intent("com.livallsports.ble.conn.EVENT_BLE_CONN_STATE_EVENT");
        intent.putExtra("com.livallsports.ble.conn.DEVICE_TYPE_KEY", this.deviceType);
        intent.putExtra("com.livallsports.ble.conn.DEVICE_CONNECT_STATE_KEY", isConnected);
        broadcast(intent);
    }
}
