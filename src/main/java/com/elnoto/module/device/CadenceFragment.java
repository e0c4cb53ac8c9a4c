/*
 * Cadence screen on top of DeviceBaseFragment. initData creates a DeviceController that reports to
 * this fragment. If the engine already holds a device model, it uses that model and registers the
 * controller as an engine callback; otherwise it turns on scanning and reconnects. It then
 * restores the saved alarm value. Incoming cadence values update the number in the view built by
 * createDataDisplayView, and values picked in the alarm dialog come back through setTitle2.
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
import com.elnoto.module.device.controller.DeviceController;
import com.elnoto.module.device.controller.DeviceDataListener;

public class CadenceFragment extends DeviceBaseFragment implements ChooseAlarmValueDialog.AlarmValueListener, DeviceDataListener {

    private Logger logger = new Logger("CadenceFragment");
    private TextView valueView;

    @Override
    protected final void initViews() {
        super.initViews();
    }

    @Override
    protected final void initData() {
        super.initData();
        // BaseFragment calls initData on every onViewCreated, so each recreated view gets a new
        // controller.
        deviceController = new DeviceController(getContext().getApplicationContext());
        deviceController.setDataListener(this);
        DeviceModel bt = DeviceEngine.getInstance().getDeviceModel();
        // With a known model no scan is needed; the unbound text is hidden only while isSppConn is
        // true.
        if (bt != null) {
            deviceController.setNeedScan(false);
            deviceController.setDeviceModel(bt);
            DeviceEngine.getInstance().addDeviceCallback(deviceController);
            if (bt.isSppConn) {
                hideUnboundText();
            }
            this.deviceModel = bt;
            updateDeviceUi();
        } else {
            deviceController.setNeedScan(true);
            reconnectDevice();
        }
        // With nothing saved, "0" is used; setTitle2 passes dialog values through the same
        // setAlarmValue path.
        String alarmStr = SharedPrefs.getString(getContext().getApplicationContext(), "device_cad_alarm_value", "0");
        setAlarmValue(alarmStr);
    }

    @Override
    protected final View createDataDisplayView(ViewGroup parent) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_data_display, parent, false);
        // valueView is set only once this view is built, so onCadenceReceived checks it for null.
        valueView = rootView.findViewById(R.id.device_data_tv);
        TextView unitTv = rootView.findViewById(R.id.device_data_unit_tv);
        unitTv.setText(getString(R.string.cadence_rpm));
        TextView hintTv = rootView.findViewById(R.id.device_hint_tv);
        hintTv.setText(getString(R.string.device_cadence_hint));
        return rootView;
    }

    @Override
    protected final void onAlarmClick() {
        super.onAlarmClick();
        Bundle args = new Bundle();
        args.putInt("ALARM_TYPE_KEY", 4);
        ChooseAlarmValueDialog dialog = ChooseAlarmValueDialog.newInstance(args);
        // The dialog returns the chosen value through setTitle2 on this listener.
        dialog.setAlarmValueListener(this);
        dialog.show(getFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    protected final String getScanTarget() {
        return getString(R.string.device_cadence_scan_hint);
    }

    @Override
    public final void onCadenceReceived(int cadenceValue) {
        logger.log("onCadenceValueReceived ===" + cadenceValue);
        // cadenceConnState holds the last shown value, so repeats cause no redraw: 80 then 80 logs
        // twice but sets the text once.
        if (cadenceConnState != cadenceValue) {
            logger.log("onCadenceValueReceived update ===" + cadenceValue);
            cadenceConnState = cadenceValue;
            if (valueView != null) valueView.setText(String.valueOf(cadenceConnState));
        }
    }

    @Override
    public final void setTitle2(String alarmStr) {
        setAlarmValue(alarmStr);
    }
}
