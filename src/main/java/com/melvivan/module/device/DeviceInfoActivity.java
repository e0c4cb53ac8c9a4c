/*
 * Chooses a device info fragment from the "device_type_enum" extra, treating a missing extra as
 * LTS21. LTS21 gets the lts package's DeviceInfoFragment, MC1 and MC1_PRO get
 * CommDeviceInfoFragment with the type, and every other type closes the activity.
 */
package com.melvivan.module.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

public class DeviceInfoActivity extends BaseActivity {
    /**
     * Used when the intent carries no device type.
     */
    private DeviceTypeEnum deviceType = DeviceTypeEnum.LTS21;

    public static void start(Context context, DeviceTypeEnum type) {
        Intent intent = new Intent(context, DeviceInfoActivity.class);
        intent.putExtra("device_type_enum", type);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_lts21;
    }


    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey("device_type_enum")) {
                // If the key exists but holds null, deviceType becomes null and the else branch
                // finishes the activity.
                deviceType = (DeviceTypeEnum) extras.getSerializable("device_type_enum");
            }
        }


        if (deviceType == DeviceTypeEnum.LTS21) {
            // Fully qualified because this package has its own DeviceInfoFragment class.
            getSupportFragmentManager().beginTransaction().replace(R.id.act_lts21_root, com.melvivan.module.device.lts.DeviceInfoFragment.newInstance(), "DeviceInfoFragment").commit();
        } else if (deviceType == DeviceTypeEnum.MC1 || deviceType == DeviceTypeEnum.MC1_PRO) {
            getSupportFragmentManager().beginTransaction().replace(R.id.act_lts21_root, CommDeviceInfoFragment.newInstance(deviceType), "DeviceInfoFragment").commit();
        } else {
            finish();
        }

    }
}
