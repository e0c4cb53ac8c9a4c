package com.melvivan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A receiver for the app's in-process broadcasts (LocalBroadcastManager) that tracks whether it is
 * registered: a second register and an unregister while not registered do nothing.
 */
public abstract class SafeLocalBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public synchronized boolean register(Context context, IntentFilter filter) {
        if (registered || context == null) {
            return false;
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
        registered = true;
        return true;
    }

    public synchronized boolean unregister(Context context) {
        if (!registered || context == null) {
            return false;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        registered = false;
        return true;
    }

    public boolean registerReceiver(Context context, IntentFilter filter) {
        return register(context, filter);
    }

    public boolean unregisterReceiver(Context context) {
        return unregister(context);
    }

    public boolean registerLocalReceiver(Context context, IntentFilter filter) {
        return register(context, filter);
    }

    public boolean unregisterLocalReceiver(Context context) {
        return unregister(context);
    }
}
