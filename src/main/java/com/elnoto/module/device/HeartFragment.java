/*
 * Heart rate device screen built on DeviceBaseFragment. It binds a HeartController to the heart
 * rate model held by DeviceEngine, or sets scanning on and reconnects when there is no model.
 * Incoming heart rate values are shown in a bpm display. The alarm value is read from shared
 * preferences at start and can be chosen again through ChooseAlarmValueDialog, with this fragment
 * as the dialog's listener.
 */
package com.elnoto.module.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.pref.SharedPrefs;
import com.melvivan.utils.Logger;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;
import com.elnoto.R;
import com.elnoto.engine.device.DeviceEngine;
import com.elnoto.model.DeviceModel;
import com.elnoto.module.device.controller.DeviceUiListener;
import com.elnoto.module.device.controller.HeartController;

/**
 * 心率设备
 */
public class HeartFragment extends DeviceBaseFragment implements
        ChooseAlarmValueDialog.OnAlarmValueSelectedListener, DeviceUiListener {
    private Logger logger = new Logger("HeartFragment");
    private TextView heartValueTv;


    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final void initData() {
        super.initData();
        // The controller gets the application context, and this fragment receives its UI
        // callbacks.
        deviceController = new HeartController(getContext().getApplicationContext());
        deviceController.setListener(this);
        DeviceModel deviceModel = DeviceEngine.getInstance().getHeartRateModel();
        // An existing model is bound directly with scanning off and registered with the engine.
        // Without a model, scanning is required and reconnectDevice is called.
        if (deviceModel != null) {
            deviceController.setScanRequired(false);
            deviceController.bindDevice(deviceModel);
            DeviceEngine.getInstance().registerController(deviceController);
            this.deviceModel = deviceModel;
            updateDeviceUi();
        } else {
            deviceController.setScanRequired(true);
            reconnectDevice();
        }
        // "0" is used when no alarm value has been stored yet.
        String alarmValue = SharedPrefs.getString(getContext().getApplicationContext(), "device_heart_alarm_value", "0");
        setAlarmValue(alarmValue);
    }

    @Override
    protected final View createDataDisplayView(ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_data_display, parent, false);
        // heartValueTv stays null until this view is created, which onHeartRateReceived checks
        // for.
        heartValueTv = (TextView) view.findViewById(R.id.device_data_tv);
        TextView unitTv = (TextView) view.findViewById(R.id.device_data_unit_tv);
        unitTv.setText(getString(R.string.heart_bpm));
        TextView hintTv = (TextView) view.findViewById(R.id.device_hint_tv);
        hintTv.setText(getString(R.string.device_heart_hint));
        return view;
    }

    @Override
    protected final String getScanTarget() {
        return getString(R.string.device_heart_scan_hint);
    }

    @Override
    protected final void changeDeviceName() {

    }

    @Override
    protected final void onAlarmClick() {
        super.onAlarmClick();
        Bundle bundle = new Bundle();
        // The dialog is opened for alarm type 3, the same number DeviceFragment uses for the heart
        // rate device.
        bundle.putInt("ALARM_TYPE_KEY", 3);
        ChooseAlarmValueDialog valueDialog = ChooseAlarmValueDialog.newInstance(bundle);
        valueDialog.setListener(this);
        valueDialog.show(getFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    public final void onHeartRateReceived(int value) {
        logger.debug("onHRValueReceived  value ==" + value);
        // heartOrHelmetState holds the last value shown, so a repeated reading skips the text
        // update.
        if (heartOrHelmetState != value) {
            heartOrHelmetState = value;
            if (heartValueTv != null) {
                heartValueTv.setText(String.valueOf(value));
            }
        }
    }

    @Override
    public final void setTitle2(String value) {
        setAlarmValue(value);
    }
}
