/*
 * Hosts the firmware upgrade screen: initView places a DeviceOtaFragment in act_device_ota_root,
 * and onCreate keeps the display on while this activity is visible so the screen does not sleep
 * during an upgrade.
 */
package com.melvivan.module.device.ota;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.melvivan.module.base.BaseActivity;
import com.elnoto.R;

public class DeviceDfuActivity extends BaseActivity {
    public static void start(Context context){
        Intent starter = new Intent(context, DeviceDfuActivity.class);
        context.startActivity(starter);
    }
    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_device_ota_layout;
    }


    @Override
    protected void initView() {
        super.initView();
        // replace swaps out whatever fragment is already in the container rather than stacking a
        // second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_device_ota_root, DeviceOtaFragment.newInstance(), "DeviceOtaFragment")
                .commit();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_KEEP_SCREEN_ON applies only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
