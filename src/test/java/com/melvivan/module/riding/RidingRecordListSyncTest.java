package com.melvivan.module.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elnoto.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ServerConfig;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import app.db.RidingDatabaseManager;
import app.pref.SharedPrefs;
import app.user.UserProfile;
import backend.BackendServer;
import backend.RidingRoutes;
import start.HostNetwork;

/**
 * Record sync: the ride list of a signed-in rider pulls the account's rides from the record API
 * into the local database once; opening the list again adds no copy.
 */
@RunWith(RobolectricTestRunner.class)
public class RidingRecordListSyncTest {
    private BackendServer server;
    private String baseUrl;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        RidingRoutes.register(server);
        baseUrl = server.start();
        ServerConfig.setBaseUrl(baseUrl);
        HostNetwork.connectWifi();
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    private void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static void signIn(String userId, String token) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefs.putString(context, "app_user_id", userId);
        SharedPrefs.putString(context, "app_net_token", token);
        // A new process: the profile reads the session from preferences again.
        Field instance = UserProfile.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserProfile.getInstance().initNetToken();
    }

    /**
     * Opens the ride list. Its first load starts when the refresh layout's spinner has scaled in;
     * that view animation ends only when a frame is drawn, which Robolectric does not do, so the
     * refresh layout's listener is told here, as the library tells it at the animation's end.
     */
    private static HistoryRecordActivity openTheList(ActivityController<HistoryRecordActivity> screen) {
        HistoryRecordActivity list = screen.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout refresh = list.findViewById(R.id.frag_riding_record_list_sfl);
        assertTrue(refresh.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) refresh).onRefresh();
        return list;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 10 s of real time: the record API answers on io threads, slower on a busy machine.
        for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The rides the list shows (its last row is the load-more footer). */
    private static int shownRides(HistoryRecordActivity screen) {
        RecyclerView list = screen.findViewById(R.id.frag_riding_record_list_rv);
        return list == null || list.getAdapter() == null ? 0 : Math.max(0, list.getAdapter().getItemCount() - 1);
    }

    @Test
    public void theListPullsTheAccountsRideIntoTheLocalDatabaseOnce() throws Exception {
        // A ride uploaded from another phone of the account.
        post("riding/Record/upload", "token=tok-sync&start_date=1700000000&end_date=1700001800"
                + "&distance=12.5&time_active=1700&activity_name=Morning");
        signIn("rider-sync", "tok-sync");
        Intent open = new Intent().putExtra("KEY_PAGE_INDEX", 2);

        ActivityController<HistoryRecordActivity> first = Robolectric.buildActivity(HistoryRecordActivity.class, open);
        openTheList(first);
        waitFor(() -> RidingDatabaseManager.getInstance().getRecordList("rider-sync").size() > 0);
        List<DBRidingRecordBean> stored = RidingDatabaseManager.getInstance().getRecordList("rider-sync");
        assertEquals(1, stored.size());
        assertEquals(1000L, stored.get(0).server_id);
        assertEquals(12.5, stored.get(0).distance, 1e-9);
        assertEquals(1700000000000L, stored.get(0).start_time);
        waitFor(() -> shownRides(first.get()) > 0);
        assertEquals(1, shownRides(first.get()));
        first.pause().stop().destroy();

        HistoryRecordActivity again = openTheList(Robolectric.buildActivity(HistoryRecordActivity.class, open));
        waitFor(() -> shownRides(again) > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, RidingDatabaseManager.getInstance().getRecordList("rider-sync").size());
    }

    @Test
    public void aRideRecordedHereOpensItsTrackFromTheList() throws Exception {
        signIn("rider-local", "tok-local");
        DBRidingRecordBean ride = new DBRidingRecordBean();
        ride.userId = "rider-local";
        ride.start_time = 1700000000000L;
        ride.distance = 3.2;
        ride.valid = 1;
        int id = RidingDatabaseManager.getInstance().saveRecord(ride);
        DBGPSBean point = new DBGPSBean();
        point.lat = 22.54;
        point.lon = 114.05;
        RidingDatabaseManager.getInstance().insertGpsList(Collections.singletonList(point), "gps_" + id);

        HistoryRecordActivity list = openTheList(Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("KEY_PAGE_INDEX", 2)));
        waitFor(() -> shownRides(list) > 0);
        RecyclerView rows = list.findViewById(R.id.frag_riding_record_list_rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.getChildAt(0).performClick();
        // Its track is stored here: the track page opens at once, with nothing to download.
        Intent track = shadowOf(list).getNextStartedActivity();
        assertEquals(RidingTrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals(id, track.getLongExtra("KEY_HISTORY_TRACK_RECORD_ID", 0));
    }

    @Test
    public void anAccountRideWhoseTrackComesAsJsonOpensWithItsTrack() throws Exception {
        // A ride uploaded from another phone of the account, its track in the record's JSON fields.
        String coords = "[\"[\\\"22.54,114.05\\\",\\\"22.55,114.06\\\"]\"]";
        post("riding/Record/upload", "token=tok-json&start_date=1700000000&end_date=1700001800"
                + "&distance=1.5&time_active=1700&activity_name=Lunch&Coords="
                + URLEncoder.encode(coords, StandardCharsets.UTF_8));
        signIn("rider-json", "tok-json");
        HistoryRecordActivity list = openTheList(Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("KEY_PAGE_INDEX", 2)));
        waitFor(() -> shownRides(list) > 0);
        RecyclerView rows = list.findViewById(R.id.frag_riding_record_list_rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.getChildAt(0).performClick();

        // The track is downloaded first, then the track page opens and reads the ride's positions.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent track = shadowOf(list).getNextStartedActivity();
        assertNotNull("the track page opens", track);
        assertEquals(RidingTrackActivity.class.getName(), track.getComponent().getClassName());
        long id = track.getLongExtra("KEY_HISTORY_TRACK_RECORD_ID", 0);
        List<DBGPSBean> points = RidingDatabaseManager.getInstance().getGpsPoints("gps_" + id);
        assertEquals(2, points.size());
        assertEquals(22.55, points.get(1).lat, 1e-9);
        assertEquals(114.06, points.get(1).lon, 1e-9);
    }

    @Test
    public void aLongPressDeletesTheRideHereAndOnTheRecordApi() throws Exception {
        // A ride recorded here and uploaded: the record API gave it id 1000.
        post("riding/Record/upload", "token=tok-del&start_date=1700000000&end_date=1700001800"
                + "&distance=8&time_active=1700&activity_name=Evening");
        signIn("rider-del", "tok-del");
        DBRidingRecordBean ride = new DBRidingRecordBean();
        ride.userId = "rider-del";
        ride.start_time = 1700000000000L;
        ride.distance = 8;
        ride.valid = 1;
        ride.server_id = 1000;
        ride.uploaded = 1;
        RidingDatabaseManager.getInstance().saveRecord(ride);
        HistoryRecordActivity list = openTheList(Robolectric.buildActivity(HistoryRecordActivity.class,
                new Intent().putExtra("KEY_PAGE_INDEX", 2)));
        waitFor(() -> shownRides(list) > 0);
        RecyclerView rows = list.findViewById(R.id.frag_riding_record_list_rv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        rows.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment listPage = list.getSupportFragmentManager().findFragmentByTag("RidingRecordFragment");
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment)
                listPage.getChildFragmentManager().findFragmentByTag("DeleteRecordDialog");
        confirm.requireDialog().findViewById(R.id.positive_tv).performClick();

        waitFor(() -> RidingDatabaseManager.getInstance().getRecordList("rider-del").isEmpty());
        assertTrue(RidingDatabaseManager.getInstance().getRecordList("rider-del").isEmpty());
        waitFor(() -> shownRides(list) == 0);
        assertEquals(0, shownRides(list));
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + "/riding/Record/list?token=tok-del").openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(body, 0, new org.json.JSONObject(body).getJSONArray("data").length());
        }
    }
}
