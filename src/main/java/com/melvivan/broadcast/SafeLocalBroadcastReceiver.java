package com.melvivan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A receiver of the app's local broadcasts that keeps track of its own registration, so repeated
 * register or unregister calls do nothing.
 */
public abstract class SafeLocalBroadcastReceiver extends BroadcastReceiver {
    private boolean registered;

    public synchronized void register(Context context, IntentFilter filter) {
        if (!registered && context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            registered = true;
        }
    }

    public synchronized void unregister(Context context) {
        if (registered && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            registered = false;
        }
    }
}
