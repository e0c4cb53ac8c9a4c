package ble.heartrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.servers.RidingService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import app.db.RidingDatabaseManager;
import riding.RidingManager;

/** The AMSU strap's broadcast reaches the ride being recorded: each fix keeps its heart and breath rate. */
@RunWith(RobolectricTestRunner.class)
public class HeartRateBroadcasterTest {

    @Test
    public void strapReadingIsStoredWithTheRidesNextFix() {
        Application app = RuntimeEnvironment.getApplication();
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(RidingManager.class, "instance", null);
        ReflectionHelpers.setStaticField(com.melvivan.location.androidLocation.AndroidLocationKit.class, "instance", null);
        app.getContentResolver().acquireContentProviderClient("com.melvivan.contentProvider.SQLite").close();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        ServiceController<RidingService> service = Robolectric.buildService(RidingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RidingService.class), service.get().onBind(new Intent()));
        RidingManager manager = RidingManager.getInstance();
        manager.init(app);
        manager.startService();
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertTrue(manager.startRiding());
        Intent amsu = new Intent("com.livallsports.ble.data.EVENT_BLE_AMSU_DATA_INFO");
        waitFor(() -> !gps.getLocationUpdateListeners().isEmpty() && recordId() > 0
                && !shadowOf(app).getReceiversForIntent(amsu).isEmpty());
        try {
            strapReadingThenFix(app, gps);
        } finally {
            manager.stopRiding();
            service.destroy();
        }
    }

    private static void strapReadingThenFix(Application app, ShadowLocationManager gps) {
        new HeartRateBroadcaster(null, app, 5).onHeartRateData(128, 24, 60);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(30.0);
        location.setLongitude(30.0);
        location.setAccuracy(5);
        location.setSpeed(4.45f);
        location.setTime(1_700_000_005_000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
        long id = recordId();
        waitFor(() -> heartOfFix(id) != null);
        assertEquals("128/24/60", heartOfFix(id));
    }

    private static long recordId() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(WorkoutContentProvider.workUri,
                new String[]{"unFinishedSessionID"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** heart/br/hrv of the record's first stored fix, null before there is one. */
    private static String heartOfFix(long recordId) {
        try (Cursor c = RidingDatabaseManager.getInstance().getDatabase()
                .rawQuery("select heart, br, hrv from gps_" + recordId + " limit 1", null)) {
            return c.moveToFirst() ? c.getInt(0) + "/" + c.getInt(1) + "/" + c.getInt(2) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
