/*
 * Heart-rate device page on DeviceBaseFragment: it shows the current bpm value with a hint and
 * uses NorvaRiaPresenter to connect to the bound device from DeviceManager or to scan for one. A
 * device found by scanning opens BindDeviceActivity with its details and closes the host activity;
 * showAmsuAlert opens DeviceActivity with type 5 instead. The heart-rate alarm comes from the
 * stored feedback settings, falls back to a value from UserProfile, and can be changed through
 * ChooseAlarmValueDialog.
 */
package com.melvivan.module.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvaria.BindDeviceActivity;
import com.elnetro.ble.NorvaRiaDevice;
import com.melvivan.model.DeviceModel;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;
import com.elnoto.R;

import app.user.UserProfile;

import app.device.presenter.NorvaRiaPresenter;
import app.device.presenter.NorvaRiaView;
import app.device.presenter.RangeView;

import app.pref.RidingFeedbackSettings;

import app.util3.Logger2;

import app.headset.DeviceManager;

public class HeartFragment extends DeviceBaseFragment implements NorvaRiaView, RangeView, ChooseAlarmValueDialog.AlarmValueListener {
    private Logger2 logger = new Logger2("HeartFragment");
    private TextView valueView;
    /**
     * -1 marks no reading yet, so the first reading always reaches the text view.
     */
    private int currentValue = -1;

    @Override
    protected View createContentView(ViewGroup container) {
        View dataView = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_data_display, container, false);
        valueView = dataView.findViewById(R.id.device_data_tv);
        TextView unitTv = dataView.findViewById(R.id.device_data_unit_tv);
        unitTv.setText(getString(R.string.heart_bpm));
        TextView hintTv = dataView.findViewById(R.id.device_hint_tv);
        hintTv.setText(getString(R.string.device_heart_hint));
        return dataView;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new NorvaRiaPresenter(getContext().getApplicationContext());
        presenter.attachView(this);
        DeviceModel model = DeviceManager.getInstance().getAmsuDevice();
        // With a bound device, scan mode is off and updateUi runs with its type. Without one,
        // scanning starts.
        if (model != null) {
            presenter.setScanMode(false);
            presenter.setDeviceModel(model);
            presenter.connect();
            this.deviceModel = model;
            updateUi(model.deviceType);
        } else {
            presenter.setScanMode(true);
            startScanDefault();
        }
        String alarmValue = RidingFeedbackSettings.getInstance().getHeartRateAlarm();
        // An empty stored alarm falls back to UserProfile.getAgeGroupScore(220), turned into a
        // string.
        setAlarmValue(TextUtils.isEmpty(alarmValue) ? String.valueOf(UserProfile.getInstance().getAgeGroupScore(220)) : alarmValue);
    }

    @Override
    protected void showAlarmDialog() {
        super.showAlarmDialog();
        Bundle bundle = new Bundle();
        // ALARM_TYPE_KEY 3 goes in the dialog's arguments; the chosen value comes back through
        // onValueChosen, since this fragment is set as the listener.
        bundle.putInt("ALARM_TYPE_KEY", 3);
        ChooseAlarmValueDialog dialog = ChooseAlarmValueDialog.newInstance(bundle);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    protected String getScanHint() {
        return getString(R.string.device_heart_scan_hint);
    }

    protected void onDataReset() {
    }

    @Override
    public void showDeviceData(NorvaRiaDevice device) {
        // Passes the scanned device's address, name, sn, firmware version, RSSI and hardware
        // version. The host activity is then finished if the fragment is still attached;
        // getActivity() returns null otherwise.
        BindDeviceActivity.start(getActivity(), device.address, device.deviceName, device.sn, device.firmwareVersion, device.rssi, device.hardwareVersion);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }

    }

    @Override
    public void showAmsuAlert() {
        Intent intent = new Intent(getContext(), DeviceActivity.class);
        // Opens DeviceActivity with device type 5 and closes the current host activity if there is
        // one.
        intent.putExtra("DEVICE_TYPE_KEY", 5);
        startAct(intent);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    public void onHeartRateReceived(int heartRate) {
        logger.info("onHRValueReceived  value ==" + heartRate);
        // Only a changed value updates the text, so a repeated reading does nothing; the view is
        // skipped if createContentView has not run yet.
        if (currentValue != heartRate) {
            currentValue = heartRate;
            if (valueView != null) {
                valueView.setText(heartRate + "");
            }
        }
    }


    @Override
    public void onValueChosen(String value) {
        // Forwards the dialog's choice to the inherited setAlarmValue, the same call initData uses
        // for the stored value.
        setAlarmValue(value);
    }
}
