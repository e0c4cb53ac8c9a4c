package com.melvivan.module.device.dh01.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.FenceRoutes;
import com.elnoto.R;
import com.melvivan.map.service.GeoFenceImplService;
import com.melvivan.module.device.dh01.Dh01MoreActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** DH01 › more › map: at the rider's first fix the fences nearby are fetched and set on the geofence service. */
@RunWith(RobolectricTestRunner.class)
public class FenceActivityTest {
    private final BackendServer server = FenceRoutes.register(new BackendServer());

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void nearbyFenceFromTheServerIsSetOnTheGeofenceService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerConfig.setBaseUrl(server.start());
        FenceRoutes.addFence(server, 22.545, 114.055, 300, "crossing");
        FenceRoutes.putVoice(server, "crossing", "http://127.0.0.1/voice/crossing.mp3");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Dh01MoreActivity more = Robolectric.buildActivity(Dh01MoreActivity.class).setup().get();
        more.findViewById(R.id.dh01_map).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(FenceActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(FenceActivity.class, next).setup().get();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setTime(System.currentTimeMillis());
        Intent fence = null;
        for (int i = 0; i < 100 && fence == null; i++) {
            gps.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                ComponentName c = s.getComponent();
                if (c != null && c.getClassName().equals(GeoFenceImplService.class.getName()) && s.hasExtra("radius")) fence = s;
            }
        }
        assertNotNull(fence);
        assertEquals(300, fence.getIntExtra("radius", 0));
        assertNotNull(fence.getStringExtra("fenceId"));
    }
}
