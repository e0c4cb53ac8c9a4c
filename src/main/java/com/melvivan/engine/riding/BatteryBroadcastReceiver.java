package com.melvivan.engine.riding;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.melvivan.broadcast.SafeBroadcastReceiver;

/**
 * Hands each battery change (charge as a fraction of full, and whether it is charging) to a
 * LowBatteryMonitor while a ride is recorded.
 */
public class BatteryBroadcastReceiver extends SafeBroadcastReceiver {
    private final LowBatteryMonitor monitor;

    public BatteryBroadcastReceiver(LowBatteryMonitor monitor) {
        this.monitor = monitor;
    }

    public void register(Context context) {
        registerBroadcastReceiver(context.getApplicationContext(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void unregister(Context context) {
        unregisterBroadcastReceiver(context.getApplicationContext());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return;
        }
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL
                || intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        monitor.onBatteryChanged(level / (float) scale, charging);
    }
}
