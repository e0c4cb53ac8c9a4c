// Stand-in for the Norvaria (BodyPlus) sensor SDK's bind screen, which is not served. start()
// opens it with the scanned sensor's details as extras; the screen itself is plain.
package com.norvaria;

import android.app.Activity;
import android.content.Intent;

public class BindDeviceActivity extends Activity {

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
