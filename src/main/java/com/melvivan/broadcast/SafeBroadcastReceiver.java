package com.melvivan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * A receiver that can be registered and unregistered any number of times without throwing: a
 * second register does nothing, and unregistering one that is not registered reports false.
 * Registered as not exported, so it hears the app's own and the system's broadcasts only.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public synchronized void registerBroadcastReceiver(Context context, IntentFilter filter) {
        if (!registered && context != null) {
            ContextCompat.registerReceiver(context, this, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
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
        } catch (IllegalArgumentException e) {
            // Registered on another context, or already gone.
        }
        registered = false;
        return true;
    }
}
