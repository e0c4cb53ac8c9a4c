package app.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.ServerConfig;
import backend.BackendServer;
import backend.RidingRoutes;

import net.melsatia.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.Call;

/** Record sync: rides uploaded through RidingRecordApi come back in the account's lists. */
@RunWith(RobolectricTestRunner.class)
public class RidingRecordApiTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        RidingRoutes.register(server);
        ServerConfig.setBaseUrl(server.start());
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setBaseUrl(null);
    }

    /** Collects one answer of the API on the main looper. */
    private static final class Answer extends StringCallback {
        String body;
        Exception error;

        @Override
        public void onFailure(Call call, Exception e, int attempt) {
            error = e;
        }

        @Override
        public void onResponse(String response, int attempt) {
            body = response;
        }

        JSONObject await() throws Exception {
            long end = System.currentTimeMillis() + 5000;
            while (body == null && error == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            if (error != null) {
                throw error;
            }
            return new JSONObject(body);
        }
    }

    private static JSONObject upload(String token, long startSec, double km) throws Exception {
        Answer answer = new Answer();
        RidingRecordApi.getInstance().uploadRecordV2("thumb.png", "ride.gpx", 0, 1, "", startSec,
                startSec + 1800, km, 300, 10, 5, 40, 60, 3.5f, "Ride", 1, 20, 35, 80, 1800, 1700, 100,
                0, 0, 0, 0, 120, 150, token, "1.0", "en", "", "good", false, 0, answer);
        return answer.await();
    }

    @Test
    public void uploadedRidesAreListedByTimeRangeAndCanBeDeleted() throws Exception {
        JSONObject first = upload("token-a", 1_000, 10.5);
        assertEquals(0, first.getInt("code"));
        JSONObject second = upload("token-a", 5_000, 4.5);
        assertEquals(2, second.getJSONObject("data").getJSONObject("sts").getInt("times"));
        assertEquals(15.0, second.getJSONObject("data").getJSONObject("sts").getDouble("distance"), 1e-9);
        upload("token-b", 2_000, 7.0);

        Answer range = new Answer();
        RidingRecordApi.getInstance().downloadSimpleRecordList(4_000, 6_000, "token-a", "1.0", "en", range);
        JSONArray inRange = range.await().getJSONArray("data");
        assertEquals(1, inRange.length());
        assertEquals(4.5, inRange.getJSONObject(0).getDouble("distance"), 1e-9);

        String firstId = String.valueOf(first.getJSONObject("data").getInt("activityId"));
        Answer deleted = new Answer();
        RidingRecordApi.getInstance().deleteRecord(firstId, "token-a", "1.0", "en", deleted);
        assertEquals(0, deleted.await().getInt("code"));

        Answer all = new Answer();
        RidingRecordApi.getInstance().downloadSimpleRecordList(0, 10_000, "token-a", "1.0", "en", all);
        JSONArray left = all.await().getJSONArray("data");
        assertEquals(1, left.length());
        assertTrue(!firstId.equals(left.getJSONObject(0).getString("activity_id")));
    }

    @Test
    public void deletingAnUnknownRideIsRefused() throws Exception {
        Answer deleted = new Answer();
        RidingRecordApi.getInstance().deleteRecord("999", "token-a", "1.0", "en", deleted);
        assertEquals(404, deleted.await().getInt("code"));
    }
}
