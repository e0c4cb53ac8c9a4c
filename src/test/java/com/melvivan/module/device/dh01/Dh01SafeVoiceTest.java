package com.melvivan.module.device.dh01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Switch;

import app.config.ServerConfig;
import app.pref.SafetySettings;
import backend.BackendServer;
import backend.FenceRoutes;
import com.elnoto.R;
import com.melvivan.map.service.GeoFenceImplService;
import com.melvivan.module.device.DeviceCommActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The DH01 screen takes one fix and loads the fences near it; turning the safety voice switch
 * on stores the setting and fetches the fences again, replacing them.
 */
@RunWith(RobolectricTestRunner.class)
public class Dh01SafeVoiceTest {
    private final BackendServer server = FenceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void turningTheSafetyVoiceOnRefetchesTheFences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerConfig.setBaseUrl(server.start());
        FenceRoutes.addFence(server, 22.545, 114.055, 300, "crossing");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setTime(System.currentTimeMillis());

        Intent page = new Intent(app, DeviceCommActivity.class).putExtra("page", 4);
        DeviceCommActivity activity = Robolectric.buildActivity(DeviceCommActivity.class, page).setup().get();
        gps.simulateLocation(fix);
        Intent first = waitForFence(app);
        assertNotNull(first);

        ((Switch) activity.findViewById(R.id.device_s_sc)).setChecked(true);
        assertTrue(SafetySettings.getInstance().isSafeVoiceAlert());
        Intent refetched = waitForFence(app);
        assertNotNull(refetched);
        assertEquals(300, refetched.getIntExtra("radius", 0));
        assertEquals(Integer.parseInt(first.getStringExtra("fenceId")) + 1, Integer.parseInt(refetched.getStringExtra("fenceId")));
    }

    private static Intent waitForFence(Application app) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                ComponentName c = s.getComponent();
                if (c != null && c.getClassName().equals(GeoFenceImplService.class.getName()) && s.hasExtra("radius")) return s;
            }
            Thread.sleep(30);
        }
        return null;
    }
}
