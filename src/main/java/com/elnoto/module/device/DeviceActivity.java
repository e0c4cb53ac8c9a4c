/*
 * Hosts one device fragment: initPage builds it from the intent's DEVICE_TYPE_KEY extra, using
 * type 1 when the extra is absent, and places it in the device_fl container under the tag
 * DeviceBaseFragment.
 */
package com.elnoto.module.device;

import com.elnoto.R;
import com.elnoto.module.base.BaseActivity;

import androidx.fragment.app.FragmentTransaction;

public class DeviceActivity extends BaseActivity{

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        DeviceBaseFragment deviceBaseFragment = DeviceBaseFragment.create(getIntent().getIntExtra("DEVICE_TYPE_KEY", 1));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in device_fl before adding this one, so the
        // container ends up holding only this fragment.
        fragmentTransaction.replace(R.id.device_fl,deviceBaseFragment,"DeviceBaseFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device;
    }

}
