package app.device.presenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.elnetro.ble.DeviceTypeEnum;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.device.DeviceActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.headset.DeviceManager;
import ble2.BleManager;

/** A saved sensor that never answers: after the 35 s connect timeout the page offers to restart. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectTimeoutTest {

    @After
    public void tearDown() {
        DeviceManager.getInstance().release();
        // The next test's process has its own Bluetooth adapter, which BleManager looks up once.
        ReflectionHelpers.setStaticField(BleManager.class, "instance", null);
    }

    @Test
    public void connectThatNeverCompletesEndsInTheConnectFailedAlert() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceModel strap = new DeviceModel();
        strap.deviceType = 5;
        strap.deviceName = "AMSU";
        strap.macAddress = "AA:BB:CC:DD:EE:05";
        strap.typeEnum = DeviceTypeEnum.AMSU;
        DeviceManager.getInstance().setConnectedDevice(strap);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 5).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity activity = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(page.getChildFragmentManager().findFragmentByTag("DeviceAlertDialog"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNotNull(page.getChildFragmentManager().findFragmentByTag("DeviceAlertDialog"));
    }
}
