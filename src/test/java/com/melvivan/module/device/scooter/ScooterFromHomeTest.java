package com.melvivan.module.device.scooter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AppCompatActivity;

import com.elnoto.R;
import com.melvivan.module.device.DeviceActivity;
import com.melvivan.module.device.DeviceFragment;
import com.melvivan.module.device.pikalite.ui.PikaLiteActivity;

import java.lang.reflect.Field;
import java.time.Duration;

import app.util3.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * From the start: the Device tab lists the scooter (type 6) and the Pika (type 8); a tap on
 * the scooter opens DeviceActivity on its scooter page, a tap on the Pika opens PikaLiteActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ScooterFromHomeTest {

    private AppCompatActivity host;
    private RecyclerView list;
    private DeviceFragment page;

    @Before
    public void openDeviceTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The double-tap guard keeps the last tap's time in a static; a tap of an earlier test
        // in this JVM must not count as the first half of a double tap.
        Field lastTap = AndroidUtils.class.getDeclaredField("lastDoubleClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        // Home's pager hosts this page as its Device tab; Home itself does not start yet in this
        // tree (its Riding tab's layout lacks views), so the page is hosted on its own.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        host = controller.setup().get();
        page = new DeviceFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list = host.findViewById(R.id.frag_device_rv);
    }

    private Intent tapItem(int position, Class<?> expected) {
        // The row the list shows at this position, bound by the page's own adapter.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        while (next != null && !expected.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(next);
        return next;
    }

    @Test
    public void scooterItemOpensTheScooterPage() {
        Intent next = tapItem(6, DeviceActivity.class);
        assertTrue(next.getBooleanExtra("key_page", false));

        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("ScooterFragment") instanceof ScooterFragment);
        assertNotNull(screen.findViewById(R.id.scooter_unbind_tv));
    }

    @Test
    public void pikaItemOpensThePikaScreenWhichScans() {
        Intent next = tapItem(1, PikaLiteActivity.class);

        PikaLiteActivity screen = Robolectric.buildActivity(PikaLiteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No scooter connected or saved: it scans, behind the scan dialog.
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("BleScanDialog"));
    }
}
