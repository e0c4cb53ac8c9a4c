package com.melvivan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A receiver that remembers where it is registered, so registering twice is a no-op and
 * unregistering one that is not registered neither throws nor is attempted. It can be registered
 * with the system or with the app's LocalBroadcastManager.
 */
public abstract class SafeBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;
    private boolean local;

    /** Registers with the system; returns false when already registered. */
    public synchronized boolean registerBroadcastReceiver(Context context, IntentFilter filter) {
        if (registered || context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
        registered = true;
        local = false;
        return true;
    }

    /** Registers with the LocalBroadcastManager; returns false when already registered. */
    public synchronized boolean registerLocalBroadcastReceiver(Context context, IntentFilter filter) {
        if (registered || context == null) {
            return false;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        registered = true;
        local = true;
        return true;
    }

    /** Unregisters from wherever it was registered; true when it was registered. */
    public synchronized boolean unregisterBroadcastReceiver(Context context) {
        if (!registered || context == null) {
            return false;
        }
        try {
            if (local) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            } else {
                context.unregisterReceiver(this);
            }
        } catch (IllegalArgumentException e) {
            // Already removed by the system, e.g. with its context.
        }
        registered = false;
        return true;
    }
}
