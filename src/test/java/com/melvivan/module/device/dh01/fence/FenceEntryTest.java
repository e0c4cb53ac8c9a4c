package com.melvivan.module.device.dh01.fence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.config.ServerConfig;
import app.pref.SafetySettings;
import backend.BackendServer;
import backend.FenceRoutes;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.MapView;
import com.melvivan.map.service.GeoFenceImplService;

import geofence.GeoFenceManager;
import location.SharedHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * J16: the rider rides into a fence. The AMap geofence stand-in sees the fix inside the fence and
 * broadcasts it; the service turns it into FENCE_IN, GeoFenceManager plays the fence's voice prompt
 * (fetched from its URL) and the fence screen draws the fences on its map.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceEntryTest {
    private final BackendServer server = FenceRoutes.register(new BackendServer());
    private final List<String> voiceFetched = new ArrayList<>();
    private ServiceController<GeoFenceImplService> service;

    @After
    public void stop() {
        if (service != null) {
            service.get().destroy();
        }
        SharedHolder.setInstance(null);
        GeoFenceImplService.setListener(null);
        server.stop();
    }

    @Test
    public void ridingIntoAFencePlaysItsVoiceAndDrawsTheFences() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = server.start();
        ServerConfig.setBaseUrl(base);
        server.route("voice/crossing.mp3", request -> {
            synchronized (voiceFetched) {
                voiceFetched.add(request.path);
            }
            return new byte[0];
        });
        FenceRoutes.addFence(server, 22.545, 114.055, 300, "crossing");
        FenceRoutes.putVoice(server, "crossing", base + "/voice/crossing.mp3");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SafetySettings.getInstance().setSafeVoiceAlert(true);
        GeoFenceManager.getInstance().setConnected(true); // what Dh01Fragment does once the helmet is linked

        // The fence's centre as the fence client holds it (the service takes the server's points as BD-09).
        DPoint centre = new CoordinateConverter(app).from(CoordinateConverter.CoordType.BAIDU)
                .coord(new DPoint(22.545, 114.055)).convert();
        Location outside = fix(centre.getLatitude() + 0.0030, centre.getLongitude()); // ~330 m north
        Location inside = fix(centre.getLatitude() + 0.0015, centre.getLongitude());  // ~170 m north

        FenceActivity screen = Robolectric.buildActivity(FenceActivity.class).setup().get();
        List<Intent> fences = new ArrayList<>();
        for (int i = 0; i < 100 && fences.isEmpty(); i++) {
            gps.simulateLocation(outside);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
                ComponentName c = s.getComponent();
                if (c != null && c.getClassName().equals(GeoFenceImplService.class.getName()) && s.hasExtra("radius")) fences.add(s);
            }
        }
        assertEquals(1, fences.size());
        service = Robolectric.buildService(GeoFenceImplService.class, fences.get(0)).create().startCommand(0, 1);

        gps.simulateLocation(inside);
        shadowOf(Looper.getMainLooper()).idle();

        MapView map = find(screen.getWindow().getDecorView(), MapView.class);
        assertEquals(1, map.getMap().circles.size());
        assertTrue(waitFor(() -> {
            synchronized (voiceFetched) {
                return !voiceFetched.isEmpty();
            }
        }));
    }

    private static Location fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        return done.getAsBoolean();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
