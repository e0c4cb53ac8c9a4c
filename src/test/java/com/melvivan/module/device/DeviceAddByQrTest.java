package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.util3.AndroidUtils;
import com.elnoto.R;
import com.melvivan.model.DeviceInfo;
import com.melvivan.module.camera.QrCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The Device tab's add button scans a device's QR code, and the helmet it names opens to be paired. */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddByQrTest {

    @Test
    public void scannedHelmetOpensTheHelmetScreenForItsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        try {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialised) {
            // once per process, as WorkoutContentProvider does in the app
        }
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastDoubleClickTime", 0L);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceFragment.newInstance(null)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.top_bar_right_scan_qr_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        // What QrCodeActivity returns for a helmet's code: the server's name and address for its serial.
        DeviceInfo helmet = new DeviceInfo();
        helmet.setDevice_name("L23");
        ReflectionHelpers.setField(helmet, "mac", "AA:BB:CC:DD:EE:11");
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("data", helmet));
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("DEVICE_TYPE_KEY", 0));
        assertEquals("AA:BB:CC:DD:EE:11", next.getStringExtra("CONNECT_DEVICE_MAC_KEY"));
    }
}
