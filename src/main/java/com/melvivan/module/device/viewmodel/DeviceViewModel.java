/*
 * Tracks the connection and settings of one device type and publishes changes through a single
 * LiveData. `init` sets up the BLE manager and registers `deviceListener` with `DeviceManager`,
 * and `release` unregisters it. `setScanResult` or `setDeviceModel` supplies the model that
 * `connectDevice` connects in the background. The listener's callbacks update fields of that
 * shared model and post `CONNECTING`, `CONNECTED`, `DISCONNECTED`, `ERROR` or `DATA_CHANGE` states
 * to observers. When `setPendingConnectFinish(true)` was called before a connection, the first
 * matching connect event also stores the device in the riding database.
 */
package com.melvivan.module.device.viewmodel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import app.ble.codec.HexUtils;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.ScanResultData;
import com.elnetro.ble.data.DH01LSettings;
import com.elnetro.ble.data.MC1AllSettings;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.DeviceBean;
import com.melvivan.livedatabus.SingleLiveData;
import com.melvivan.model.DeviceConnectState;
import com.melvivan.model.DeviceModel;
import com.melvivan.model.DeviceVideoInfo;
import com.melvivan.module.base.BaseViewModel;

import app.db.RidingDatabaseManager;

import app.util3.LogUtils;

import app.headset.DeviceManager;
import app.headset.DeviceCallback;

import app.executor.AppExecutors;

import ble2.BleManager;

public class DeviceViewModel extends  BaseViewModel{

    /**
     * Shared by the listener callbacks and the command methods; when it is null, most callbacks
     * skip their model updates and several skip posting a state too.
     */
    private DeviceModel mDeviceModel;
    /**
     * Exposed read-only through `getConnectState`; every state change in this class goes through
     * `setValue` on this object.
     */
    private final SingleLiveData<DeviceConnectState> mConnectState;

    /**
     * One-shot flag: `onConnectedFinish` clears it before inserting, so each
     * `setPendingConnectFinish(true)` leads to at most one database insert.
     */
    private boolean pendingConnectFinish;

    public DeviceViewModel(){
        mConnectState = new SingleLiveData<>();
    }

    /**
     * The connect, battery and volume callbacks react only when the reported type equals
     * `getDeviceType()`, so events for other device types are ignored; the settings callbacks do
     * not filter by type.
     */
    protected final DeviceCallback.DeviceCallbackAdapter deviceListener = new DeviceCallback.DeviceCallbackAdapter(){
        @Override
        public void onDeviceConnected(int deviceType) {
            super.onDeviceConnected(deviceType);
            LogUtils.debug("onDeviceConnected=="+deviceType);
            if(deviceType == getDeviceType()){
                if(mDeviceModel!=null){
                    mDeviceModel.isConn = true;
                    // The model is marked connected and registered with `DeviceManager` before
                    // `CONNECTED` is posted, so observers already see `isConnected()` return true.
                    DeviceManager.getInstance().setConnectedDevice(mDeviceModel);
                }
                // Runs before `CONNECTED` is posted, so the database insert is queued before
                // observers react.
                onConnectedFinish();
                mConnectState.setValue(DeviceConnectState.CONNECTED);
            }

        }

        @Override
        public void onBatteryChanged(int status, int devType) {
            super.onBatteryChanged(status, devType);
            // A battery event for this type is handled as a failure: the model is marked not
            // connected and `ERROR` is posted; `status` is not read.
            if(devType == getDeviceType()){
                if(mDeviceModel!=null){
                    mDeviceModel.isConn = false;
                }
                mConnectState.setValue(DeviceConnectState.ERROR);
            }
        }

        @Override
        public void onVolumeChanged(int deviceType) {
            super.onVolumeChanged(deviceType);
            LogUtils.debug("onDeviceDisconnected=="+deviceType);
            // Marks the model not connected and posts `DISCONNECTED` for events of this device
            // type.
            if(deviceType == getDeviceType()){
                if(mDeviceModel!=null){
                    mDeviceModel.isConn = false;
                }
                mConnectState.setValue(DeviceConnectState.DISCONNECTED);
            }
        }

        @Override
        public void onAutoShutdownStateChanged(boolean isOpen, int duration) {
            HexUtils.log(ElnetroApp.appContext,"onAutoShutdownStateEvent isOpen="+isOpen+": duration="+duration);
            // With no model, the auto-shutdown values are dropped and no `DATA_CHANGE` is posted;
            // the `Init` flag records that a report has arrived.
            if(mDeviceModel!=null){
                mDeviceModel.mAutoShutdownState = isOpen;
                mDeviceModel.autoShutdownDuration = duration;
                mDeviceModel.autoShutdownStateInit = true;
                mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
            }
        }

        @Override
        public void onAutoBootStateChanged(boolean isOpen) {
            HexUtils.log(ElnetroApp.appContext,"onAutoBootStateEvent isOpen="+isOpen);
            if(mDeviceModel!=null){
                mDeviceModel.isOpenAutoBoot = isOpen;
                mDeviceModel.autoBootStateInit = true;
                mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
            }
        }

        @Override
        public void onDeviceTypeChanged(DeviceTypeEnum typeEnum) {
            super.onDeviceTypeChanged(typeEnum);
            // Only MC1 and MC1_PRO types trigger a refresh; the model itself is not changed here.
            if(typeEnum == DeviceTypeEnum.MC1 || typeEnum == DeviceTypeEnum.MC1_PRO){
                mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
            }
        }

        @Override
        public void onModeChanged(int mode) {
            super.onModeChanged(mode);
            // The mode is stored as `lightAdaptationState`, which `toggleEcoMode` reads;
            // `DATA_CHANGE` is posted even without a model.
            if(mDeviceModel!=null){
                mDeviceModel.lightAdaptationState = mode;
            }
            mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
        }

        @Override
        public void onSettingsLoaded(MC1AllSettings settings) {
            super.onSettingsLoaded(settings);
            LogUtils.debug("onMC1AllSettingsChange=="+settings);
            if(mDeviceModel!=null){
                mDeviceModel.mMC1AllSettings = settings;
                mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
            }
        }

        @Override
        public void onDh01SettingsLoaded(DH01LSettings settings) {
            HexUtils.log(ElnetroApp.appContext,"onDHO1LSettingsChange settings="+settings);
            if(mDeviceModel!=null){
                mDeviceModel.mDH01LSettings = settings;
            }
            // Unlike the MC1 settings callback, `DATA_CHANGE` is posted here even when there is no
            // model.
            mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
        }

        @Override
        public void onVideoInfoReceived(DeviceVideoInfo info) {
            // The video info is not stored; the callback only signals observers to refresh.
            mConnectState.setValue(DeviceConnectState.DATA_CHANGE);
        }
    };


