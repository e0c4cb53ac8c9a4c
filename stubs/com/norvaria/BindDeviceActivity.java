// Stand-in for the Norvaria (BodyPlus) sensor SDK's bind screen, which is not served. start()
// opens it with the scanned sensor's details as extras; the screen binds that sensor in BpManager
// (bound and connected, under the name it was started with) and closes, as the SDK's screen does
// once the user confirms.
package com.norvaria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cc.norvaria.sdk.ble.utils.DeviceInfo;

public class BindDeviceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        DeviceInfo info = new DeviceInfo();
        info.deviceName = intent.getStringExtra("name");
        BpManager.getInstance().bind(info);
        setResult(RESULT_OK);
        finish();
    }

    public static void start(Activity activity, String address, String name, String serialNo,
                             String firmwareVersion, int rssi, String hardwareVersion) {
        if (activity == null) return;
        Intent intent = new Intent(activity, BindDeviceActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("name", name);
        intent.putExtra("serialNo", serialNo);
        intent.putExtra("firmwareVersion", firmwareVersion);
        intent.putExtra("rssi", rssi);
        intent.putExtra("hardwareVersion", hardwareVersion);
        activity.startActivity(intent);
    }
}
