package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.headset.DeviceManager;

/** The connected helmet's page opens the light settings from its light row. */
@RunWith(RobolectricTestRunner.class)
public class HelmetSettingsTest {

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
    }

    @Test
    public void lightRowOfTheConnectedHelmetOpensTheLightSettings() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = 1;
        helmet.deviceName = "BH51M";
        helmet.macAddress = "AA:BB:CC:DD:EE:21";
        helmet.typeEnum = DeviceTypeEnum.BH51M_NSO;
        DeviceManager.getInstance().setConnectedDevice(helmet);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 1).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000);
        activity.findViewById(R.id.item_device_helmet_light_rl).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(DeviceLightSettingActivity.class.getName(), next.getComponent().getClassName());
    }
}
