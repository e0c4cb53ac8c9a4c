package riding;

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

import org.robolectric.RuntimeEnvironment;

import com.melvivan.db.contentprovider.WorkoutContentProvider;
import app.db.RidingDatabaseManager;
import com.melvivan.servers.RidingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.function.BooleanSupplier;

/**
 * A ride is started, paused, continued and stopped through RidingManager → RidingServiceProxy
 * → RidingService → RidingFacade/RidingCore, with GPS fixes from Robolectric's LocationManager,
 * and the stored record and its statistics are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class RidingServiceChainTest {
    /** 0.0002° of latitude is 22.2 m; one fix every 5 s is 16 km/h. */
    private static final double STEP = 0.0002;

    private Application app;
    private ShadowLocationManager gps;
    private long time = 1_700_000_000_000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the app's providers as the process starts, Robolectric on first use;
        // the provider initialises WorkManager, which an earlier test of this JVM may have done.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        // A new process also has a new RidingManager, not one bound to an earlier test's service.
        org.robolectric.util.ReflectionHelpers.setStaticField(RidingManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.melvivan.location.androidLocation.AndroidLocationKit.class, "instance", null);
        app.getContentResolver().acquireContentProviderClient("com.melvivan.contentProvider.SQLite").close();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        gps = shadowOf(app.getSystemService(LocationManager.class));
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void startPauseContinueStopStoresTheRideWithItsStatistics() {
        ServiceController<RidingService> service = Robolectric.buildService(RidingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RidingService.class), service.get().onBind(new Intent()));

        RidingManager manager = RidingManager.getInstance();
        manager.init(app);
        manager.startService();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        service.withIntent(started).startCommand(0, 1);
        assertTrue(manager.isBound());

        assertTrue(manager.startRiding());
        waitFor(() -> workState() == 1 && !gps.getLocationUpdateListeners().isEmpty());

        double lat = 30.0;
        for (int i = 0; i < 4; i++) {
            fix(lat + i * STEP, 30.0);
        }
        waitFor(() -> gpsRows(recordId()) == 4);

        app.sendBroadcast(new Intent("com.livallsports.pause.sport"));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> workState() == 3);

        app.sendBroadcast(new Intent("com.livallsports.continue.sport"));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> workState() == 1 && !gps.getLocationUpdateListeners().isEmpty());

        // After the pause the rider is 1.1 km further on: that gap is no riding distance.
        lat = 30.01;
        for (int i = 0; i < 3; i++) {
            fix(lat + i * STEP, 30.0);
        }
        long id = recordId();
        waitFor(() -> gpsRows(id) == 7);

        assertEquals(id, manager.stopRiding());
        assertEquals(-1, workState());

        try (Cursor c = app.getContentResolver().query(WorkoutContentProvider.ridingRecordUri,
                new String[]{"distance", "riding_second", "speed_ava", "speed_max", "calorie"},
                "id = ?", new String[]{String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            float[] meters = new float[1];
            Location.distanceBetween(30.0, 30.0, 30.0 + STEP, 30.0, meters);
            double km = 5 * meters[0] / 1000.0;
            assertEquals(km, c.getDouble(0), 0.001);
            assertEquals(25, c.getLong(1));
            assertEquals(km / (25 / 3600.0), c.getFloat(2), 0.1);
            assertTrue(c.getFloat(3) > 0);
            assertTrue(c.getFloat(4) > 0);
        }
        service.destroy();
    }

    private void fix(double lat, double lon) {
        // The riding service asks for a fix at most every second, so the clock moves on 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        time += 5000;
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAltitude(50);
        location.setSpeed(4.45f);
        location.setAccuracy(5);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps.simulateLocation(location);
    }

    /** The work state stored for the app (1 riding, 3 paused), -1 when no ride is going on. */
    private int workState() {
        try (Cursor c = app.getContentResolver().query(WorkoutContentProvider.workUri,
                new String[]{"workState"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private long recordId() {
        try (Cursor c = app.getContentResolver().query(WorkoutContentProvider.workUri,
                new String[]{"unFinishedSessionID"}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    /** Fixes stored in the record's gps table, -1 before it exists. */
    private static int gpsRows(long recordId) {
        try (Cursor c = RidingDatabaseManager.getInstance().getDatabase()
                .rawQuery("select count(*) from gps_" + recordId, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        } catch (RuntimeException e) {
            return -1;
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
