package riding;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;

import com.melvivan.aidl.riding.RidingMetaBean;
import com.melvivan.db.contentprovider.WorkoutContentProvider;

import app.pref.SharedPrefs;

/**
 * Records one ride: a riding_record row, one gps_&lt;id&gt; row per accepted fix, and the work row
 * that tells the app a ride is going on (workState 1 riding, 3 paused, 2 none). Everything is
 * written through WorkoutContentProvider, so observers of the work table hear of each change.
 * Distance is in km, speeds in km/h, times in seconds.
 */
class RidingRecorder {
    /** A fix implying more than this speed (m/s, about 200 km/h) is a jump, not riding. */
    private static final double MAX_PLAUSIBLE_SPEED = 55;
    /** Below this speed (km/h) the rider counts as standing, so no riding time accrues. */
    private static final double MOVING_SPEED = 1.0;
    /** Altitude changes smaller than this (m) are GPS noise and don't count as climb. */
    private static final double ELEVATION_STEP = 3.0;
    /** Rider weight (kg) used for calories when the profile has none. */
    private static final float DEFAULT_WEIGHT = 65f;

    private Context context;
    private final AccelerationLimiter accelerationLimiter = new AccelerationLimiter();
    private final SpeedFilter speedFilter = new SpeedFilter();

    private long recordId = -1;
    private int workState = 2;
    private boolean restored;

    private Location lastLocation;
    private double lastElevationRef = Double.NaN;
    private long startTime;
    private double distance;
    private long ridingSecond;
    private double speed;
    private float speedMax;
    private double altitude;
    private double maxAltitude = Double.NaN;
    private double minAltitude = Double.NaN;
    private float elevationUp;
    private float elevationDown;
    private float calorie;
    private double lat = Double.NaN;
    private double lon = Double.NaN;

    private int heartRate;
    private int cadence;
    private int breath;
    private int hrv;
    private long heartSum;
    private int heartCount;
    private int maxHeart;
    private long cadenceSum;
    private int cadenceCount;

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The latest heart rate, cadence, breath rate and HRV from the sensors; 0 means none. */
    void setSensors(int heartRate, int cadence, int breath, int hrv) {
        this.heartRate = heartRate;
        this.cadence = cadence;
        this.breath = breath;
        this.hrv = hrv;
        if (workState == 1) {
            if (heartRate > 0) {
                heartSum += heartRate;
                heartCount++;
                maxHeart = Math.max(maxHeart, heartRate);
            }
            if (cadence > 0) {
                cadenceSum += cadence;
                cadenceCount++;
            }
        }
    }

    /** Clears the totals of the last ride, ready for a new one. */
    void reset() {
        recordId = -1;
        workState = 2;
        lastLocation = null;
        lastElevationRef = Double.NaN;
        startTime = 0;
        distance = 0;
        ridingSecond = 0;
        speed = 0;
        speedMax = 0;
        altitude = 0;
        maxAltitude = Double.NaN;
        minAltitude = Double.NaN;
        elevationUp = 0;
        elevationDown = 0;
        calorie = 0;
        lat = Double.NaN;
        lon = Double.NaN;
        heartSum = 0;
        heartCount = 0;
        maxHeart = 0;
        cadenceSum = 0;
        cadenceCount = 0;
        accelerationLimiter.reset();
        speedFilter.reset();
    }

    /** Creates the record row and marks it as the ride going on. Returns its id, -1 on failure. */
    long startRecord() {
        if (context == null) {
            return -1L;
        }
        startTime = System.currentTimeMillis();
        ContentValues values = recordValues();
        values.put("start_time", startTime);
        values.put("user_id", SharedPrefs.getString(context, "app_user_id", "00000"));
        values.put("upload", 0);
        values.put("valid", 1);
        values.put("server_id", 0);
        try {
            Uri uri = resolver().insert(WorkoutContentProvider.ridingRecordUri, values);
            recordId = uri == null ? -1L : ContentUris.parseId(uri);
        } catch (Exception e) {
            recordId = -1L;
        }
        if (recordId < 0) {
            recordId = -1L;
            return -1L;
        }
        workState = 1;
        writeWorkRow();
        return recordId;
    }

