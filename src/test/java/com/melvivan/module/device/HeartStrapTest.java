package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.headset.DeviceManager;
import ble.heartrate2.HeartRateListener;
import ble2.BleManager;
import ble2.HeartRateBroadcaster;

/** Device tab › heart-rate sensor; the page finds a plain strap and follows its link and readings. */
@RunWith(RobolectricTestRunner.class)
public class HeartStrapTest {

    @Before
    @After
    public void reset() {
        DeviceManager.getInstance().release();
        // A receiver an earlier test registered belongs to that test's application.
        DeviceManager.getInstance().releaseReceivers();
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
    }

    private DeviceActivity activity;
    private HeartFragment page;
    private HeartRateBroadcaster strap;

    /** Opens the heart page as the Device tab does and lets it find a strap and connect to it. */
    private void openPageThatFoundAStrap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 3).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        page = (HeartFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        shadowOf(Looper.getMainLooper()).idle();

        ScanResultData found = new ScanResultData();
        found.deviceType = 3;
        found.deviceName = "HRM-Pro";
        found.address = "AA:BB:CC:DD:EE:03";
        found.rssi = -50;
        page.presenter.onDeviceFound(found);
        for (int i = 0; i < 50 && page.presenter.getDeviceModel() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            SystemClock.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The strap's BLE events as the heart-rate GATT callback hands them to its broadcaster.
        strap = ReflectionHelpers.callConstructor(HeartRateBroadcaster.class,
                ClassParameter.from(HeartRateListener.class, null), ClassParameter.from(Context.class, app),
                ClassParameter.from(int.class, 3));
    }

    @Test
    public void strapReadingShowsOnTheHeartPage() throws Exception {
        openPageThatFoundAStrap();
        strap.onHeartRate(72);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("72", ((TextView) activity.findViewById(R.id.device_data_tv)).getText().toString());
    }

    @Test
    public void strapLinkComingUpAndDroppingShowsOnTheHeartPage() throws Exception {
        openPageThatFoundAStrap();

        strap.onPaired();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.device_connect_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.presenter.getDeviceModel().isConn);

        strap.onDisconnected();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.presenter.getDeviceModel().isConn);
    }
    @Test
    public void scanThatFindsNoStrapEndsInTheNotFoundAlert() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 3).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        page = (HeartFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("DeviceAlertDialog"));
        assertFalse(page.presenter.isScanning());
    }
}
