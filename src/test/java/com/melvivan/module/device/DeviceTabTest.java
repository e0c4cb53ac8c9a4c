package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.elnetro.ble.DeviceTypeEnum;
import com.elnetro.ble.NorvaRiaDevice;
import com.elnoto.R;
import com.melvivan.model.DeviceModel;
import com.melvivan.module.community.AppStart;
import com.norvaria.BindDeviceActivity;
import com.norvaria.BpManager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.headset.DeviceManager;

/**
 * The Device tab as Home shows it: a tap on the helmet item opens DeviceActivity for a helmet; a
 * helmet removed on its page is no longer listed; a bound Norvaria sensor's heart item opens training.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTabTest {

    @Before
    public void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);

        try {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialised) {
            // once per process, as WorkoutContentProvider does in the app
        }
    }

    /** The Device tab's page as HomeFragment creates it, its list laid out. */
    private static RecyclerView openTab(FragmentActivity home) {
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceFragment.newInstance(null)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.frag_device_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return list;
    }

    @After
    public void unbindTheSensor() {
        ReflectionHelpers.setField(BpManager.getInstance(), "deviceInfo", null);
        BpManager.getInstance().disconnect();
    }

    private Intent nextStarted(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void helmetItemOpensTheHelmetScreen() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View helmet = openTab(home).getChildAt(0);
        assertNotNull(helmet);
        helmet.performClick();

        Intent next = nextStarted(home, DeviceActivity.class);
        assertNotNull(next);
        assertEquals(1, next.getIntExtra("DEVICE_TYPE_KEY", 0));
    }

    @Test
    public void helmetRemovedOnItsPageLeavesTheTab() {
        DeviceModel helmet = new DeviceModel();
        helmet.deviceType = 1;
        helmet.deviceName = "Blue Lid";
        helmet.macAddress = "AA:BB:CC:DD:EE:31";
        helmet.typeEnum = DeviceTypeEnum.BH51M_NSO;
        DeviceManager.getInstance().setConnectedDevice(helmet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 1).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000);
        page.findViewById(R.id.device_unbound_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("ScanFailDialog");
        confirm.getDialog().findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        openTab(home);
        assertFalse(AppStart.shows(home.getWindow().getDecorView(), "Blue Lid"));
    }

    /** The heart page finds a Norvaria sensor and binds it; the tab's heart item then opens training. */
    @Test
    public void heartItemOfABoundNorvariaSensorOpensTraining() {
        ActivityController<FragmentActivity> homeScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = homeScreen.get();
        RecyclerView list = openTab(home);
        homeScreen.pause().stop();
        Intent intent = new Intent(home, DeviceActivity.class)
                .putExtra("DEVICE_TYPE_KEY", 3).putExtra("CONNECT_DEVICE_MAC_KEY", "");
        DeviceActivity heartPage = Robolectric.buildActivity(DeviceActivity.class, intent).setup().get();
        HeartFragment page = (HeartFragment) heartPage.getSupportFragmentManager().findFragmentByTag("DeviceBaseFragment");
        NorvaRiaDevice sensor = new NorvaRiaDevice();
        sensor.deviceName = "BP-2101";
        sensor.address = "AA:BB:CC:DD:EE:05";
        sensor.sn = "2101000005";
        page.presenter.onDeviceFound(sensor);
        shadowOf(Looper.getMainLooper()).idle();
        BindDeviceActivity bind = Robolectric.buildActivity(BindDeviceActivity.class,
                nextStarted(heartPage, BindDeviceActivity.class)).setup().get();
        assertTrue(bind.isFinishing());
        assertTrue(heartPage.isFinishing());

        // Back on Home, the heart item names the bound sensor and opens heart-rate training.
        homeScreen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(5);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View heart = list.findViewHolderForAdapterPosition(5).itemView;
        assertTrue(AppStart.shows(heart, "BP-2101"));
        heart.performClick();
        assertNotNull(nextStarted(home, TrainActivity.class));
    }
}