    /**
     * Takes one fix into the ride. Returns the ride's meta after it, or null while no ride is being
     * recorded.
     */
    RidingMetaBean onLocation(Location location, int satellites) {
        if (recordId < 0 || workState != 1) {
            return null;
        }
        accelerationLimiter.limitSpeed(location);
        double fixSpeed = Math.max(0, speedFilter.filter(location.getSpeed() * 3.6));
        if (lastLocation != null) {
            double meters = lastLocation.distanceTo(location);
            long seconds = (location.getTime() - lastLocation.getTime()) / 1000L;
            if (seconds <= 0) {
                // A repeat of the last fix's second adds nothing.
                return buildCurrentMeta();
            }
            if (meters / seconds > MAX_PLAUSIBLE_SPEED) {
                // A jump: the fix is dropped and the next one is measured from the last good one.
                return buildCurrentMeta();
            }
            if (!location.hasSpeed()) {
                fixSpeed = meters / seconds * 3.6;
            }
            if (fixSpeed >= MOVING_SPEED) {
                distance += meters / 1000.0;
                ridingSecond += seconds;
                calorie += caloriesFor(fixSpeed, seconds);
            }
        }
        speed = fixSpeed;
        speedMax = (float) Math.max(speedMax, speed);
        lastLocation = new Location(location);
        lat = location.getLatitude();
        lon = location.getLongitude();
        if (location.hasAltitude()) {
            trackAltitude(location.getAltitude());
        }
        insertGpsPoint(location.getTime());
        updateRecordRow();
        return buildCurrentMeta();
    }

    private void trackAltitude(double value) {
        altitude = value;
        maxAltitude = Double.isNaN(maxAltitude) ? value : Math.max(maxAltitude, value);
        minAltitude = Double.isNaN(minAltitude) ? value : Math.min(minAltitude, value);
        if (Double.isNaN(lastElevationRef)) {
            lastElevationRef = value;
            return;
        }
        double delta = value - lastElevationRef;
        if (delta >= ELEVATION_STEP) {
            elevationUp += (float) delta;
            lastElevationRef = value;
        } else if (delta <= -ELEVATION_STEP) {
            elevationDown += (float) -delta;
            lastElevationRef = value;
        }
    }

    /** Cycling MET by speed (Compendium of Physical Activities) times weight times hours. */
    static float caloriesFor(double speedKmh, long seconds) {
        double met;
        if (speedKmh < 16) {
            met = 4.0;
        } else if (speedKmh < 19) {
            met = 6.8;
        } else if (speedKmh < 22) {
            met = 8.0;
        } else if (speedKmh < 25) {
            met = 10.0;
        } else if (speedKmh < 30) {
            met = 12.0;
        } else {
            met = 15.8;
        }
        return (float) (met * DEFAULT_WEIGHT * seconds / 3600.0);
    }

    double averageSpeed() {
        return ridingSecond > 0 ? distance / (ridingSecond / 3600.0) : 0;
    }

    /** Pauses the ride: totals are kept and the next fix starts a new segment. */
    void pause() {
        if (recordId < 0) {
            return;
        }
        workState = 3;
        lastLocation = null;
        accelerationLimiter.reset();
        speedFilter.reset();
        updateRecordRow();
        writeWorkRow();
    }

    /** 1 continues a paused ride, 3 pauses it; the work row follows. */
    void setWorkState(int state) {
        if (recordId < 0) {
            return;
        }
        workState = state;
        if (state == 3) {
            lastLocation = null;
        }
        writeWorkRow();
    }

    /** Ends the ride: the record gets its final totals and the work row is removed. */
    long stopRecord() {
        long id = recordId;
        if (id < 0) {
            return -1L;
        }
        workState = 2;
        updateRecordRow();
        try {
            resolver().delete(WorkoutContentProvider.workUri, null, null);
        } catch (Exception ignored) {
        }
        recordId = -1;
        lastLocation = null;
        return id;
    }

    /** The current meta of the ride (also when paused); position NaN before the first fix. */
    RidingMetaBean buildCurrentMeta() {
        RidingMetaBean meta = RidingMetaBean.obtain();
        meta.lat = lat;
        meta.lon = lon;
        meta.distance = distance;
        meta.speed = workState == 1 ? speed : 0;
        meta.altitude = altitude;
        meta.speed_ava = averageSpeed();
        meta.second = ridingSecond;
        return meta;
    }

