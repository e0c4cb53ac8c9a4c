/*
 * Scans over BLE for one device type, takes the first strong-enough match and reports scan and
 * connection progress as integer states through one LiveData. Subclasses give the type id and enum
 * and handle the found device. startScan and stopScan share the started flag and a 10-second
 * timeout task. connectionListener must be registered with DeviceManager by a subclass and is
 * unregistered by onCleared; it maps callbacks for the matching type to states 5, 6 and 7, and an
 * LTS21 type event to 8, and calls the matching hooks. The cleared flag lets queued tasks return
 * early after onCleared.
 */
package com.melvivan.module.device.lts.viewmodel;

import androidx.annotation.MainThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.melvivan.livedatabus.SingleLiveData;
import com.melvivan.model.DeviceModel;

import app.util3.LogUtils;

import app.headset.DeviceManager;
import app.headset.DeviceCallback;

import app.scan.ScanResultFilter;

import ble2.BleManager;

import app.executor.AppExecutors;

/**
 * 设备扫描与连接基类ViewModel
 */
public abstract class BaseConnectViewModel extends ViewModel {

    /**
     * May be null until setDeviceModel or a subclass assigns it, so the callbacks null-check it
     * before touching isConn.
     */
    protected DeviceModel deviceModel;
    // States: 1 scanning, 2 scan stopped, 3 scan timeout, 4 connecting, 5 connected,
    // 6 connect failed, 7 disconnected, 8 LTS21 type event, 9 unsupported version, 10 OTA mode
    protected SingleLiveData<Integer> stateLiveData = new SingleLiveData<>();
    /**
     * volatile because tasks run on executors read it; set in onCleared and never reset.
     */
    protected volatile boolean cleared = false;
    private boolean started;
    /**
     * Latch so onDeviceFound fires once per scan while the device keeps advertising; startScan
     * resets it.
     */
    protected boolean isDeviceFound = false;

    public abstract int getDeviceType();

    protected abstract DeviceTypeEnum getDeviceTypeEnum();

    protected abstract void onDeviceFound(ScanResultData data);


    public LiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }


    public DeviceModel getDeviceModel() {
        return deviceModel;
    }

    protected void onConnected(int deviceType) {

    }


    protected void onConnectFailed(int errorCode) {

    }

    protected void onDisconnected(int deviceType) {

    }

    protected final DeviceCallback.DeviceCallbackAdapter connectionListener = new DeviceCallback.DeviceCallbackAdapter() {

        @Override
        public void onBatteryChanged(int deviceModeId, int deviceType) {
            super.onBatteryChanged(deviceModeId, deviceType);
            // Only this subclass's device type counts; this callback marks the attempt failed
            // (state 6) and passes its first argument to onConnectFailed as the error code.
            if (deviceType == getDeviceType()) {
                stateLiveData.setValue(6);
                if (deviceModel != null) deviceModel.isConn = false;
                onConnectFailed(deviceModeId);
            }
        }

        @Override
        public void onDeviceTypeChanged(DeviceTypeEnum deviceTypeEnum) {
            super.onDeviceTypeChanged(deviceTypeEnum);
            // Compares with the fixed LTS21 enum, not getDeviceTypeEnum(), so state 8 is set on
            // that event whatever the subclass.
            if (deviceTypeEnum == DeviceTypeEnum.LTS21) {
                stateLiveData.setValue(8);
            }

        }

        @Override
        public void onVolumeChanged(int deviceModeId) {
            super.onVolumeChanged(deviceModeId);

            LogUtils.log("onDeviceDisconnected==" + deviceModeId);
            if (deviceModeId == getDeviceType()) {
                stateLiveData.setValue(7);
                if (deviceModel != null) deviceModel.isConn = false;
                BaseConnectViewModel.this.onDisconnected(deviceModeId);
            }
        }

        @Override
        public void onDeviceConnected(int deviceModeId) {
            super.onDeviceConnected(deviceModeId);
            LogUtils.log("onDeviceConnected==" + deviceModeId);
            if (deviceModeId == getDeviceType()) {
                stateLiveData.setValue(5);
                if (deviceModel != null) {
                    deviceModel.isConn = true;
                    // isConn is set first, so the model handed to DeviceManager already reads as
                    // connected.
                    DeviceManager.getInstance().setCacheDevice(deviceModel);
                }
                onConnected(deviceModeId);
            }
        }
    };

    public boolean isBleConnected() {
        return BleManager.getInstance().isRockerActive();
    }


    /**
     * Depends only on the latest state: after 5, any later value such as 1 from a new scan makes
     * this false.
     */
    public boolean isDeviceConnected() {
        Integer state = stateLiveData.getValue();
        return state != null && state == 5;
    }


    public boolean isScanning() {
        Integer state = stateLiveData.getValue();
        return state != null && state == 1;
    }

    public void resetBleState() {
        DeviceManager.getInstance().registerDeviceReceiver();
    }

    public void setDeviceModel(DeviceModel deviceModel) {
        this.deviceModel = deviceModel;
    }

    @Override
    protected void onCleared() {
        // Set first so a timeout still queued returns early; stopScan does nothing if no scan was
        // started.
        cleared = true;
        scanCallback.clearCallback();
        stopScan();
        DeviceManager.getInstance().unregisterStatusListener(connectionListener);
        super.onCleared();
    }

    private final Runnable scanTimeoutTask = () -> {
        // Acts only if still scanning when 10 s pass with no match; it stores 3, then stopScan
        // stores 2, so isScanning turns false.
        if (cleared) return;
        if (isScanning()) {
            stateLiveData.setValue(3);
            stopScan();
        }

    };

    private final ScanResultFilter scanCallback = new ScanResultFilter(new app.scan.DeviceCallback() {
        @Override
        public void onDeviceFound(ScanResultData data) {
            // Signals weaker than -75 dBm are dropped: -80 is ignored, -70 goes on to the type
            // check.
            if (data.rssi < -75) return;
            if (data.typeEnum == getDeviceTypeEnum()) {
                if (!isDeviceFound) {
                    isDeviceFound = true;
                    BaseConnectViewModel.this.onDeviceFound(data);
                }
            }
        }
    });

    @MainThread
    public void startScan() {
        if (started) return;
        started = true;
        isDeviceFound = false;
        LogUtils.log("startScan===>");
        stateLiveData.setValue(1);
        BleManager.getInstance().addScanCallback(scanCallback);
        BleManager.getInstance().startScan();
        // Removing first keeps at most one timeout pending, 10,000 ms after the latest start.
        AppExecutors.getInstance().removeCallbacks(scanTimeoutTask);
        AppExecutors.getInstance().postDelayed(scanTimeoutTask, 10_000L);
    }


    @MainThread
    public void stopScan() {
        if (!started) return;
        started = false;
        AppExecutors.getInstance().removeCallbacks(scanTimeoutTask);
        stateLiveData.setValue(2);
        LogUtils.log("stopScan===>");
        BleManager.getInstance().stopScan();
    }


    public void disconnect() {
        BleManager.getInstance().unbindDeviceType(getDeviceType());
    }

}
