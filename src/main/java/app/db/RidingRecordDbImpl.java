/*
 * Reads and writes riding records and their per-record GPS point tables in SQLite, partly through
 * a SQLiteDatabase handed in by the caller and partly through WorkoutContentProvider URIs. Each
 * record is one row of riding_record, and its track points live in a separate table named gps_
 * followed by the record id. That table is created right after the row is inserted and dropped
 * when the record is deleted. Before points are inserted, older point tables are brought up to the
 * current columns with ALTER TABLE, and the readers tolerate those columns being absent. Record
 * list queries map rows onto DBRidingRecordBean, either in full or from an eight-column brief
 * projection, and keep only records whose distance is positive.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.melvivan.application.ElnetroApp;
import com.melvivan.db.contentprovider.WorkoutContentProvider;
import com.melvivan.entities.ActivityType;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.entities.WorkoutData;

import java.util.ArrayList;
import java.util.List;

import app.badge.AnalyticsEvents;
import app.util3.CursorCloser;
import app.util3.Logger2;

/**
 * Package-private and stateless apart from its logger, so every method works only on the database
 * handle or Context passed in and on the tables those reach; callers own the handle and its
 * lifetime.
 */
class RidingRecordDbImpl {
    /**
     * Shared by all methods for info and debug lines tagged with this class's label.
     */
    private final Logger2 log = new Logger2("DBRidingImpl");

