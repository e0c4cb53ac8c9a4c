/*
 * Specialises the scan-and-connect base for LTS21 devices with type id 7. A scan match becomes a
 * fresh DeviceModel on the main executor. A software value of "06" or an OTA advertising name
 * stops at state 9 or 10; otherwise connectLts re-registers the device receiver, sets state 4 and
 * connects on the IO executor. When the base listener reports a connection, a device found by this
 * view model's own scan is saved as JSON under "lts_data". A battery read is then requested every
 * 5 s until cancelBatteryPolling or onCleared disposes the subscription.
 */
package com.melvivan.module.device.lts.viewmodel;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceCacheBean;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.LTSModel;
import com.melvivan.rxbus.GenericSchedulersTransformer;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import app.pref.SharedPrefs;

import app.util3.JsonUtils;
import app.util3.LogUtils;

import app.ble.codec.HexUtils;

import io.reactivex.disposables.Disposable;

import app.headset.DeviceManager;

import io.reactivex.functions.Consumer;

import ble2.BleManager;

import app.executor.AppExecutors;

public class LtsViewModel extends BaseConnectViewModel {

    /**
     * Set only when this view model's own scan built deviceModel, so a model given through
     * setDeviceModel is not saved on connect; cleared after one save.
     */
    private boolean saveOnConnect = false;
    private Disposable batteryDisposable;
    /**
     * Prevents a second interval while one runs; stays false when the rocker link is inactive, so
     * a later call can try again.
     */
    private boolean batteryPolling;

    @Override
    public int getDeviceType() {
        return 7;
    }

    @Override
    protected DeviceTypeEnum getDeviceTypeEnum() {
        return DeviceTypeEnum.LTS21;
    }

    @Override
    protected void onDeviceFound(ScanResultData data) {
        // Handled on the main executor since it updates LiveData
        AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {

            @Override
            public void run() {
                stopScan();
                saveOnConnect = true;
                deviceModel = new DeviceModel();
                deviceModel.deviceType = data.deviceType;
                deviceModel.deviceName = data.deviceName;
                deviceModel.typeEnum = data.typeEnum;
                deviceModel.macAddress = data.address;
                deviceModel.sppMacAddress = data.sppAddress;
                deviceModel.mLTSModel = new LTSModel();
                deviceModel.mLTSModel.softwareVersion = data.softwareVal;
                LogUtils.log("onFilterResult deviceModel===>" + deviceModel);
                HexUtils.log(ElnetroApp.appContext, " LTS onFilterResult data.softwareVal=" + data.softwareVal + ": data.bleDeviceName=" + data.bleDeviceName);
                // The software check is tested before the OTA names, so a device reporting "06"
                // gets state 9 even with an OTA name; neither branch connects.
                if ("06".equals(data.softwareVal)) {
                    stateLiveData.setValue(9);
                } else if ("LTS21_OTA_L".equals(data.bleDeviceName) || "LTS21_OTA_R".equals(data.bleDeviceName)) {
                    stateLiveData.setValue(10);
                } else connectLts();
            }
        });
    }

    public LtsViewModel() {
        // As the helmet screens' view model does: the BLE stack is set up before the first scan.
        BleManager.getInstance().init(ElnetroApp.appContext);
        // Removed again in the base onCleared, so the listener lives as long as this view model.
        DeviceManager.getInstance().registerStatusListener(connectionListener);
    }

    @Override
    protected void onConnected(int deviceType) {
        super.onConnected(deviceType);

        if (deviceType == getDeviceType()) {
            if (saveOnConnect) {
                saveOnConnect = false;
                if (deviceModel != null) {
                    DeviceCacheBean deviceCacheBean = new DeviceCacheBean();
                    deviceCacheBean.bleAddress = deviceModel.macAddress;
                    deviceCacheBean.sppAddress = deviceModel.sppMacAddress;
                    deviceCacheBean.name = deviceModel.deviceName;
                    deviceCacheBean.type = getDeviceType();
                    SharedPrefs.putString(ElnetroApp.appContext, "lts_data", JsonUtils.toJson(deviceCacheBean));
                }
            }
            // Runs on each connect of type 7, saved or not: first read after 5,000 ms, then one
            // every 5,000 ms.
            startBatteryPolling(5000L);
        }
    }

    public void clearCache() {
        SharedPrefs.putString(ElnetroApp.appContext, "lts_data", "");
    }

    @Override
    protected void onCleared() {
        // Base cleanup runs first, then the battery subscription is disposed.
        super.onCleared();
        cancelBatteryPolling();
    }

    /**
     * 取消轮询电池电量
     */
    public void cancelBatteryPolling() {
        if (batteryPolling) {
            if (batteryDisposable != null) {
                batteryDisposable.dispose();
                batteryDisposable = null;
            }
            batteryPolling = false;
        }
    }

    public void connectDevice(String hexCommand) {
        // Upper-cases the hex text before sending, so "55aa01" goes out as "55AA01".
        BleManager.getInstance().sendRockerText(hexCommand.toUpperCase());
    }


    public void connectLts() {
        resetBleState();
        stateLiveData.setValue(4);
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs later on the IO executor, so it returns if the view model was cleared
                // meanwhile; deviceModel must be non-null by then, set by onDeviceFound or
                // setDeviceModel.
                if (cleared) return;
                BleManager.getInstance().connectByType(deviceModel.macAddress, deviceModel.sppMacAddress,
                        deviceModel.deviceType, false, false, true, DeviceTypeEnum.LTS21);
            }
        });
    }

    public void startBatteryPolling(long delayMilliseconds) {
        if (batteryPolling) {
            return;
        }
        cancelBatteryPolling();
        if (BleManager.getInstance().isRockerActive()) {
            batteryPolling = true;
            // interval ticks 0, 1, 2 and so on; each tick asks for a rocker battery read, on
            // threads chosen by GenericSchedulersTransformer.
            batteryDisposable = Observable.interval(delayMilliseconds, 5000L, TimeUnit.MILLISECONDS)
                    .compose(new GenericSchedulersTransformer<>())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            LogUtils.log("readLtsBattery====>" + aLong);
                            BleManager.getInstance().readRockerBatteries();
                        }
                    });
        }
    }
}
