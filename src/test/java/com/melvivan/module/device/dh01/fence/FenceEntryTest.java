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
import android.os.SystemClock;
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
 * The rider rides into a fence. The AMap geofence stand-in sees the fix inside the fence and
 * broadcasts it; the service turns it into FENCE_IN, GeoFenceManager plays the fence's voice prompt
 * (fetched from its URL) and the fence screen draws the fences on its map.
 */
@RunWith(RobolectricTestRunner.class)
public class FenceEntryTest {
    private final BackendServer server = FenceRoutes.register(new BackendServer());
    private final List<String> voiceFetched = new ArrayList<>();
    private ServiceController<GeoFenceImplService> service;
    private ShadowLocationManager gps;
    private DPoint centre;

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
        FenceActivity screen = open(0.0030);   // first fix ~330 m north of the fence's centre
        ride(0.0015);                           // ~170 m north: inside the 300 m fence

        MapView map = find(screen.getWindow().getDecorView(), MapView.class);
        assertEquals(1, map.getMap().circles.size());
        assertTrue(waitFor(() -> fetches() > 0));
    }

    /** Riding on more than 200 m refetches and replaces the fences; the new ones are still watched. */
    @Test
    public void afterARefetchEnteringTheReplacedFenceStillPlaysItsVoice() throws Exception {
        open(0.0070);                           // ~780 m north
        ride(0.0040);                           // ~445 m: moved ~330 m, outside
        Intent replaced = waitForFence();
        assertEquals("101", replaced.getStringExtra("fenceId"));
        service.get().onStartCommand(replaced, 0, 2);
        assertEquals(1, SharedHolder.sharedInstance.getAllGeoFence().size());

        ride(0.0025);                           // ~280 m: inside, moved only ~170 m
        assertTrue(waitFor(() -> fetches() > 0));
    }

    /** Opens the fence screen at a fix `north` degrees north of the fence and starts the fence service. */
    private FenceActivity open(double north) throws Exception {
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
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SafetySettings.getInstance().setSafeVoiceAlert(true);
        GeoFenceManager.getInstance().setConnected(true); // what Dh01Fragment does once the helmet is linked
        // The fence's centre as the fence client holds it (the service takes the server's points as BD-09).
        centre = new CoordinateConverter(app).from(CoordinateConverter.CoordType.BAIDU)
                .coord(new DPoint(22.545, 114.055)).convert();

        FenceActivity screen = Robolectric.buildActivity(FenceActivity.class).setup().get();
        Intent fence = null;
        for (int i = 0; i < 100 && fence == null; i++) {
            gps.simulateLocation(fix(north));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            fence = nextFence();
        }
        assertEquals("100", fence.getStringExtra("fenceId"));
        service = Robolectric.buildService(GeoFenceImplService.class, fence).create().startCommand(0, 1);
        return screen;
    }

    /** The next fix, past the 2 s update interval of the location clients. */
    private void ride(double north) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        gps.simulateLocation(fix(north));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextFence() {
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            ComponentName c = s.getComponent();
            if (c != null && c.getClassName().equals(GeoFenceImplService.class.getName()) && s.hasExtra("radius")) return s;
        }
        return null;
    }

    private Intent waitForFence() throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> found[0] != null || (found[0] = nextFence()) != null);
        return found[0];
    }

    private int fetches() {
        synchronized (voiceFetched) {
            return voiceFetched.size();
        }
    }

    private Location fix(double north) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(centre.getLatitude() + north);
        l.setLongitude(centre.getLongitude());
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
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
