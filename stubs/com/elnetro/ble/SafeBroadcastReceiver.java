// Stand-in for the vendor BLE SDK's com.elnetro.ble.SafeBroadcastReceiver (SDK not served): a
// receiver that may be registered and unregistered any number of times without throwing.
package com.elnetro.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public synchronized void register(Context context, IntentFilter filter) {
        if (!registered) {
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered) {
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public synchronized boolean isRegistered() {
        return registered;
    }
}
