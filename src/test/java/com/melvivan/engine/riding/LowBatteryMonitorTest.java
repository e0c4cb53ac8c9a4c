package com.melvivan.engine.riding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.melvivan.servers.RidingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import riding.RidingManager;

/** While a ride is recorded, a low battery that is not charging is announced, then every 3 minutes. */
@RunWith(RobolectricTestRunner.class)
public class LowBatteryMonitorTest {
    private Application app;

    private int warnings() {
        return (int) shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "workout_low_battery_action".equals(i.getAction())).count();
    }

    private void battery(int level, int status) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRideWarnsOfLowBatteryOnceAndAgainAfterThreeMinutes() {
        app = RuntimeEnvironment.getApplication();
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        org.robolectric.util.ReflectionHelpers.setStaticField(RidingManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.melvivan.location.androidLocation.AndroidLocationKit.class, "instance", null);
        app.getContentResolver().acquireContentProviderClient("com.melvivan.contentProvider.SQLite").close();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ServiceController<RidingService> service = Robolectric.buildService(RidingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RidingService.class), service.get().onBind(new Intent()));
        RidingManager manager = RidingManager.getInstance();
        manager.init(app);
        manager.startService();
        shadowOf(Looper.getMainLooper()).idle();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        manager.startRiding();
        // The ride's work starts on the service's thread; the battery monitor is then listening.
        for (int i = 0; i < 250 && shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver instanceof BatteryBroadcastReceiver); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(0, warnings());
        battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(0, warnings());
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, warnings());
        battery(14, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(1, warnings());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        battery(13, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals(2, warnings());
        service.destroy();
    }
}
