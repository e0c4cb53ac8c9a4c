package app.headset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.melvivan.entities.EmergencyBean;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import app.config.ServerConfig;
import app.db.RidingDatabaseManager;
import app.user.UserProfile;
import backend.BackendServer;
import backend.SosRoutes;

/** A manual SOS (the remote's long home press) sends the rider's position to the server's SOS endpoint. */
@RunWith(RobolectricTestRunner.class)
public class HelmetSosKitTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = SosRoutes.register(new BackendServer());
        ServerConfig.setBaseUrl(server.start());
        Application app = RuntimeEnvironment.getApplication();
        try {
            WorkManager.initialize(app, new Configuration.Builder().setExecutor(Runnable::run).build());
        } catch (IllegalStateException alreadyInitialised) {
            // once per process, as WorkoutContentProvider does in the app
        }
    }

    @After
    public void tearDown() {
        HelmetSosKit.getInstance().stop();
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    @Test
    public void manualSosSendsThePositionToTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager gps = shadowOf(lm);
        gps.setLocationEnabled(true);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        RidingDatabaseManager.getInstance().insertEmergency(new EmergencyBean("13800000000", "Ann", "86",
                UserProfile.getInstance().getUserId(), 1, ""));

        HelmetSosKit.getInstance().trigger(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        fix.setTime(System.currentTimeMillis());
        for (int i = 0; i < 100 && SosRoutes.events(server).isEmpty(); i++) {
            gps.simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }

        List<Map<String, Object>> events = SosRoutes.events(server);
        assertEquals(1, events.size());
        assertEquals(22.54, (Double) events.get(0).get("latitude"), 1e-6);
    }
}
