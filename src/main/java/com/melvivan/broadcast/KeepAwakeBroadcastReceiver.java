package com.melvivan.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives KeepAwakeManager's alarm (a system broadcast, so it arrives while the device sleeps)
 * and relays it inside the app as the local "com.elnetro.awake_action" broadcast that
 * KeepAwakeManager listens for.
 */
public class KeepAwakeBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(new Intent("com.elnetro.awake_action"));
    }
}
