/*
 * Singleton that exposes the system battery-saver state as LiveData. startMonitoring reads the
 * state at once and registers a receiver for POWER_SAVE_MODE_CHANGED. Each such broadcast triggers
 * a fresh PowerManager.isPowerSaveMode query, whose result is published. stopMonitoring
 * unregisters the receiver.
 */
package com.melvivan.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import util.AppInfo;

/**
 * 电池省电模式监测代理类
 */
public class PowerSaveMonitor {
    private PowerSaveReceiver receiver;// 广播接收
    /**
     * Holds no value until the first check, so observers receive nothing before startMonitoring.
     */
    private final MutableLiveData<Boolean> powerSaveState = new MutableLiveData<>();// 是否开启省点模式

    private PowerSaveMonitor() {
    }

    public static PowerSaveMonitor getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 检查省点模式
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager leaves the published value unchanged.
        if (powerManager == null) return;
        try {
            boolean powerMode = powerManager.isPowerSaveMode();
            postPowerSaveState(powerMode);
        } catch (Exception ex) {
            // A failed query leaves the last posted state in place.
        }
    }

    /**
     * 发布省电模式状态
     */
    private void postPowerSaveState(boolean powerMode) {
        // setValue is allowed only on the main thread; postValue hands off to it later, and quick
        // successive posts deliver only the last value.
        if (AppInfo.isMainThread()) {
            powerSaveState.setValue(powerMode);
        }else{
            powerSaveState.postValue(powerMode);
        }
    }

    /**
     * 获取系统省电模式状态
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveData<Boolean> getPowerSaveState() {
        return powerSaveState;
    }

    /**
     * 开始省电模式监测
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startMonitoring(Context context) {
        checkPowerSaveMode(context);
        // Each call registers a new receiver and keeps only that one, so stopMonitoring
        // unregisters the receiver from the latest call.
        receiver = new PowerSaveReceiver();
        receiver.registerBroadcastReceiver(context, new IntentFilter("android.os.action.POWER_SAVE_MODE_CHANGED"));
    }

    /**
     * 停止省电模式监制
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopMonitoring(Context context) {
        if (receiver != null) {
            receiver.unregisterBroadcastReceiver(context);
        }
    }


    /** Same as startMonitoring. */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void register(Context context) {
        startMonitoring(context);
    }

    /** Same as stopMonitoring. */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void unregister(Context context) {
        stopMonitoring(context);
    }

    /**
     * 广播接收类
     */
    private final class PowerSaveReceiver extends SafeBroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            // The broadcast is only a trigger; the state itself is read again from PowerManager.
            if ("android.os.action.POWER_SAVE_MODE_CHANGED".equals(action)) {
                refreshPowerSaveMode(PowerSaveMonitor.this,context);
            }
        }
    }

    /**
     * 检测是否开启省点模式
     */
    private static void refreshPowerSaveMode(PowerSaveMonitor powerSaveMonitor,Context context){
        powerSaveMonitor.checkPowerSaveMode(context);
    }

    /**
     * 静态内部类单例
     */
    private static final class InstanceHolder {
        /**
         * Created on the first getInstance call, through JVM class initialisation.
         */
        static final PowerSaveMonitor instance = new PowerSaveMonitor();
    }

}
