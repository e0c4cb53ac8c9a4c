/*
 * Watches battery readings and sends a low-battery broadcast the first time the level is 20
 * percent or less while not charging, then repeats it at most once every three minutes. Once set,
 * warned stays true for the life of the monitor, so later low readings are limited only by the
 * time since the last warning.
 */
package com.melvivan.engine.riding;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 低电量监听
 */
public class LowBatteryMonitor {
    private boolean warned;
    private float batteryPercent;
    private long lastWarningTime;
    private Context context;

    public LowBatteryMonitor(Context context) {
        this.context = context;
    }

    private long currentTime() {
        return SystemClock.elapsedRealtime();
    }

    private void sendLowBatteryBroadcast() {
        lastWarningTime = SystemClock.elapsedRealtime();
        if (null != context) {
            context.sendBroadcast(new Intent("workout_low_battery_action"));
        }
    }

    public void onBatteryChanged(float percent, boolean charging) {
        // percent arrives as a 0..1 fraction; for example 0.18 becomes 18, which passes the <= 20
        // check below.
        batteryPercent = percent * 100;
        //电量低且未在充电
        if (!charging && batteryPercent <= 20) {
            //第一次提示
            if (!warned) {
                warned = true;
                sendLowBatteryBroadcast();
            } else {
                //后续每三分钟提示一次
                long curT = currentTime();
                long pTime = curT - lastWarningTime;
                // Difference of elapsed-realtime values in milliseconds; 3 * 60 * 1000 is 180000,
                // so a reading 179 s after the last warning sends nothing and one at 180 s sends
                // again.
                if (pTime >= 3 * 60 * 1000) {
                    sendLowBatteryBroadcast();
                }
            }
        }
    }


}
