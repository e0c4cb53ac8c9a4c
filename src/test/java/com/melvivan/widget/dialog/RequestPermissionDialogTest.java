package com.melvivan.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import app.util3.AndroidUtils;
import com.elnoto.R;
import com.melvivan.module.device.DeviceFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A Device tab item tapped without the Bluetooth and location permissions asks for them first. */
@RunWith(RobolectricTestRunner.class)
public class RequestPermissionDialogTest {

    @Test
    public void deviceItemWithoutPermissionsExplainsThemAndRequestsThemOnOk() {
        try {
            WorkManager.initialize(RuntimeEnvironment.getApplication(),
                    new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialised) {
            // once per process, as WorkoutContentProvider does in the app
        }
        ReflectionHelpers.setStaticField(AndroidUtils.class, "lastDoubleClickTime", 0L);
        // The Device tab's page as HomeFragment creates it; no permission is granted.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceFragment tab = DeviceFragment.newInstance(null);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView list = home.findViewById(R.id.frag_device_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RequestPermissionDialog dialog = (RequestPermissionDialog) tab.getChildFragmentManager()
                .findFragmentByTag("RequestPermissionDialog");
        // One line per reason: the two location permissions share one.
        assertEquals(home.getString(R.string.permission_desc_head) + home.getString(R.string.des_bluetooth_connect) + "\n"
                        + home.getString(R.string.des_bluetooth_scan) + "\n" + home.getString(R.string.des_access_coarse_location),
                ((TextView) dialog.getView().findViewById(R.id.dialog_msg_tv)).getText().toString());
        assertNull(shadowOf(home).getNextStartedActivity());

        dialog.getView().findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
    }
}
