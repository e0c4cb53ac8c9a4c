package com.melvivan.module.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elnoto.R;
import com.github.mikephil.charting.charts.LineChart;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.module.riding.map.GoogleTrackWrapperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.config.AppFlags;
import app.db.RidingDatabaseManager;

/** A stored ride's track page draws its elevation chart from the ride's positions; the page a finished ride opens. */
@RunWith(RobolectricTestRunner.class)
public class RidingTrackChartsTest {

    /** A ride of five positions kept in the database; its local id. */
    private static int storeARide() {
        DBRidingRecordBean ride = new DBRidingRecordBean();
        ride.userId = "00000";
        ride.start_time = 1_700_000_000_000L;
        ride.distance = 1.5;
        ride.speed_max = 20;
        ride.valid = 1;
        int id = RidingDatabaseManager.getInstance().saveRecord(ride);
        List<DBGPSBean> points = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            DBGPSBean p = new DBGPSBean();
            p.lat = 22.54 + i * 0.001;
            p.lon = 114.05;
            p.distance = i * 0.3;
            p.speed = 18;
            p.elevation = 40 + i;
            p.timestamp = ride.start_time + i * 60_000L;
            points.add(p);
        }
        RidingDatabaseManager.getInstance().insertGpsList(points, "gps_" + id);
        return id;
    }

    @Test
    public void theTrackPageChartsTheRidesElevation() throws Exception {
        int id = storeARide();
        // The build without Google services: its track page loads the ride once the AMap has loaded.
        boolean google = AppFlags.HAS_GOOGLE;
        AppFlags.HAS_GOOGLE = false;
        try {
            // The ride list opens the track page with the ride's local id.
            RidingTrackActivity track = Robolectric.buildActivity(RidingTrackActivity.class,
                    new Intent().putExtra("KEY_HISTORY_TRACK_RECORD_ID", (long) id)).setup().get();
            ViewGroup charts = track.findViewById(R.id.chart_container_ll);
            LineChart elevation = charts.getChildAt(1).findViewById(R.id.track_line_chart);
            for (int i = 0; i < 100 && elevation.getData() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertNotNull(elevation.getData());
            assertEquals(5, elevation.getData().getEntryCount());
        } finally {
            AppFlags.HAS_GOOGLE = google;
        }
    }

    @Test
    public void onGoogleMapsTheTrackPageOfAFinishedRideOpens() {
        int id = storeARide();
        // As finishing a ride opens it (RidingDisplayFragment.openHistoryTrack), in the build with
        // Google maps (AppFlags.HAS_GOOGLE); Play services can't be had here.
        RidingTrackActivity track = Robolectric.buildActivity(RidingTrackActivity.class, new Intent()
                .putExtra("KEY_HISTORY_TRACK_RECORD_ID", (long) id).putExtra("KEY_FROM_RIDING_PAGE", true)).setup().get();
        Fragment page = track.getSupportFragmentManager().findFragmentById(R.id.act_riding_track_container);
        assertTrue(page instanceof GoogleTrackWrapperFragment);
        assertTrue(page.isResumed());
    }
}
