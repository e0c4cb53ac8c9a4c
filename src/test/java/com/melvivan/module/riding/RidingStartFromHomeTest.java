package com.melvivan.module.riding;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import android.app.AlertDialog;

import com.elnoto.R;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.servers.RidingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.db.RidingDatabaseManager;

/** The Riding tab › Start starts a ride in the riding service and opens the live dashboard, asking first for what is missing. */
@RunWith(RobolectricTestRunner.class)
public class RidingStartFromHomeTest {

    private ServiceController<RidingService> service;

    /** The Riding tab as Home hosts it, on a phone where the rider has given the app these permissions. */
    private AppCompatActivity ridingTab(Application app, String... granted) {
        // Android creates the app's providers as the process starts, Robolectric on first use;
        // the provider initialises WorkManager, which an earlier test of this JVM may have done.
        androidx.work.impl.WorkManagerImpl.setDelegate(null);
        // A new process also has a new RidingManager, not one bound to an earlier test's service.
        org.robolectric.util.ReflectionHelpers.setStaticField(riding.RidingManager.class, "instance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(
                com.melvivan.location.androidLocation.AndroidLocationKit.class, "instance", null);
        app.getContentResolver().acquireContentProviderClient("com.melvivan.contentProvider.SQLite").close();
        shadowOf(app).grantPermissions(granted);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        service = Robolectric.buildService(RidingService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RidingService.class), service.get().onBind(new Intent()));

        // Home's tab 0 is RidingFragment.newInstance(null); it is hosted here as Home hosts it.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RidingFragment.newInstance(null)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void startOnTheRidingTabRecordsARideAndOpensTheDashboard() {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity home = ridingTab(app, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        home.findViewById(R.id.start_riding_img_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first start explains background location; OK goes on.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> workState(app) == 1);

        Intent next;
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next != null && !RidingDisplayActivity.class.getName().equals(next.getComponent().getClassName()));
        assertNotNull(next);
        assertEquals(RidingDisplayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(RidingService.isRunning());
        // The ride ends here, so no part of it runs on into the next test.
        riding.RidingManager.getInstance().stopRiding();
        service.destroy();
    }

    @Test
    public void startAsksForBackgroundLocationAndTheRideStartsOnceAllowed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity home = ridingTab(app, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        home.findViewById(R.id.start_riding_img_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0);
        ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("RequestPermissionDialog"))
                .requireView().findViewById(R.id.positive_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The rider allows it; the system grants only what the app's manifest declares.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, request.requestedPermissions);
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean granted = declared.contains(request.requestedPermissions[i]);
            if (granted) shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        waitFor(() -> workState(app) == 1);

        assertTrue(RidingService.isRunning());
        riding.RidingManager.getInstance().stopRiding();
        service.destroy();
    }

    @Test
    public void finishingTheUnfinishedShortRideOnTheRidingTabDeletesIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppCompatActivity home = ridingTab(app, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        home.findViewById(R.id.start_riding_img_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> workState(app) == 1);
        long id;
        try (Cursor c = app.getContentResolver().query(WorkoutContentProvider.workUri,
                new String[]{"unFinishedSessionID"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            id = c.getLong(0);
        }
        assertNotNull(RidingDatabaseManager.getInstance().getRecordById(id));
        // The app is killed early in the ride, before it is stopped, and opened again.
        service.destroy();
        AppCompatActivity again = ridingTab(app, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Fragment tab = again.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> tab.getChildFragmentManager().findFragmentByTag("RidingAlterDialogFragment") != null);

        // The unfinished-ride dialog's finish: under 200 m, the ride is not kept.
        ((DialogFragment) tab.getChildFragmentManager().findFragmentByTag("RidingAlterDialogFragment"))
                .requireView().findViewById(R.id.negative_tv).performClick();
        waitFor(() -> workState(app) == -1);
        assertNull(RidingDatabaseManager.getInstance().getRecordById(id));
        service.destroy();
    }

    private static int workState(Application app) {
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