    public LiveData<DeviceConnectState> getConnectState(){
        return mConnectState;
    }

    /**
     * This value is the filter for listener events, the type written into new models, the argument
     * to the unbind calls and the type string `"1"` stored in `DeviceBean`.
     */
    public int getDeviceType(){
        return 1;
    }

    /**
     * Must run before `connectDevice`, or the listener is not registered and the connect event is
     * missed; the BLE manager gets the application context, not the one passed in.
     */
    public void init(Context context){
        getBleManager().init(context.getApplicationContext());
        DeviceManager.getInstance().addDeviceCallback(deviceListener);
    }

    @Override
    protected void release() {
        // Undoes the registration made in `init`.
        super.release();
        DeviceManager.getInstance().removeDeviceCallback(deviceListener);
    }

    public void setDeviceModel( DeviceModel model){
        this.mDeviceModel = model;
    }

    public DeviceModel getDeviceModel(){
        return mDeviceModel;
    }

    /**
     * Replaces any earlier model with a new one, so connection flags from before are lost.
     * `isSppConn` is true only for a non-empty SPP address; for example, an empty or null address
     * gives false.
     */
    public void setScanResult(ScanResultData data){
        mDeviceModel= new DeviceModel();
        mDeviceModel.deviceName = data.deviceName;
        mDeviceModel.deviceType = getDeviceType();
        mDeviceModel.macAddress  =data.address;
        mDeviceModel.sppMacAddress = data.sppAddress;
        mDeviceModel.isSppConn = !TextUtils.isEmpty(mDeviceModel.sppMacAddress);
        mDeviceModel.isOnlyBleConnHelmet = data.isOnlyBleHelmet;
        mDeviceModel.isBH51Series = data.isBH51Series;
        mDeviceModel.isV3TypeHelmetNotPair = data.isV3TypeHelmetNotPair;
        mDeviceModel.typeEnum = data.typeEnum;
        LogUtils.debug("setScanResultData ==="+data);
        LogUtils.debug("mDeviceModel ==="+mDeviceModel);
    }

    protected BleManager getBleManager(){
        return BleManager.getInstance();
    }

