/*
 * Shows the rock-controller device screen, loading a stored rock device from DeviceManager into a
 * DeviceScanPresenter that starts listening only when the stored hardware version equals V3.0.0.
 * Button events arrive through the ScooterCallbacks methods, each setting the rock icon to its own
 * image when the event type is 1 and to a blank image otherwise. After a connection the version
 * check runs again two seconds later, and any OTA result on RxBus triggers a delayed helmet
 * reconnect. FunService.enabled is off while this fragment is resumed and back on when it pauses.
 */
package com.melvivan.module.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import app.ble.codec.HexUtils;
import app.device.presenter.DeviceScanPresenter;
import app.device.presenter.ScooterCallbacks;
import app.headset.DeviceManager;
import app.util3.Logger2;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.ota.jieliota.JieliOtaActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.JieLiOtaResultEvent;
import com.melvivan.servers.FunService;
import com.elnoto.R;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 摇摇车
 */

public class RockFragment extends DeviceBaseFragment implements ScooterCallbacks {

    private Logger2 logger = new Logger2("RockFragment");
    /**
     * Null until createContentView runs, which is why updateRockIcon checks it.
     */
    private ImageView rockIconView;
    //先过滤硬件版本
    private String defaultHardwareVersion = "V3.0.0";

    @Override
    protected View createContentView(ViewGroup viewGroup) {
        //摇摇车更换视图
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_rock_display, viewGroup, false);
        rockIconView = view.findViewById(R.id.rock_icon_iv);
        TextView hintView = view.findViewById(R.id.device_hint_tv);
        hintView.setText(getString(R.string.device_rock_hint));
        return view;
    }

    @Override
    protected String getScanHint() {
        return getString(R.string.device_rock_scan_hint);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // upgradeRl comes from the base fragment; tapping it opens the OTA screen for the BR_80
        // device type.
        if (v == upgradeRl) {
            JieliOtaActivity.launch(requireContext(), DeviceTypeEnum.BR_80);
        }
    }

    @Override
    public void onDestroy() {
        // stopListening pairs with startListening in startRockConnection.
        super.onDestroy();
        ((DeviceScanPresenter) presenter).stopListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores the FunService flag cleared in onResume, so it is off only while this screen is
        // in the foreground.
        FunService.enabled = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        FunService.enabled = false;
    }

    @Override
    protected void initData() {
        super.initData();
        // presenter is a base-class field, hence the casts to DeviceScanPresenter wherever its
        // listening methods are needed.
        presenter = new DeviceScanPresenter(getContext().getApplicationContext());
        ((DeviceScanPresenter) presenter).attachView(this);
        DeviceModel rockDeviceModel = DeviceManager.getInstance().getRockDevice();
        //摇摇车已保存
        if (rockDeviceModel != null) {
            logger.info("rockDevice ==" + rockDeviceModel);
            presenter.setConnecting(false);
            presenter.setDeviceModel(rockDeviceModel);
            presenter.registerListener();
            // An SPP-connected device hides the connect prompt straight away, before the version
            // gate runs.
            if(rockDeviceModel.isSppConn){
                hideConnectPrompt(true);
            }
            // Stored in the base-class field so updateUi and later code see the same model.
            deviceModel = rockDeviceModel;
            updateUi(deviceModel.deviceType);
            //连接摇摇车
            if (defaultHardwareVersion.equals(rockDeviceModel.hardwareV)) {
                startRockConnection();
            } else {
                setConnectingVisible(false);
            }
        } else {
            //暂无摇摇车
            presenter.setConnecting(false);
            // With no saved rock device the screen falls back to the scan-failed state.
            onScanFailed();
        }
    }

    /**
     * Shows the connecting indicator and starts the presenter listening until onDestroy stops it.
     */
    private void startRockConnection() {
        setConnectingVisible(true);
        ((DeviceScanPresenter) presenter).startListening();
    }

    /**
     * Repeats the version gate from initData, called after a connection event.
     */
    private void checkHardwareVersion(DeviceModel data) {
        //先过滤硬件版本
        if (defaultHardwareVersion.equals(data.hardwareV)) {
            startRockConnection();
        } else {
            setConnectingVisible(false);
        }
    }
    @Override
    protected void initView() {
        super.initView();
        // The rock screen hides the data and device-info panels and shows only the upgrade entry.
        setDataDisplayVisible(false);
        setDeviceInfoVisible(false);
        setUpgradeVisible(true);
        subscribeOtaResult();
    }

    public void subscribeOtaResult() {
        // Every OTA result event, whatever its content, schedules a helmet reconnect on the main
        // thread; the disposable is kept in the base-class subscription field.
        subscription = RxBus.getInstance().toObservable(JieLiOtaResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> DeviceManager.getInstance().reconnectHelmetDelayed());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Routes upgrade taps to this fragment's onClick, which opens the OTA screen.
        upgradeRl.setOnClickListener(this);
    }

    /**
     * Each button callback only picks an icon: speed, battery, gear, light, lock, error and mode
     * show the left, up, down, home, right, talk and camera images in turn.
     */
    @Override
    public void onSpeedChanged(int type) {
        logger.debug("onClickLeft  type ==" + type);
        // Ignores events that arrive after the fragment has been destroyed.
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_left);
    }

    @Override
    public void onBatteryChanged(int type) {
        logger.debug("onClickUp  type ==" + type);
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_up);
    }

    @Override
    public void onGearChanged(int type) {
        logger.debug("onClickDown  type ==" + type);
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_down);
    }

    @Override
    public void onLightChanged(int type) {
        logger.debug("onClickHome  type ==" + type);
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_home);
    }

    /**
     * 设备连接状态变化
     *
     * @param type        设备类型
     * @param isConnected 是否已连接
     */
    @Override
    public void onConnectStateChanged(int type, boolean isConnected) {
        super.onConnectStateChanged(type, isConnected);
        // Reads the rock model fresh from DeviceManager rather than the field, and returns early
        // when none is saved.
        DeviceModel deviceModel = DeviceManager.getInstance().getRockDevice();
        HexUtils.log(ElnetroApp.appContext, "onDeviceConnected type= " + type + "   isConnected=" + isConnected);
        if (deviceModel == null) return;
        if (isConnected) {
            // Waits 2000 ms on upgradeRl's handler before the version check, and skips it if the
            // fragment was destroyed in the meantime.
            upgradeRl.postDelayed(() -> {
                if (!isDestroyed) checkHardwareVersion(deviceModel);
            }, 2000);
        } else {
            deviceModel.isConn = false;
            // The update event is sent only when the host device lookup returns null.
            if (helmet.DeviceManager.getInstance().getHostDevice() == null) {
                deviceModel.isConn = false;
                DeviceManager.getInstance().sendUpdateEvent();
            }
        }
    }


    @Override
    public void onLockChanged(int type) {
        logger.debug("onClickRight  type ==" + type);
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_right);
    }

    @Override
    public void onErrorChanged(int type) {
        logger.debug("onClickTalk  type ==" + type);
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_talk);
    }

    @Override
    public void onModeChanged(int type) {
        logger.debug("onClickCamera  type ==" + type);
        if (isDestroyed) return;
        updateRockIcon(type, R.drawable.device_rock_camera);
    }

    private void updateRockIcon(int type, @DrawableRes int res) {
        // Does nothing before the content view exists.
        if (rockIconView != null) {
            // For example type 1 from onLockChanged shows device_rock_right, while type 0 or any
            // other value shows device_rock_none.
            if (1 == type) {
                rockIconView.setImageResource(res);
            } else {
                rockIconView.setImageResource(R.drawable.device_rock_none);
            }
        }
    }


}