    @SuppressLint("Range")
    WorkoutData getWorkoutData(Context context) {
        // The default object is what callers get for a null context, a null cursor or an empty
        // table, so this method never returns null.
        WorkoutData data = new WorkoutData();
        if (context == null) return data;
        String[] cols = new String[]{"unFinishedSessionID, workState"};
        // Sorting by _ID descending makes the first row the newest one, which is the only row read
        // below.
        Cursor cursor = context.getContentResolver().query(WorkoutContentProvider.workUri, cols, null, null, "_ID DESC");
        if (cursor == null) return data;
        try {
            // A result with no columns or no rows leaves the defaults in place rather than
            // attempting moveToFirst.
            if (cursor.getColumnCount() <= 0 || cursor.getCount() == 0) {//没有数据哦
                return data;
            }
            if (cursor.moveToFirst()) {
                data.workState = cursor.getInt(cursor.getColumnIndex("workState"));
                data.sessionId = cursor.getLong(cursor.getColumnIndex("unFinishedSessionID"));
            }
        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * Checks sqlite_master for a table of this name; other methods call it before building SQL
     * around a table name that may not exist yet.
     */
    boolean tableIsExist(SQLiteDatabase db, String tabName) {
        // A null name cannot match any table, so this returns false before touching the database.
        if (tabName == null) {
            return false;
        }
        Cursor cursor = null;
        boolean result = false;
        try {
            // The = comparison in SQLite uses binary collation, so the name must match case
            // exactly; surrounding blanks are trimmed from the argument first.
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            cursor = db.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    // 表存在
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        log.info("tabIsExist tabName ==" + tabName + "; result==" + result);
        return result;
    }

    /**
     * Deletes the record row and drops its point table in one transaction, so the row and the
     * table go together or not at all; returns the number of rows deleted, or -1 if the delete
     * threw before assigning.
     */
    int deleteRecordTable(SQLiteDatabase db, long recordId, String userId) {
        int rows = -1;
        try {
            db.beginTransaction();
            // With no user id the row is matched on id alone; otherwise it must also belong to
            // that user, so a mismatched user deletes nothing and returns 0.
            if (TextUtils.isEmpty(userId)) {
                rows = db.delete("riding_record", "id = ?;", new String[]{recordId + ""});
            } else {
                rows = db.delete("riding_record", "id = ? AND user_id = ?;", new String[]{recordId + "", userId});
            }
            // Point tables are named by record id, so id 42 maps to table gps_42.
            String recordTab = "gps_" + recordId;
            // The existence check keeps DROP TABLE from throwing for a record whose point table
            // was never created.
            if (tableIsExist(db, recordTab)) {
                db.execSQL("DROP TABLE " + recordTab);
            }
            db.setTransactionSuccessful();
            // The success path returns here, after finally has committed; the log below runs only
            // when an exception was caught.
            return rows;
        } catch (Exception e) {
            log.info(e.getMessage());
        } finally {
            db.endTransaction();
        }
        log.info("deleteRecordTable recordId ==" + recordId + "; userId ==" + userId + "; i ==" + rows);
        return rows;
    }

    /**
     * Looks a record up through the content provider by its local id and returns a fully populated
     * bean, or null when the cursor is null or holds no rows.
     */
    DBRidingRecordBean queryRecordById(Context context, String recordId) {
        DBRidingRecordBean record = null;
        Cursor cursor = context.getContentResolver().query(WorkoutContentProvider.ridingRecordUri,
                null, "id = ?", new String[]{String.valueOf(recordId)}, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getColumnCount() <= 0 || cursor.getCount() == 0) {//没有数据哦
                return null;
            }
            // Only the first row is read; id is expected to match at most one record.
            DBRidingRecordBean bean = new DBRidingRecordBean();
            if (cursor.moveToFirst()) {
                readRecord(bean, cursor);
                record = bean;
            }
        } finally {
            cursor.close();
        }
        return record;
    }

    @SuppressLint("Range")
    private void readRecord(DBRidingRecordBean record, Cursor cursor) {
        record.distance = cursor.getDouble(cursor.getColumnIndex("distance"));
        record.speed_ava = cursor.getFloat(cursor.getColumnIndex("speed_ava"));
        record.speed_max = cursor.getFloat(cursor.getColumnIndex("speed_max"));
        record.total_second = cursor.getLong(cursor.getColumnIndex("total_second"));
        record.riding_second = cursor.getLong(cursor.getColumnIndex("riding_second"));
        record.start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
        record.max_altitude = cursor.getDouble(cursor.getColumnIndex("max_altitude"));
        record.min_altitude = cursor.getDouble(cursor.getColumnIndex("min_altitude"));
        record.calorie = cursor.getFloat(cursor.getColumnIndex("calorie"));
        record.server_id = cursor.getLong(cursor.getColumnIndex("server_id"));
        record.mapType = cursor.getInt(cursor.getColumnIndex("map_type"));
        record.avgCircle = cursor.getInt(cursor.getColumnIndex("avg_circle"));
        record.uploaded = cursor.getInt(cursor.getColumnIndex("upload"));
        record.avgHeartRate = cursor.getInt(cursor.getColumnIndex("avg_heart"));
        record.maxHeartRate = cursor.getInt(cursor.getColumnIndex("max_heart"));
        record.elevation_up = cursor.getFloat(cursor.getColumnIndex("elevation_up"));
        record.elevation_down = cursor.getFloat(cursor.getColumnIndex("elevation_down"));
        record.locType = cursor.getInt(cursor.getColumnIndex("loc_type"));
        record.id = cursor.getLong(cursor.getColumnIndex("id"));
        record.userId = cursor.getString(cursor.getColumnIndex("user_id"));
        record.name = cursor.getString(cursor.getColumnIndex("name"));
        record.thumb_url = cursor.getString(cursor.getColumnIndex("thumb_url"));
        record.valid = cursor.getInt(cursor.getColumnIndex("valid"));
        // activity_type is read only when present, so rows from a table without that column still
        // load and the bean keeps its default.
        if(cursor.getColumnIndex("activity_type") != -1){
            record.activityType = cursor.getInt(cursor.getColumnIndex("activity_type"));
        }
        record.ride_feelings = cursor.getString(cursor.getColumnIndex("ride_feelings"));
        record.label = cursor.getString(cursor.getColumnIndex("label"));
        // gpx_url is guarded the same way.
        if(cursor.getColumnIndex("gpx_url") != -1){
            record.gpx_url = cursor.getString(cursor.getColumnIndex("gpx_url"));
        }
    }

    /**
     * Fills only the fields a brief projection supplies; each column is looked up first, so fields
     * not in the projection keep the bean's defaults instead of failing.
     */
    private void readBriefRecord(Cursor cursor, DBRidingRecordBean record) {
        int index = cursor.getColumnIndex("distance");
        if (index != -1) {
            record.distance = cursor.getDouble(index);
        }
        index = cursor.getColumnIndex("server_id");
        if (index != -1) {
            record.server_id = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("avg_circle");
        if (index != -1) {
            record.avgCircle = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("speed_max");
        if (index != -1) {
            record.speed_max = cursor.getFloat(index);
        }
        index = cursor.getColumnIndex("start_time");
        if (index != -1) {
            record.start_time = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("riding_second");
        if (index != -1) {
            record.riding_second = cursor.getLong(index);
        }
        index = cursor.getColumnIndex("id");
        if (index != -1) {
            // id is read with getInt here, while readRecord uses getLong.
            record.id = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("calorie");
        if (index != -1) {
            record.calorie = cursor.getFloat(index);
        }
    }

    /**
     * The eight columns named here are exactly the ones readBriefRecord copies; a new array is
     * built on each call so a caller cannot alter a shared one.
     */
    private String[] getRecordColumns() {
        return new String[]{
                "id",
                "server_id",
                "avg_circle",
                "distance",
                "speed_max",
                "start_time",
                "calorie",
                "riding_second"
        };
    }

    @SuppressLint("Range")
    ArrayList<DBGPSBean> readGpsPoints(SQLiteDatabase db, String recordTab) {
        ArrayList<DBGPSBean> gpsList = new ArrayList<>();
        if (!tableIsExist(db, recordTab)) {
            return gpsList;
        }
        // The table name is spliced into the SQL text because identifiers cannot be bound as
        // parameters; it is always a gps_ table name built in this class.
        Cursor cursor = db.rawQuery("select * from " + recordTab + ";", null);
        while (cursor.moveToNext()) {
            DBGPSBean dbGpsBean = new DBGPSBean();

            double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
            double altitude = cursor.getDouble(cursor.getColumnIndex("elevation"));
            double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
            double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
            float speed = cursor.getFloat(cursor.getColumnIndex("speed"));
            float avSpeed = cursor.getFloat(cursor.getColumnIndex("speed_ava"));
            long riding_second = cursor.getLong(cursor.getColumnIndex("riding_second"));
            int heart_rate = cursor.getInt(cursor.getColumnIndex("heart"));
            int circle = cursor.getInt(cursor.getColumnIndex("cadence"));
            // timestamp, br and hrv may be missing from point tables that predate them, so each is
            // looked up and defaults to 0 when absent.
            int timeColumn = cursor.getColumnIndex("timestamp");
            long timestamp = 0;
            if(timeColumn != -1){
                timestamp = cursor.getLong(timeColumn);
            }

            int brColumn = cursor.getColumnIndex("br");
            int breath = 0;
            if(brColumn != -1){
                breath =  cursor.getInt(brColumn);
            }
            int hrvColumn = cursor.getColumnIndex("hrv");
            int hrv = 0;
            if(hrvColumn != -1){
               hrv =  cursor.getInt(hrvColumn);
            }

            dbGpsBean.lat = lat;
            dbGpsBean.lon = lon;
            dbGpsBean.distance = distance;
            dbGpsBean.speed = speed;
            dbGpsBean.speed_ava = avSpeed;
            dbGpsBean.riding_second = riding_second;
            dbGpsBean.heart = heart_rate;
            dbGpsBean.cadence = circle;
            dbGpsBean.elevation = altitude;
            dbGpsBean.timestamp = timestamp;
            dbGpsBean.br = breath;
            dbGpsBean.hrv = hrv;

            gpsList.add(dbGpsBean);
        }
        cursor.close();
        return gpsList;
    }

    /**
     * Stores one point through the content provider; the record id is appended to gpsUri, so the
     * provider picks the gps_ table from the URI.
     */
    long insertGpsPoint(Context context, DBGPSBean dbGpsBean, long recordId) {
        ContentValues values = new ContentValues();
        values.put("lat", dbGpsBean.lat);
        values.put("distance", dbGpsBean.distance);
        values.put("speed", dbGpsBean.speed);
        values.put("speed_ava", dbGpsBean.speed_ava);
        values.put("riding_second", dbGpsBean.riding_second);
        values.put("heart", dbGpsBean.heart);
        values.put("cadence", dbGpsBean.cadence);
        values.put("elevation", dbGpsBean.elevation);
        values.put("lon", dbGpsBean.lon);
        values.put("timestamp", dbGpsBean.timestamp);
        values.put("br", dbGpsBean.br);
        values.put("hrv", dbGpsBean.hrv);

        Uri uri = ContentUris.withAppendedId(WorkoutContentProvider.gpsUri, recordId);
        Uri insert = context.getContentResolver().insert(uri, values);
        // A null URI means the provider did not insert; this is reported to analytics and -1 is
        // returned.
        if (insert == null) {
            AnalyticsEvents.logInitFail(context, "insertGps == null");
            return -1;
        }
        // parseId reads the last path segment of the returned URI as the new row id.
        return ContentUris.parseId(insert);
    }

    /**
     * Writes a batch of points into one point table inside a single transaction, so the batch
     * commits once instead of once per row.
     */
    void insertGpsPoints(SQLiteDatabase db, List<DBGPSBean> gpsList, String recordTab) {
        db.beginTransaction();
        try {
            // Runs first so the timestamp, br and hrv columns used by setRecordGpsSQL exist even
            // in point tables created before them.
            addBreathColumn(db, recordTab);
            //这送单条单条插入效率低，应该批量插入，待优化
            for (DBGPSBean gps : gpsList) {
                // A NaN coordinate would be written into the SQL as the bare word NaN, which
                // SQLite cannot read as a number, so such points are skipped.
                if (Double.isNaN(gps.lat) || Double.isNaN(gps.lon)) continue;
                // A failure on one point is caught here so the remaining points are still written
                // and the transaction is still marked successful.
                try {
                    setRecordGpsSQL(db, recordTab, gps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds the later point columns to an existing table when they are missing; each is added as
     * INTEGER DEFAULT 0 by addColumn.
     */
    private void addBreathColumn(SQLiteDatabase db, String table) {
        boolean exist = columnIsExist(db, table, "timestamp");
        if (!exist) {
            addColumn(db, table, "timestamp");
        }
        // hrv is tied to br: it is added only when br is missing and is never checked on its own.
        exist = columnIsExist(db, table, "br");
        if (!exist) {
            addColumn(db, table, "br");
            addColumn(db, table, "hrv");
        }
    }

    private boolean columnIsExist(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        boolean isExist = false;
        try {
            // Reads the table's current column list, so columns added by ALTER TABLE ADD COLUMN
            // are found too. Each name is compared whole, ignoring case as SQLite does. Returns
            // false for a missing table and on any error.
            cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            while (cursor != null && cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
                    isExist = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CursorCloser.close(cursor);
        }
        return isExist;
    }

    /**
     * Creates an empty point table; returns 1 on success and -1 when execSQL throws, for example
     * because the table already exists. The callers in this class ignore the result.
     */
    private int createGpsTable(SQLiteDatabase db, String newTab) {
        log.debug("create gps table=" + newTab);
        try {
            // lat, lon, distance, speed, speed_ava and riding_second are NOT NULL, while heart,
            // br, hrv, cadence and elevation may be null; timestamp defaults to 0.
            String sql =
                    "CREATE TABLE " + newTab + " ( " +
                            " [lat] DOUBLE NOT NULL,  " +
                            " [distance] DOUBLE NOT NULL,  " +
                            " [speed] FLOAT NOT NULL,  " +
                            " [speed_ava] FLOAT NOT NULL,  " +
                            " [riding_second] INT64 NOT NULL,  " +
                            " [heart] INTEGER ,  " +
                            " [br] INTEGER ,  " +
                            " [hrv] INTEGER ,  " +
                            " [cadence] INTEGER,  " +
                            " [elevation] FLOAT,  " +
                            " [timestamp] INTEGER DEFAULT 0,  " +
                            " [lon] DOUBLE NOT NULL);";

            db.execSQL(sql);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Builds one INSERT statement with the values written as literals. The column list and the
     * value list are in the same order and must stay paired one to one.
     */
    private void setRecordGpsSQL(SQLiteDatabase db, String table, DBGPSBean gpsBean) {
        StringBuilder sb = new StringBuilder();
        sb.append("insert into ").append(table).append("(");
        sb.append("lat").append(", ");
        sb.append("distance").append(", ");
        sb.append("speed").append(", ");
        sb.append("speed_ava").append(", ");
        sb.append("riding_second").append(", ");
        sb.append("heart").append(", ");
        sb.append("cadence").append(", ");
        sb.append("br").append(", ");
        sb.append("hrv").append(", ");
        sb.append("timestamp").append(", ");
        sb.append("elevation").append(", ");
        sb.append("lon").append(") values (");
        // Every appended value is a Java number, so the text is a numeric literal such as 31.2304
        // or 1.0E-5, both of which SQLite accepts.
        sb.append(gpsBean.lat).append(", ");
        sb.append(gpsBean.distance).append(", ");
        sb.append(gpsBean.speed).append(", ");
        sb.append(gpsBean.speed_ava).append(", ");
        sb.append(gpsBean.riding_second).append(", ");
        sb.append(gpsBean.heart).append(", ");
        sb.append(gpsBean.cadence).append(", ");
        sb.append(gpsBean.br).append(", ");
        sb.append(gpsBean.hrv).append(", ");
        sb.append(gpsBean.timestamp).append(", ");
        sb.append(gpsBean.elevation).append(", ");
        sb.append(gpsBean.lon).append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Inserts a record row from the bean, then creates its empty point table; returns the new
     * record id, or -1 if the insert threw.
     */
    int insertRecord(SQLiteDatabase db, DBRidingRecordBean record) {
        log.info("insertRidingRecord===" + record);
        try {
            // Twenty-five columns and twenty-five placeholders; the argument array below must list
            // values in this same column order.
            String sql = "INSERT INTO riding_record("
                    + "distance, "
                    + "speed_ava, "
                    + "speed_max, "
                    + "total_second, "
                    + "riding_second, "
                    + "start_time, "
                    + "max_altitude, "
                    + "min_altitude, "
                    + "loc_type, "
                    + "elevation_up, "
                    + "elevation_down, "
                    + "avg_heart, "
                    + "max_heart, "
                    + "avg_circle, "
                    + "map_type, "
                    + "upload, "
                    + "name, "
                    + "valid, "
                    + "server_id, "
                    + "thumb_url, "
                    + "user_id, "
                    + "ride_feelings, "
                    + "label, "
                    + "activity_type, "
                    + "calorie) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?);";
            // Numeric fields are bound as their decimal text; SQLite's column affinity converts
            // them back to numbers when storing.
            String distance = "" + record.distance;
            String speed_max = "" + record.speed_max;
            String speed_ava = "" + record.speed_ava;
            String total_second = "" + record.total_second;
            String riding_second = "" + record.riding_second;
            String start_time = "" + record.start_time;
            String max_altitude = "" + record.max_altitude;
            String min_altitude = "" + record.min_altitude;
            String loc_type = "" + record.locType;
            String elevation_up = "" + record.elevation_up;
            String elevation_down = "" + record.elevation_down;
            String avg_heart = "" + record.avgHeartRate;
            String max_heart = "" + record.maxHeartRate;
            String avg_circle = "" + record.avgCircle;
            String map_type = "" + record.mapType;
            String uploaded = "" + record.uploaded;
            // name, ride_feelings and label are passed unchanged, so a null field is bound as SQL
            // NULL.
            String name = record.name;
            String valid = "" + record.valid;
            String server_id = "" + record.server_id;
            String thumb_url = "" + record.thumb_url;
            String userId = "" + record.userId;
            String rideFeelings = record.ride_feelings;
            String label = record.label;
            Integer activityType = record.activityType;
            String calorie = "" + record.calorie;
            db.execSQL(sql, new Object[]{distance, speed_ava, speed_max, total_second,
                    riding_second, start_time, max_altitude, min_altitude, loc_type, elevation_up,
                    elevation_down, avg_heart, max_heart, avg_circle, map_type, uploaded, name, valid,
                    server_id, thumb_url, userId, rideFeelings, label, activityType,calorie});
        } catch (Exception e) {
            log.info(e.getMessage() + "===" + e.getCause());
            e.printStackTrace();
            return -1;
        }
        // The id is read right after the insert, on the same connection, before any other insert
        // can change last_insert_rowid.
        int recordId = lastInsertId(db);
        String newTab = "gps_" + recordId;
        createGpsTable(db, newTab);//创建表
        return recordId;
    }

    /**
     * Inserts a prepared row and creates its point table; returns the new row id, or -1 when both
     * attempts fail.
     */
    long insertRecordValues(SQLiteDatabase db, ContentValues values) {
        long recordId = db.insert("riding_record", null, values);
        // db.insert reports failure as -1 rather than throwing, which is why the result is checked
        // here.
        if (recordId == -1) {
            // 插入失败时，若记录表不存在则重建后再插入一次
            if (!tableIsExist(db, "riding_record")) {
                db.execSQL("CREATE TABLE IF NOT EXISTS [riding_record] (\n  [id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n  [distance] DOUBLE, \n  [speed_ava] FLOAT, \n  [speed_max] FLOAT, \n  [total_second] INT64 , \n  [riding_second] INT64 , \n  [start_time] INT64, \n  [max_altitude] DOUBLE, \n  [min_altitude] DOUBLE, \n  [calorie] FLOAT NOT NULL, \n  [upload] INTEGER, \n  [loc_type] INTEGER, \n  [elevation_up] FLOAT, \n  [elevation_down] FLOAT, \n  [avg_heart] INTEGER, \n  [max_heart] INTEGER, \n  [avg_circle] INTEGER, \n  [map_type] INTEGER, \n  [activity_type] INTEGER, \n  [valid] INTEGER, \n  [name] TEXT, \n  [thumb_url] TEXT, \n  [gpx_url] TEXT, \n  [ride_feelings] TEXT, \n  [label] TEXT, \n  [user_id] TEXT NOT NULL REFERENCES 'lb_account_list'('al_user_id') ON DELETE CASCADE, \n  [server_id] INT64);");
                recordId = db.insert("riding_record", null, values);
                // This analytics event is logged after the rebuild whether or not the retry
                // succeeded.
                AnalyticsEvents.logInitFail(ElnetroApp.appContext, "tabIsExist = false");
            }
            if (recordId == -1) {
                AnalyticsEvents.logInitFail(ElnetroApp.appContext, "recordId = -1");
            }
        }
        // The point table is created only for a real id, so a failed insert never produces a
        // gps_-1 table.
        if (recordId != -1) {
            createGpsTable(db, "gps_" + recordId);
        }
        return recordId;
    }

    /**
     * Returns the rowid of the most recent insert on this connection. Because id is INTEGER
     * PRIMARY KEY in the schema above, that rowid is the record id.
     */
    private int lastInsertId(SQLiteDatabase db) {
        // Selecting from riding_record yields one row per record, each holding the same value, so
        // reading the first row is enough; an empty table yields no row and -1.
        String sql = "SELECT last_insert_rowid() from riding_record;";
        Cursor cursor = db.rawQuery(sql, null);
        int id = -1;
        if (cursor.moveToFirst()) {//移动到第一行
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Reassigns every record of oldUserId to newUserId in one transaction; returns the number of
     * rows changed, 0 when the old user has none, or -1 on an exception.
     */
    int transformRecordToOtherUser(SQLiteDatabase db, String newUserId, String oldUserId) {
        int rows = -1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("user_id", newUserId);
            rows = db.update("riding_record", values, "user_id = ?", new String[]{oldUserId});
            db.setTransactionSuccessful();
            log.info("transformRecordToOtherUser ==" + newUserId + "; oldUserId ==" + oldUserId + "; i ==" + rows);
        } catch (Exception e) {
            e.printStackTrace();
            log.info(e.getMessage());
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    /**
     * Writes the four upload-related fields of the bean onto the row with the bean's id; returns
     * rows changed or -1 on an exception.
     */
    int updateUploadInfo(SQLiteDatabase db, DBRidingRecordBean record) {
        try {
            ContentValues values = new ContentValues();
            values.put("upload", record.uploaded);
            values.put("valid", record.valid);
            values.put("server_id", record.server_id);
            values.put("thumb_url", record.thumb_url);
            return db.update("riding_record", values, "id = ?",
                    new String[]{record.id + ""});
        } catch (Exception e) {
            e.printStackTrace();
            log.info(e.getMessage());
            return -1;
        }
    }

    /**
     * Sets only gpx_url, so a null bean value clears the stored url; returns rows changed or -1.
     */
    int updateGpxUrl(SQLiteDatabase db, DBRidingRecordBean record) {
        try {
            ContentValues values = new ContentValues();
            values.put("gpx_url", record.gpx_url);

            return db.update("riding_record", values, "id = ?",
                    new String[]{record.id + ""});
        } catch (Exception e) {
            e.printStackTrace();
            log.info(e.getMessage());
            return -1;
        }
    }

    /**
     * Sets only thumb_url on the row with the bean's id; returns rows changed or -1.
     */
    int updateThumbUrl(SQLiteDatabase db, DBRidingRecordBean record) {
        try {
            ContentValues values = new ContentValues();
            values.put("thumb_url", record.thumb_url);

            return db.update("riding_record", values, "id = ?",
                    new String[]{record.id + ""});
        } catch (Exception e) {
            e.printStackTrace();
            log.info(e.getMessage());
            return -1;
        }
    }

    /**
     * Stores the numeric code from ActivityType.getType in activity_type inside a transaction;
     * rows stays -1 when the update throws.
     */
    int updateActivityType(SQLiteDatabase db, ActivityType activityType, String recordId) {
        int rows = -1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("activity_type", activityType.getType());
            rows = db.update("riding_record", values, "id = ?", new String[]{recordId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            log.info(e.getMessage());
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    /**
     * 删除记录
     *
     * @return 被删除的条数
     */
    int deleteRecordByUri(Context context, long id) {
        // The record id is appended to the record URI and the selection is left null.
        Uri uri = ContentUris.withAppendedId(WorkoutContentProvider.ridingRecordUri, id);
        return context.getContentResolver().delete(uri, null, null);
    }

    /**
     * 获取所有的记录，不包含未结束的记录
     *
     * @param offset         起始条数
     * @param limit          查询限制
     * @param unfinishedAtId unfinishedAtId
     * @param userId         userId
     * @return List
     */
    List<DBRidingRecordBean> findRidingRecords(SQLiteDatabase db, int offset, int limit, long unfinishedAtId, String userId) {
        // unfinishedAtId names the record still in progress and is left out of the results.
        log.info("findRidingRecords ==unfinishedId=" + unfinishedAtId);
        // The two-argument LIMIT reads offset first, then count: offset 20 and limit 10 select the
        // 21st to 30th newest rows by start_time.
        String sql = "SELECT * FROM riding_record WHERE "
                + "user_id = ?"
                + " AND id != ?"
                + " ORDER BY start_time DESC limit ?, ?;";
        Cursor cursor = db.rawQuery(sql, new String[]{userId, unfinishedAtId + "", offset + "", limit + ""});
        if (cursor == null) {
            return null;
        }
        // An empty result returns null, not an empty list, so callers must check for null.
        if (cursor.getColumnCount() == 0 || cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<DBRidingRecordBean> riding = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                DBRidingRecordBean record = new DBRidingRecordBean();
                readRecord(record, cursor);
                // The distance filter runs after paging, so a page can hold fewer than limit
                // records even when more exist.
                if (record.distance > 0) {
                    riding.add(record);
                }
            }
        } finally {
            cursor.close();
        }
        return riding;
    }

    /**
     * 开始时间在startTime和endTime之间的记录，不包含unfinishedAtId
     *
     * @param db             SQLiteDatabase
     * @param startTime startTime
     * @param endTime   endTime
     * @param unfinishedAtId unfinishedAtId
     * @param userId         userId
     * @return List
     */
    List<DBRidingRecordBean> findRecordByStartEndTime(SQLiteDatabase db, long startTime, long endTime, long unfinishedAtId, String userId) {
        // Both bounds are inclusive and only the brief columns are read; rows come in no
        // guaranteed order because no ORDER BY is given.
        Cursor cursor = db.query("riding_record", getRecordColumns(),
                "start_time >= ? AND start_time <= ? AND "
                        + "id != ? AND user_id = ?",
                new String[]{String.valueOf(startTime), String.valueOf(endTime), String.valueOf(unfinishedAtId), userId},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        if (cursor.getColumnCount() == 0 || cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<DBRidingRecordBean> riding = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                DBRidingRecordBean record = new DBRidingRecordBean();
                readBriefRecord(cursor, record);
                if (record.distance > 0) {
                    riding.add(record);
                }
            }
        } finally {
            cursor.close();
        }
        return riding;
    }

    /**
     * 获取所有 未上传的记录，不包含未结束的记录 .
     *
     * @return List
     */
    List<DBRidingRecordBean> findNotUploadedRecords(SQLiteDatabase db, String userId, long unfinishedId) {
        List<DBRidingRecordBean> noUploadList = new ArrayList<>();
        // Builds on findRecords, so the records are already full beans with positive distance; an
        // empty userId covers all users.
        List<DBRidingRecordBean> recordList = findRecords(db, userId);
        if (recordList == null || recordList.size() <= 0) {
            return noUploadList;
        }
        for (DBRidingRecordBean bean : recordList) {
            // Only uploaded == 0 counts as not uploaded here, and the in-progress record is
            // dropped in memory.
            if (bean.uploaded == 0 && bean.id != unfinishedId) {
                noUploadList.add(bean);
            }
        }
        return noUploadList;
    }

    /**
     * 可同步的文件都是未上传且时间时效内的
     *
     * @param db db
     * @param userId userId
     * @param unfinishedAtId unfinishedAtId
     * @return List
     */
    List<DBRidingRecordBean> findNoUploadedRecords(SQLiteDatabase db, String userId, long unfinishedAtId, long curTime, long utcTime) {
        List<DBRidingRecordBean> uploadList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (TextUtils.isEmpty(userId)) {
                // An empty userId drops the user filter, so records of all users in the time
                // window are returned.
                cursor = db.query("riding_record", getRecordColumns(),
                        "upload != ? AND id != ? AND "
                                + "start_time >= ? AND start_time <= ?",
                        new String[]{String.valueOf(1), String.valueOf(unfinishedAtId), String.valueOf(curTime), String.valueOf(utcTime)},
                        null, null, null);
            } else {
                cursor = db.query("riding_record", getRecordColumns(),
                        "upload != ? AND id != ? AND "
                                + "user_id = ? AND "
                                + "start_time >= ? AND start_time <= ?",
                        new String[]{String.valueOf(1), String.valueOf(unfinishedAtId), userId, String.valueOf(curTime), String.valueOf(utcTime)},
                        null, null, null);
            }
            // This returns an empty list rather than null, unlike findRidingRecords and
            // findRecordByStartEndTime.
            if (cursor == null) {
                return uploadList;
            }
            while (cursor.moveToNext()) {
                DBRidingRecordBean record = new DBRidingRecordBean();
                // Beans are read from the brief projection, so their uploaded, name and other
                // fields not in it keep their defaults.
                readBriefRecord(cursor, record);
                if (record.distance > 0) {
                    uploadList.add(record);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uploadList;

    }

    /**
     * 根据记录id查询数据
     *
     * @param db db
     * @param id id
     * @return DBRidingRecordBean
     */
    DBRidingRecordBean findRecordById(SQLiteDatabase db, long id) {
        String[] args = new String[]{id + ""};
        String sql = "select * from riding_record where id = ?;";
        DBRidingRecordBean record = new DBRidingRecordBean();
        // The preset id is replaced by readRecord; it is kept only on a bean that is then
        // discarded when no row matches.
        record.id = id;
        Cursor cursor = db.rawQuery(sql, args);
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            readRecord(record, cursor);
        } else {
            record = null;
        }
        cursor.close();//关闭cursor
        return record;
    }

    /**
     * 更新名称
     *
     * @param db db
     * @param name name
     * @param recordId recordId
     * @return int
     */
    int updateRecordName(SQLiteDatabase db, String name, long recordId) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        // No exception is caught here, so a failure propagates to the caller; the return value is
        // the number of rows renamed.
        return db.update("riding_record", values, "id = ?",
                new String[]{recordId + ""});

    }

    /**
     * 记录表更新
     *
     * @return int
     */
    int updateRecordViaProvider(Context context, DBRidingRecordBean bean, long recordId) {
        // Only the statistics fields are sent through the provider; name, upload state, start_time
        // and map fields are left as they are.
        ContentValues values = new ContentValues();
        values.put("distance", bean.distance);
        values.put("speed_ava", bean.speed_ava);
        values.put("speed_max", bean.speed_max);
        values.put("total_second", bean.total_second);
        values.put("riding_second", bean.riding_second);
        values.put("max_altitude", bean.max_altitude);
        values.put("min_altitude", bean.min_altitude);
        values.put("elevation_up", bean.elevation_up);
        values.put("elevation_down", bean.elevation_down);
        values.put("avg_heart", bean.avgHeartRate);
        values.put("max_heart", bean.maxHeartRate);
        values.put("avg_circle", bean.avgCircle);
        values.put("calorie", bean.calorie);
        return context.getContentResolver().update(WorkoutContentProvider.ridingRecordUri, values, "id = ?", new String[]{recordId + ""});
    }

    /**
     *
     * @param db db
     * @param bean 实体
     * @param recordId recordId
     * @return int
     */
    int updateRecord(SQLiteDatabase db, DBRidingRecordBean bean, long recordId) {
        try {
            ContentValues values = new ContentValues();
            // Unlike updateRecordViaProvider, distance is not written here, while map_type,
            // loc_type and ride_feelings are.
            values.put("map_type", bean.mapType);
            values.put("loc_type", bean.locType);
            values.put("speed_ava", bean.speed_ava);
            values.put("speed_max", bean.speed_max);
            values.put("total_second", bean.total_second);
            values.put("riding_second", bean.riding_second);
            values.put("max_altitude", bean.max_altitude);
            values.put("min_altitude", bean.min_altitude);
            values.put("elevation_up", bean.elevation_up);
            values.put("elevation_down", bean.elevation_down);
            values.put("avg_heart", bean.avgHeartRate);
            values.put("max_heart", bean.maxHeartRate);
            values.put("avg_circle", bean.avgCircle);
            values.put("ride_feelings", bean.ride_feelings);
            values.put("calorie", bean.calorie);
            // An empty gpx_url is left out so an already stored url is not cleared.
            if(!TextUtils.isEmpty(bean.gpx_url)){
                values.put("gpx_url", bean.gpx_url);
            }
            int rows = db.update("riding_record", values, "id = ?", new String[]{recordId + ""});
            log.info("updateRecord ===" + rows);
            // The result is 1 whenever the update did not throw, even if no row had this id; the
            // real count only goes to the log.
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 更新标签
     *
     * @param db db
     * @param label label
     * @param serverId serverId
     * @return int
     */
    int updateLabelByServerId(SQLiteDatabase db, String serverId, String label) {
        try {
            ContentValues values = new ContentValues();
            values.put("label", label);
            // Matches on server_id rather than the local id, so every row sharing that server id
            // gets the label.
            return db.update("riding_record", values, "server_id = ?", new String[]{serverId});
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

    }

    /**
     * 更新骑行感受
     *
     * @param db          db
     * @param feelings    feelings
     * @param dbRecordID  记录id
     * @return int
     */
    int updateRideFeelings(SQLiteDatabase db, String dbRecordID, String feelings) {
        int rows = -1;
        try {
            // There is no catch: an exception leaves the transaction unmarked, endTransaction
            // rolls it back, and the exception reaches the caller.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("ride_feelings", feelings);
            rows = db.update("riding_record", values, "id = ?", new String[]{dbRecordID});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rows;
    }

    /**
     * Updates total_second directly on the handle; failures propagate and the result is the rows
     * changed.
     */
    int updateTotalSecond(SQLiteDatabase db, long total_second, long recordId) {
        ContentValues values = new ContentValues();
        values.put("total_second", total_second);
        return db.update("riding_record", values, "id = ?",
                new String[]{recordId + ""});
    }

    /**
     * Same update routed through the content provider instead of the raw database.
     */
    int updateTotalSecondViaProvider(Context context, long total_second, long recordId) {
        ContentValues values = new ContentValues();
        values.put("total_second", total_second);
        return context.getContentResolver().update(WorkoutContentProvider.ridingRecordUri, values, "id = ?",
                new String[]{recordId + ""});
    }


    /**
     * True only when the table exists and holds at least one row; the existence check first keeps
     * a missing table from raising an error in the count query.
     */
    boolean tableHasData(SQLiteDatabase db, String tab) {
        if (!tableIsExist(db, tab)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "SELECT count (*) FROM " + tab + ";";
            cursor = db.rawQuery(sql, null);
            if (cursor == null) {
                return false;
            }
            cursor.moveToFirst();
            if (cursor.getInt(0) <= 0) {
                return false;
            }
        } finally {
            CursorCloser.close(cursor);
        }
        return true;
    }

    /**
     * 获取所有的记录，包括未结束的记录
     */
    List<DBRidingRecordBean> findRecords(SQLiteDatabase db, String userId) {
        // Unlike findRidingRecords, no in-progress record is excluded and an empty result gives an
        // empty list.
        List<DBRidingRecordBean> riding = new ArrayList<>();
        Cursor cursor = null;
        // An empty or null userId reads the records of all users.
        if (TextUtils.isEmpty(userId)) {
            String sql = "SELECT * FROM riding_record ;";
            cursor = db.rawQuery(sql, null);
        } else {
            String sql = "SELECT * FROM riding_record WHERE user_id = ?;";
            cursor = db.rawQuery(sql, new String[]{userId});
        }
        if (cursor == null) {
            return null;
        }
        try {
            while (cursor.moveToNext()) {
                DBRidingRecordBean record = new DBRidingRecordBean();
                readRecord(record, cursor);
                // Rows with distance 0 or less are skipped, as in every other record list query
                // here.
                if (record.distance > 0) {
                    riding.add(record);
                }
            }
        } finally {
            cursor.close();
        }
        return riding;
    }

    /**
     * 获取所有的记录简要记录
     *
     * @param db db
     * @param userId userId
     * @return List
     */
    List<DBRidingRecordBean> findRecordBriefs(SQLiteDatabase db, String userId) {
        List<DBRidingRecordBean> riding = new ArrayList<>();
        Cursor cursor = null;
        if (TextUtils.isEmpty(userId)) {
            // Same user rule as findRecords, but only the eight brief columns are fetched, which
            // keeps each row smaller.
            cursor = db.query("riding_record", getRecordColumns(), null, null, null, null, null);
        } else {
            cursor = db.query("riding_record", getRecordColumns(), "user_id = ?", new String[]{userId}, null, null, null);
        }
        if (cursor == null) {
            return riding;
        }
        try {
            while (cursor.moveToNext()) {
                DBRidingRecordBean record = new DBRidingRecordBean();
                readBriefRecord(cursor, record);
                if (record.distance > 0) {
                    riding.add(record);
                }
            }
        } finally {
            cursor.close();
        }
        return riding;
    }

    /**
     * Adds an INTEGER column defaulting to 0, so existing rows read 0 for it; SQLite raises an
     * error if the column already exists, which is why callers check first.
     */
    void addColumn(SQLiteDatabase db, String table, String column) {
        String sql = "alter table " + table + " add column " + column + " INTEGER DEFAULT 0";
        db.execSQL(sql);
    }

    List<String> getUserIds(SQLiteDatabase db) {
        // The first argument asks for DISTINCT, so each user id appears once.
        Cursor cursor = db.query(true, "riding_record", new String[]{"user_id"},
                null, null, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        // No rows gives null, not an empty list.
        if (cursor.getColumnCount() == 0 || cursor.getCount() == 0) {
            cursor.close();
            return null;
        }
        List<String> userList = new ArrayList<>();
        try {
            int columnIndex = cursor.getColumnIndex("user_id");
            while (cursor.moveToNext()) {
                String userId = cursor.getString(columnIndex);
                // The literal user id 00000 is left out of the list.
                if(!"00000".equals(userId)){
                    userList.add(userId);
                }
            }
        } finally {
            cursor.close();
        }
        return userList;
    }

    /**
     * True as soon as one row carries this server id; with no match the result is false.
     */
    boolean existsByServerId(SQLiteDatabase db, String serverId) {
        Cursor cursor = null;
        try {
            cursor = db.query("riding_record",
                    new String[]{"server_id"},
                    "server_id=?",
                    new String[]{serverId}, null, null, null);

            if (cursor.moveToNext()) {
                return true;
            }
            cursor.close();
        } finally {
            CursorCloser.close(cursor);
        }
        return false;
    }
}
