package com.melvivan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * A receiver that keeps track of its own registration, so registering twice or unregistering a
 * receiver that is not registered does nothing instead of throwing.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public synchronized void registerBroadcastReceiver(Context context, IntentFilter filter) {
        if (!registered && context != null) {
            context.registerReceiver(this, filter);
            registered = true;
        }
    }

    /** True when the receiver was registered and now is not. */
    public synchronized boolean unregisterBroadcastReceiver(Context context) {
        if (!registered || context == null) {
            return false;
        }
        try {
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ignored) {
        }
        registered = false;
        return true;
    }
}
