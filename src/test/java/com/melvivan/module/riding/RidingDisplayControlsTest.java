package com.melvivan.module.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import android.app.AlertDialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.elnoto.R;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.module.riding.map.GoogleMapWrapperFragment;
import com.melvivan.module.camera.CameraActivity;
import com.melvivan.servers.RidingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.config.AppFlags;
import riding.RidingManager;

/**
 * On the live dashboard of a ride started as the Riding tab starts it, the camera icon opens
 * the camera, the pause button pauses and resumes the ride in the riding service, and finish with
 * its confirmation ends the ride.
 */
@RunWith(RobolectricTestRunner.class)
public class RidingDisplayControlsTest {
    private Application app;
    private AppCompatActivity home;
    private ShadowLocationManager gps;

    private ServiceController<RidingService> service;

    /** A ride started from the Riding tab's Start, and the dashboard it opens. */
    private RidingDisplayActivity startARide(boolean map) {
        app = RuntimeEnvironment.getApplication();
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        org.robolectric.util.ReflectionHelpers.setStaticField(RidingManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.melvivan.location.androidLocation.AndroidLocationKit.class, "instance", null);
        app.getContentResolver().acquireContentProviderClient("com.melvivan.contentProvider.SQLite").close();
        // A new process: WorkoutManager has no observer on an earlier test's provider.
        WorkoutManager.getInstance().unregisterObserver();
        WorkoutManager.getInstance().resetSession();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(RidingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RidingService.class), service.get().onBind(new Intent()));

        home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RidingFragment.newInstance(null)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.start_riding_img_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> workState() == 1 && WorkoutManager.getInstance().getWorkState() == 1);
        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !RidingDisplayActivity.class.getName().equals(next.getComponent().getClassName()));
        RidingDisplayActivity dashboard = Robolectric.buildActivity(RidingDisplayActivity.class,
                next.putExtra("LOAD_MAP_FRAGMENT_KEY", map)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    @After
    public void tearDown() {
        WorkoutManager.getInstance().unregisterObserver();
        service.destroy();
    }

    @Test
    public void cameraPauseResumeAndFinishFromTheDashboard() {
        RidingDisplayActivity dashboard = startARide(false);

        dashboard.findViewById(R.id.top_bar_right_iv).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        click(dashboard, R.id.act_riding_pause_iv);
        waitFor(() -> workState() == 3);
        click(dashboard, R.id.act_riding_pause_iv);
        waitFor(() -> workState() == 1);

        // A position has come in, so finish asks first; a short ride is not kept.
        click(dashboard, R.id.act_riding_finish_tv);
        Fragment display = dashboard.getSupportFragmentManager().findFragmentByTag("RidingDisplayFragment");
        DialogFragment confirm = (DialogFragment) display.getChildFragmentManager().findFragmentByTag("CommAlertDialog");
        if (confirm != null) {
            confirm.requireDialog().findViewById(R.id.positive_tv).performClick();
        }
        waitFor(() -> workState() == -1 || workState() == 0);
    }

    @Test
    public void theMetricPickerChangesTheLeftSlot() {
        RidingDisplayActivity dashboard = startARide(false);
        TextView leftUnit = dashboard.findViewById(R.id.frag_riding_param_left_unit_tv);
        assertEquals(dashboard.getString(R.string.unit_km), leftUnit.getText().toString());

        click(dashboard, R.id.act_riding_display_setting_iv);
        Fragment display = dashboard.getSupportFragmentManager().findFragmentByTag("RidingDisplayFragment");
        DialogFragment picker = (DialogFragment) display.getChildFragmentManager()
                .findFragmentByTag("RidingChooseParamsDialogFragment");
        // The left slot is chosen; the rider turns the wheel to its first row, elevation.
        View wheel = picker.requireView().findViewById(R.id.act_param_setting_exercise_wv);
        wheel.scrollTo(0, 0);
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        picker.requireView().findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(dashboard.getString(R.string.unit_m), leftUnit.getText().toString());
    }

    @Test
    public void theLiveMapDrawsTheTrackFromThePositions() {
        // The map screen of the build without Google services: the AMap wrapper.
        boolean google = AppFlags.useGoogleMap;
        AppFlags.useGoogleMap = false;
        try {
            RidingDisplayActivity map = startARide(true);
            View root = map.getSupportFragmentManager().findFragmentByTag("MapFragment").requireView();
            AMap aMap = findMapView(root).getMap();
            waitFor(() -> !gps.getLocationUpdateListeners().isEmpty());
            for (int i = 0; i < 3; i++) {
                fix(30.0 + i * 0.0002, 30.0);
            }
            waitFor(() -> !aMap.polylines.isEmpty());
            com.amap.api.maps.model.LatLng end = aMap.polylines.get(aMap.polylines.size() - 1)
                    .getOptions().points.get(1);
            // Drawn in the map's own (GCJ-02) datum, a few hundred metres from the WGS-84 fix.
            assertEquals(30.0004, end.latitude, 0.01);
            assertEquals(30.0, end.longitude, 0.01);
        } finally {
            AppFlags.useGoogleMap = google;
        }
    }

    @Test
    public void theLiveMapOpensOnGoogleMaps() {
        // The map screen as the app has it (AppFlags.useGoogleMap); Play services can't be had here.
        RidingDisplayActivity map = startARide(true);
        Fragment page = map.getSupportFragmentManager().findFragmentByTag("MapFragment");
        assertTrue(page instanceof GoogleMapWrapperFragment);
        assertTrue(page.isResumed());
    }

    private static MapView findMapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MapView found = findMapView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private long time = 1_700_000_000_000L;

    private void fix(double lat, double lon) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        time += 5000;
        android.location.Location location = new android.location.Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(50);
        location.setSpeed(4.45f);
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
    }

    private static void click(RidingDisplayActivity screen, int id) {
        // The dashboard drops a second tap within its double-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int workState() {
        try (Cursor c = app.getContentResolver().query(WorkoutContentProvider.workUri,
                new String[]{"workState"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
