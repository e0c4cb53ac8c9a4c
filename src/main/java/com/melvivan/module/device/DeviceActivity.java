/*
 * Hosts one device screen in act_device_container, picked from the launch intent. A true
 * "key_page" extra shows ScooterFragment; otherwise a DeviceBaseFragment is built from the
 * DEVICE_TYPE_KEY extra and given the MAC from CONNECT_DEVICE_MAC_KEY.
 */
package com.melvivan.module.device;

import android.content.Context;
import android.content.Intent;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.device.lts.Lts21Activity;
import com.melvivan.module.device.scooter.ScooterFragment;
import com.elnoto.R;

public class DeviceActivity extends BaseActivity {
    private boolean hasPageExtra = false;

    public static void startDeviceActivity(Context context) {
        Intent intent = new Intent(context, DeviceActivity.class);
        intent.putExtra("key_page", true);
        context.startActivity(intent);
    }

    //Lts
    public static void startLtsActivity(Context context) {
        // Sets the same "key_page" extra but targets Lts21Activity, so this activity's initView is
        // not involved.
        Intent intent = new Intent(context, Lts21Activity.class);
        intent.putExtra("key_page", true);
        context.startActivity(intent);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_device;
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        Intent intent = getIntent();
        hasPageExtra = intent.getBooleanExtra("key_page", false);
        if (hasPageExtra) {
            // Cleared right after reading, so the field is true only inside this branch.
            hasPageExtra = false;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.act_device_container, ScooterFragment.newInstance(), "ScooterFragment").commit();
            return;
        }
        // A missing type extra defaults to 1; a missing MAC extra gives null, which is passed to
        // setPendingAddress unchanged.
        int deviceType = intent.getIntExtra("DEVICE_TYPE_KEY", 1);
        String deviceMac = intent.getStringExtra("CONNECT_DEVICE_MAC_KEY");
        DeviceBaseFragment fragment = DeviceBaseFragment.newInstance(deviceType);
        fragment.setPendingAddress(deviceMac);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.act_device_container, fragment, "DeviceBaseFragment").commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
