package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.scan.ScanManager;

import androidx.fragment.app.Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helmet screen as the Device tab opens it scans, and shows the scan dialog. */
@RunWith(RobolectricTestRunner.class)
public class HelmetPairingTest {

    @Test
    public void helmetScreenScansWithTheScanDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh process: the BLE stack has not yet taken this run's adapter.
        for (String name : new String[] {"appContext", "bluetoothAdapter"}) {
            java.lang.reflect.Field f = ble2.BleManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(ble2.BleManager.getInstance(), null);
        }
        java.lang.reflect.Field staleScanner = ScanManager.class.getDeclaredField("scanner");
        staleScanner.setAccessible(true);
        staleScanner.set(ScanManager.getInstance(), null);
        java.lang.reflect.Field scanning = ScanManager.class.getDeclaredField("scanning");
        scanning.setAccessible(true);
        scanning.setBoolean(ScanManager.getInstance(), false);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The helmet's advertisement: service A0A1, vendor data with type B2 (L23) and its SPP address.
        byte[] record = {0x03, 0x03, (byte) 0xA0, (byte) 0xA1,
                0x0A, (byte) 0xFF, 0x00, 0x00, (byte) 0xB2, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06};
        BluetoothDevice helmet = adapter.getRemoteDevice("AA:BB:CC:DD:EE:11");

        Intent intent = new Intent(app, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 1).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        assertTrue(page instanceof HelmetFragment);
        // The scan starts on the presenter's thread and then shows the scan dialog.
        for (int i = 0; i < 100 && page.getChildFragmentManager().findFragmentByTag("BleScanDialog") == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("BleScanDialog"));

    }
}