    /** The id of the ride going on, -1 when there is none. */
    long getRecordId() {
        return workState == 2 ? -1L : recordId;
    }

    /**
     * Picks up a ride left unfinished by an earlier service (the work row and its record), once.
     * Returns the work state: 1 riding, 3 paused, 2 none.
     */
    int restoreState() {
        if (restored || context == null) {
            return workState;
        }
        restored = true;
        if (recordId >= 0) {
            return workState;
        }
        int state = 2;
        long sessionId = -1;
        try (Cursor cursor = resolver().query(WorkoutContentProvider.workUri,
                new String[]{"workState", "unFinishedSessionID"}, null, null, "_ID DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                state = cursor.getInt(0);
                sessionId = cursor.getLong(1);
            }
        } catch (Exception e) {
            return workState;
        }
        if (sessionId < 0 || (state != 1 && state != 3)) {
            return workState;
        }
        try (Cursor cursor = resolver().query(WorkoutContentProvider.ridingRecordUri,
                new String[]{"start_time", "distance", "riding_second", "speed_max", "max_altitude",
                        "min_altitude", "elevation_up", "elevation_down", "calorie"},
                "id = ?", new String[]{String.valueOf(sessionId)}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return workState;
            }
            startTime = cursor.getLong(0);
            distance = cursor.getDouble(1);
            ridingSecond = cursor.getLong(2);
            speedMax = cursor.getFloat(3);
            maxAltitude = cursor.isNull(4) ? Double.NaN : cursor.getDouble(4);
            minAltitude = cursor.isNull(5) ? Double.NaN : cursor.getDouble(5);
            elevationUp = cursor.getFloat(6);
            elevationDown = cursor.getFloat(7);
            calorie = cursor.getFloat(8);
        } catch (Exception e) {
            return workState;
        }
        recordId = sessionId;
        workState = state;
        return workState;
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    private ContentValues recordValues() {
        ContentValues values = new ContentValues();
        values.put("distance", distance);
        values.put("speed_ava", (float) averageSpeed());
        values.put("speed_max", speedMax);
        values.put("riding_second", ridingSecond);
        values.put("total_second", startTime > 0 ? (System.currentTimeMillis() - startTime) / 1000L : 0);
        values.put("max_altitude", Double.isNaN(maxAltitude) ? 0 : maxAltitude);
        values.put("min_altitude", Double.isNaN(minAltitude) ? 0 : minAltitude);
        values.put("elevation_up", elevationUp);
        values.put("elevation_down", elevationDown);
        values.put("calorie", calorie);
        values.put("avg_heart", heartCount > 0 ? (int) (heartSum / heartCount) : 0);
        values.put("max_heart", maxHeart);
        values.put("avg_circle", cadenceCount > 0 ? (int) (cadenceSum / cadenceCount) : 0);
        return values;
    }

    private void updateRecordRow() {
        try {
            resolver().update(WorkoutContentProvider.ridingRecordUri, recordValues(),
                    "id = ?", new String[]{String.valueOf(recordId)});
        } catch (Exception ignored) {
        }
    }

    private void insertGpsPoint(long timestamp) {
        ContentValues values = new ContentValues();
        values.put("lat", lat);
        values.put("lon", lon);
        values.put("distance", distance);
        values.put("speed", (float) speed);
        values.put("speed_ava", (float) averageSpeed());
        values.put("riding_second", ridingSecond);
        values.put("heart", heartRate);
        values.put("cadence", cadence);
        values.put("br", breath);
        values.put("hrv", hrv);
        values.put("elevation", altitude);
        values.put("timestamp", timestamp);
        try {
            resolver().insert(ContentUris.withAppendedId(WorkoutContentProvider.gpsUri, recordId), values);
        } catch (Exception ignored) {
        }
    }

    /** Keeps one work row: the state of the ride and its record id. */
    private void writeWorkRow() {
        ContentValues values = new ContentValues();
        values.put("workState", workState);
        values.put("unFinishedSessionID", recordId);
        try {
            int count = resolver().update(WorkoutContentProvider.workUri, values, null, null);
            if (count <= 0) {
                resolver().insert(WorkoutContentProvider.workUri, values);
            }
        } catch (Exception ignored) {
        }
    }
}
