/*
 * Displays live cadence readings from a sensor and lets the user set a cadence alarm value.
 * initData either binds a BasicPresenter to the cadence device DeviceManager already knows about
 * or, when there is none, marks the presenter as connecting and starts a scan. It then loads the
 * stored alarm value through setAlarmValue. The presenter delivers readings to
 * onCadenceValueReceived, which writes them into the value text built by createContentView.
 */
package com.melvivan.module.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.headset.DeviceManager;
import app.pref.RidingFeedbackSettings;
import app.pref.SharedPrefs;
import app.device.presenter.BasicPresenter;
import app.device.presenter.CadenceDataListener;
import app.util3.Logger2;

import com.melvivan.model.DeviceModel;
import com.melvivan.widget.dialog.ChooseAlarmValueDialog;
import com.elnoto.R;

public class CadenceFragment extends DeviceBaseFragment implements CadenceDataListener, ChooseAlarmValueDialog.AlarmValueListener {

    private final Logger2 logger = new Logger2("CadenceFragment");
    private TextView valueView;
    /**
     * Last reading handled; -1 means none yet, so the first reading that is not -1 passes the
     * change check.
     */
    private int cadenceValue = -1;

    @Override
    protected void showAlarmDialog() {
        super.showAlarmDialog();
        Bundle bundle = new Bundle();
        // The dialog is told which alarm to edit through this key; the chosen value comes back
        // through onValueChosen because this fragment is set as listener.
        bundle.putInt("ALARM_TYPE_KEY", 4);
        ChooseAlarmValueDialog dialog = ChooseAlarmValueDialog.newInstance(bundle);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "ChooseAlarmValueFragment");
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        // Inflated with attachToRoot false so the caller adds the view; valueView is kept for
        // later reading updates.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_device_data_display, parent, false);
        valueView = contentView.findViewById(R.id.device_data_tv);
        TextView unitView = contentView.findViewById(R.id.device_data_unit_tv);
        unitView.setText(getString(R.string.cadence_rpm));
        TextView hintView = contentView.findViewById(R.id.device_hint_tv);
        hintView.setText(getString(R.string.device_cadence_hint));
        return contentView;
    }

    @Override
    protected String getScanHint() {
        return getString(R.string.device_cadence_scan_hint);
    }

    @Override
    protected void initData() {
        super.initData();
        presenter = new BasicPresenter(getContext().getApplicationContext());
        presenter.attachView(this);
        DeviceModel bestDeviceInSameType = DeviceManager.getInstance().getCadenceDevice();
        if (bestDeviceInSameType != null) {
            presenter.setConnecting(false);
            presenter.setDeviceModel(bestDeviceInSameType);
            presenter.registerListener();
            // hideConnectPrompt is called only when the known device reports isSppConn.
            if (bestDeviceInSameType.isSppConn) {
                hideConnectPrompt(true);
            }
            // deviceModel must be set before updateUi, which reads its deviceType.
            deviceModel = bestDeviceInSameType;
            updateUi(deviceModel.deviceType);
        } else {
            // With no known device, deviceModel is left unset and updateUi is skipped.
            presenter.setConnecting(true);
            startScanDefault();
        }

        String alarmValue = RidingFeedbackSettings.getInstance().getCadAlarmValue();
        // A null or empty stored value falls back to "1000".
        if (TextUtils.isEmpty(alarmValue)) alarmValue = "1000";
        setAlarmValue(alarmValue);
    }

    @Override
    public void onCadenceValueReceived(int cadence) {
        logger.debug("onCadenceValueReceived ===" + cadence);
        // Repeated equal readings are dropped: 80, 80, 85 sets the text twice.
        if (cadenceValue != cadence) {
            logger.debug("onCadenceValueReceived update ===" + cadence);
            cadenceValue = cadence;
            // valueView is null until createContentView runs; the reading is still recorded in
            // cadenceValue.
            if (valueView != null) {
                String cStr = String.valueOf(cadence);
                valueView.setText(cStr);
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override//选择好的报警值回调
    public void onValueChosen(String value) {
        setAlarmValue(value);
    }
}
