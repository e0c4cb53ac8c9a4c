package com.melvivan.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoto.R;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.module.community.AppStart;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import android.content.Intent;

import app.db.RidingDatabaseManager;
import app.headset.HelmetSosKit;
import app.user.EmergencyManager;
import backend.BackendServer;
import backend.SosRoutes;
import start.HostNetwork;

/**
 * A helmet's fall event starts the SOS countdown and Home opens SosNewActivity. When the
 * countdown runs out the rider's position goes to the server, which alerts the emergency contacts;
 * sliding the screen's bar to cancel stops the countdown and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class SosNewActivityTest {
    private BackendServer server;
    private ShadowLocationManager gps;

    @Before
    public void setUp() throws Exception {
        server = AppStart.backend();
        HostNetwork.connectWifi();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    @After
    public void tearDown() {
        HelmetSosKit.getInstance().stop();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in rider whose one contact the editor has saved on the phone and on the server. */
    private void riderWithContact(String token, String userId) throws Exception {
        AppStart.signIn(token, userId, "Rider" + userId);
        EmergencyBean ann = new EmergencyBean("13800000009", "Ann", "86", userId, 1, "");
        RidingDatabaseManager.getInstance().insertEmergency(ann);
        AtomicBoolean saved = new AtomicBoolean();
        EmergencyManager.getInstance().uploadEmergencyInfo(Collections.singletonList(ann), 1, token, "1.0", "en",
                new EmergencyManager.UploadCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        saved.set(true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }
                });
        AppStart.waitFor(saved::get);
    }

    /** The helmet's fall event, then the screen Home opens for it; the countdown shortened to seconds. */
    private SosNewActivity fallDetected(int seconds) throws Exception {
        HelmetSosKit.getInstance().trigger(false);
        AppStart.waitFor(() -> HelmetSosKit.getInstance().getState() == 5);
        Field countdown = HelmetSosKit.class.getDeclaredField("countdown");
        countdown.setAccessible(true);
        countdown.setInt(HelmetSosKit.getInstance(), seconds);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SosNewActivity.class).putExtra("key_manual_mode", false);
        SosNewActivity screen = Robolectric.buildActivity(SosNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static void tick() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        Thread.sleep(50);
    }

    private void fix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(fix);
    }

    @Test
    public void countdownRunOutSendsThePositionAndAlertsTheContacts() throws Exception {
        riderWithContact("tok-sos-fire", "7201");
        SosNewActivity screen = fallDetected(2);

        TextView operation = screen.findViewById(R.id.sos_operation_tv);
        for (int i = 0; i < 100 && operation.getVisibility() != View.VISIBLE; i++) {
            fix();
            tick();
        }

        List<Map<String, Object>> events = SosRoutes.events(server);
        assertEquals(1, events.size());
        assertEquals("tok-sos-fire", events.get(0).get("token"));
        List<Map<String, Object>> alerts = SosRoutes.alerts(server);
        assertEquals(1, alerts.size());
        assertEquals("13800000009", alerts.get(0).get("phone"));
        assertEquals(22.54, (Double) alerts.get(0).get("latitude"), 1e-6);
        assertEquals(screen.getString(R.string.finish), operation.getText().toString());
    }

    @Test
    public void slidingToCancelStopsTheCountdownAndSendsNothing() throws Exception {
        riderWithContact("tok-sos-cancel", "7202");
        int before = SosRoutes.events(server).size();
        SosNewActivity screen = fallDetected(3);

        View bar = screen.findViewById(R.id.act_sos_slide_rl);
        View knob = ((android.view.ViewGroup) bar).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        float y = knob.getTop() + knob.getHeight() / 2f;
        float x = knob.getLeft() + knob.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 20; step++) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, x + step * bar.getWidth() / 20f, y, 0));
        }
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x + bar.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        for (int i = 0; i < 40; i++) {
            fix();
            tick();
        }
        assertEquals(before, SosRoutes.events(server).size());
        assertEquals(6, HelmetSosKit.getInstance().getState());
    }
}
