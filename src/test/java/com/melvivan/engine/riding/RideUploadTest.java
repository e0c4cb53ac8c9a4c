package com.melvivan.engine.riding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.module.community.AppStart;
import com.melvivan.module.riding.HistoryRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.db.RidingDatabaseManager;
import backend.BackendServer;
import backend.OssRoutes;
import start.HostNetwork;
import util.IntervalLimiter;

/**
 * Ride upload: a ride recorded here and not yet uploaded goes up when the ride list opens: its
 * map thumbnail and track file to the file store, then the record to the record API, whose id the
 * ride keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class RideUploadTest {

    @Test
    public void openingTheRideListUploadsARecordedRide() throws Exception {
        BackendServer server = AppStart.backend();
        AppStart.signIn("tok-upload", "7001", "Uploader");
        HostNetwork.connectWifi();
        // A new process: no upload has run yet.
        IntervalLimiter<String> limiter = ReflectionHelpers.getField(UploadRecordManager.getInstance(), "rateLimiter");
        limiter.remove("UploadRecordManager");
        // The ride as the riding service's recorder leaves it: a record row, its fixes in gps_<id>.
        ContentValues ride = new ContentValues();
        ride.put("user_id", "7001");
        ride.put("start_time", 1700000000000L);
        ride.put("total_second", 1800);
        ride.put("riding_second", 1700);
        ride.put("distance", 9.5);
        ride.put("calorie", 210f);
        ride.put("upload", 0);
        ride.put("valid", 1);
        ride.put("server_id", 0);
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(WorkoutContentProvider.ridingRecordUri, ride));
        List<DBGPSBean> track = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            DBGPSBean point = new DBGPSBean();
            point.lat = 22.54 + i * 0.001;
            point.lon = 114.05 + i * 0.001;
            point.timestamp = 1700000000000L + i * 1000;
            track.add(point);
        }
        RidingDatabaseManager.getInstance().insertGpsList(track, "gps_" + id);

        Robolectric.buildActivity(HistoryRecordActivity.class, new Intent().putExtra("KEY_PAGE_INDEX", 2)).setup();
        for (int i = 0; i < 100 && RidingDatabaseManager.getInstance().getRecordById(id).server_id == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        DBRidingRecordBean uploaded = RidingDatabaseManager.getInstance().getRecordById(id);
        assertNotEquals(0, uploaded.server_id);
        assertEquals(1, uploaded.uploaded);
        // Its map thumbnail and track file are kept in the file store under the rider's folder.
        assertNotNull(OssRoutes.of(server).find("track/7001/1700000000.png"));
        assertNotNull(OssRoutes.of(server).find("track/7001/1700000000"));
    }
}
