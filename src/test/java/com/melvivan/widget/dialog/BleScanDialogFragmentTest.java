package com.melvivan.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import app.device.presenter.DevicePresenter;
import app.headset.DeviceManager;
import app.scan.ScanManager;
import ble2.BleManager;
import com.elnoto.R;
import com.melvivan.module.device.CadenceFragment;
import com.melvivan.module.device.DeviceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

/** The scan dialog a device page shows while it looks for its device; back in it stops the scan and leaves. */
@RunWith(RobolectricTestRunner.class)
public class BleScanDialogFragmentTest {

    @Before
    @After
    public void reset() {
        DeviceManager.getInstance().release();
        DeviceManager.getInstance().releaseReceivers();
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ScanManager.class, "instance", null);
    }

    /** The cadence sensor's page, opened with nothing paired, as the device tab opens it. */
    private static ActivityController<DeviceActivity> openCadencePage() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 4).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        return Robolectric.buildActivity(DeviceActivity.class, intent).setup();
    }

    @Test
    public void backInTheScanDialogStopsTheScanAndClosesThePage() throws Exception {
        DeviceActivity activity = openCadencePage().get();
        CadenceFragment page = (CadenceFragment) activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        shadowOf(Looper.getMainLooper()).idle();
        DevicePresenter<?> presenter = ReflectionHelpers.getField(page, "presenter");

        BleScanDialogFragment dialog = (BleScanDialogFragment) page.getChildFragmentManager().findFragmentByTag("BleScanDialog");
        assertEquals(page.getString(R.string.device_cadence_scan_hint),
                ((TextView) dialog.getView().findViewById(R.id.msg)).getText().toString());
        // The scan runs on the presenter's thread.
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getActiveScans().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(presenter.isScanning());
        assertEquals(1, scanner.getActiveScans().size());

        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        for (int i = 0; i < 100 && !scanner.getActiveScans().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(scanner.getActiveScans().isEmpty());
    }

    /** Leaving the page while it still scans (the page destroyed) stops the BLE scan too. */
    @Test
    public void leavingThePageWhileItScansStopsTheScan() throws Exception {
        ActivityController<DeviceActivity> screen = openCadencePage();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (int i = 0; i < 100 && scanner.getActiveScans().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(1, scanner.getActiveScans().size());

        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && !scanner.getActiveScans().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(scanner.getActiveScans().isEmpty());
    }
}
