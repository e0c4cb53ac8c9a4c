package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.elnetro.ble.ScanResultData;
import com.elnoto.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.headset.DeviceManager;
import ble.heartrate2.HeartRateListener;
import ble2.BleManager;
import ble2.HeartRateBroadcaster;

/** J15: Device tab › heart-rate sensor; the strap the page found sends a reading, the page shows it. */
@RunWith(RobolectricTestRunner.class)
public class HeartStrapReadingTest {

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
    }

    @Test
    public void strapReadingShowsOnTheHeartPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 3).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        HeartFragment page = (HeartFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        shadowOf(Looper.getMainLooper()).idle();

        // The scan finds a plain strap; the page connects to it.
        ScanResultData strap = new ScanResultData();
        strap.deviceType = 3;
        strap.deviceName = "HRM-Pro";
        strap.address = "AA:BB:CC:DD:EE:03";
        strap.rssi = -50;
        page.presenter.onDeviceFound(strap);
        for (int i = 0; i < 50 && page.presenter.getDeviceModel() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // The strap's reading, as the heart-rate GATT callback hands it to the broadcaster.
        HeartRateBroadcaster broadcaster = ReflectionHelpers.callConstructor(HeartRateBroadcaster.class,
                ClassParameter.from(HeartRateListener.class, null), ClassParameter.from(Context.class, app),
                ClassParameter.from(int.class, 3));
        broadcaster.onHeartRate(72);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("72", ((TextView) activity.findViewById(R.id.device_data_tv)).getText().toString());
    }
}