    /**
     * Does nothing without a model. `CONNECTING` is posted on the calling thread, and the connect
     * itself runs on the IO executor.
     */
    public void connectDevice(){
        if(mDeviceModel!=null){
            mConnectState.setValue(DeviceConnectState.CONNECTING);
            registerDeviceReceiver();
            AppExecutors.getInstance().getIoExecutor().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A connect queued just before `release` is skipped. `mDeviceModel` is
                            // read when the task runs, so a model set in between becomes the
                            // target.
                            if(isReleased)return;
                            getBleManager().connectByType(mDeviceModel.macAddress,
                                    mDeviceModel.sppMacAddress, mDeviceModel.deviceType, false,
                                    false, false, mDeviceModel.typeEnum);
                        }
                    }

            );

        }
    }

    public void registerDeviceReceiver(){
        DeviceManager.getInstance().registerDeviceReceiver();
    }

    public void unbindDevice(){
        getBleManager().unbindDeviceType(getDeviceType());
    }

    /**
     * Drops the link to this model's device. The model's type enum goes along so that a
     * dual-mode helmet's BLE side is released too.
     */
    public void disconnect(){
        getBleManager().unbindDevice(getDeviceType(), false, mDeviceModel != null ? mDeviceModel.typeEnum : null);
    }

    public boolean isConnected(){
        // `isConn` turns true only in `onDeviceConnected` for this device type; battery and volume
        // events reset it.
        return mDeviceModel != null && mDeviceModel.isConn;
    }

    public boolean isAnyHeadsetActive() {
        return getBleManager().isAnyHeadsetActive();
    }

    public void sendCommand(String command){
        getBleManager().sendTextCommand(command);
    }

    /**
     * Switches the MC1 light: on when the last "55AACF" report gave a zero (or no) light mode,
     * else off. The "55AACC" light command carries the light byte first and the always-on byte
     * second, as the always-on switch sends it; switching the light either way leaves always-on
     * off. The status is requested again right after. Nothing is sent before settings arrived.
     */
    public void toggleLight(){
        if(mDeviceModel!=null && mDeviceModel.mMC1AllSettings!=null){
            String lightMode = mDeviceModel.mMC1AllSettings.lightMode;
            boolean lightOn;
            try {
                // `lightMode` is parsed as hex: for example, `"01"` gives 1, so the light counts
                // as on, while `"00"` gives off; text that does not parse also counts as off.
                lightOn = lightMode != null && Integer.parseInt(lightMode, 16) != 0;
            } catch (NumberFormatException e) {
                lightOn = false;
            }
            sendCommand(lightOn ? "55AACC04000030303002" : "55AACC04010030303002");
            sendCommand("55AACF000102");
        }
    }

    public  boolean isMc1Pro(){
        return mDeviceModel != null && mDeviceModel.typeEnum == DeviceTypeEnum.MC1_PRO;
    }

    public void setPendingConnectFinish(boolean pending) {
        this.pendingConnectFinish = pending;
    }


    @NonNull
    private String defaultUserId(){
        // The same fixed id is used both when inserting and when deleting, so both methods build
        // beans with matching user ids.
        return "00000";
    }

    /**
     * Only acts while `pendingConnectFinish` is set and a model exists. The stored address is the
     * BLE address alone, or `<ble>&<spp>` when the SPP address passes `checkBluetoothAddress`.
     */
    private void onConnectedFinish() {
        if (mDeviceModel != null && pendingConnectFinish) {
            pendingConnectFinish = false;
            String userId = defaultUserId();
            String macAddress = mDeviceModel.macAddress;
            // BLE and SPP addresses are stored together, separated by '&'
            if (BluetoothAdapter.checkBluetoothAddress(mDeviceModel.sppMacAddress))
                macAddress+="&"+mDeviceModel.sppMacAddress;
            LogUtils.info("connectedFinish  ="+"macAddress="+macAddress);
            DeviceBean bean = new DeviceBean(mDeviceModel.deviceName, macAddress,
                    userId, ""+getDeviceType());
            // The company is the type enum's name, set on the bean only when it is non-empty.
            String company = mDeviceModel.typeEnum!=null?mDeviceModel.typeEnum.getDeviceTypeName():null;
            LogUtils.info("connectedFinish company="+company);
            if(!TextUtils.isEmpty(company)) bean.setCompany(company);
            // The insert runs on the IO executor off the calling thread; the row id is only
            // logged.
            AppExecutors.getInstance().getIoExecutor().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            long rowId = RidingDatabaseManager.getInstance().insertDevice(bean);
                            LogUtils.debug("添加设备 i==="+rowId);
                        }
                    }
            );
        }
    }

    /**
     * Builds a bean holding only the type string and the default user id, and hands it to
     * `updateDeviceBean` on the IO executor; the result is only logged.
     */
    public void deleteDevice(){
        DeviceBean bean = new DeviceBean();
        bean.setType("" + getDeviceType());
        bean.setUserId(defaultUserId());
        AppExecutors.getInstance().getIoExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                       LogUtils.debug("delDevice---->"+ RidingDatabaseManager.getInstance().updateDeviceBean(bean));
                    }
                }
        );

    }

    public void toggleEcoMode(){
        if(mDeviceModel!=null){
            // A `lightAdaptationState` of 1 counts as eco on, and the opposite is sent: for
            // example, 1 gives `setEcoMode(false)`, and any other value gives `true`.
            boolean ecoOn = mDeviceModel.lightAdaptationState == 1;
            getBleManager().setEcoMode(!ecoOn);
        }
    }



}
