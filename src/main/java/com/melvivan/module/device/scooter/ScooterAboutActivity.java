/*
 * Shows the connected scooter's serial number, software version, battery level and total mileage,
 * read once from ScManager when the view is set up.
 */
package com.melvivan.module.device.scooter;

import android.widget.TextView;

import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

/**
 * 电动车关于界面
 */
public class ScooterAboutActivity extends BaseActivity {
    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_scooter_about;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.scooter_about));
        setToolbarBackIcon(R.drawable.left_back_icon);
        TextView serialTv = customFindViewById(R.id.scooter_serial_val_tv);
        TextView softwareVersionTv = customFindViewById(R.id.scooter_software_version_tv);
        TextView mileageTv = customFindViewById(R.id.scooter_total_mileage_tv);
        TextView batteryTv = customFindViewById(R.id.scooter_electricity_tv);
        // When no scooter data exists, the four text views keep their layout defaults.
        ScooterData data = ScManager.getInstance().getScooter();
        if (data != null) {
            serialTv.setText(data.serialNum);
            softwareVersionTv.setText(data.softwareVersion);
            // The raw values are shown with a unit suffix, for example a battery of 80 becomes
            // "80%" and a mileage of 12 becomes "12 Km".
            batteryTv.setText(data.battery + "%");
            mileageTv.setText(data.mileage + " Km");
        }
    }
}
