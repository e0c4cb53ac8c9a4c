/*
 * Migrates riding data from the lb_path_list family of tables into riding_record plus one gps_<id>
 * table per record, then drops the seven old tables. upgradeFrom15To16 creates riding_record,
 * reads rows whose pl_is_upload is '0' through readRecords, and passes them to migrateRecords, all
 * inside one transaction. For each record, migrateRecords inserts it with insertRecord, which also
 * creates the record's gps table. It then gathers the point series from the side tables by the old
 * path index and writes them with insertGpsPoints. Rows with any other upload value are not
 * copied, and their data goes away with the dropped tables.
 */
package com.melvivan.db.upgrade;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.map.LatLng;

import java.util.ArrayList;
import java.util.List;

import app.config.AppFlags;
import app.util3.JsonUtils;
import app.util3.Logger2;

/**
 * 数据库修改操作：将原数据库中未上传的骑行记录迁移到riding_record表及对应的gps表中
 */
public class DbUpgrade15To16 {
    private final Logger2 logger=new Logger2("DBHelper");

    /**
     * The single public entry point; the work and its transaction live in upgradeFrom15To16.
     */
    public void upgrade(SQLiteDatabase db){
        upgradeFrom15To16(db);
    }

    /**
     * Catches any Exception, not only SQLException. A parse failure during migration therefore
     * also ends the transaction unmarked and rolls back every step, including the creation of
     * riding_record and the drops.
     */
    private void upgradeFrom15To16(SQLiteDatabase db){
        Cursor pathCursor=null;
        try {
            // Everything from the table creation to the drops shares this transaction.
            // riding_record's id is an AUTOINCREMENT key, which insertRecord later reads back to
            // name each gps table.
            db.beginTransaction();
            //先创建riding_record表
            db.execSQL("CREATE TABLE IF NOT EXISTS [riding_record] (\n" +
                    "  [id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, \n" +
                    "  [distance] DOUBLE, \n" +
                    "  [speed_ava] FLOAT, \n" +
                    "  [speed_max] FLOAT, \n" +
                    "  [total_second] INT64 , \n" +
                    "  [riding_second] INT64 , \n" +
                    "  [start_time] INT64, \n" +
                    "  [max_altitude] DOUBLE, \n" +
                    "  [min_altitude] DOUBLE, \n" +
                    "  [calorie] FLOAT NOT NULL, \n" +
                    "  [upload] INTEGER, \n" +
                    "  [loc_type] INTEGER, \n" +
                    "  [elevation_up] FLOAT, \n" +
                    "  [elevation_down] FLOAT, \n" +
                    "  [avg_heart] INTEGER, \n" +
                    "  [max_heart] INTEGER, \n" +
                    "  [avg_circle] INTEGER, \n" +
                    "  [map_type] INTEGER, \n" +
                    "  [valid] INTEGER, \n" +
                    "  [name] TEXT, \n" +
                    "  [thumb_url] TEXT, \n" +
                    "  [user_id] TEXT NOT NULL REFERENCES 'lb_account_list'('al_user_id') ON DELETE CASCADE, \n" +
                    "  [server_id] INT64);");
            //查询未上传的骑行记录
            pathCursor=db.query("lb_path_list",null,"pl_is_upload = ?",new String[]{"0"},null,null,null);
            //数据迁移到riding_record表
            List<DBRidingRecordBean> records=readRecords(pathCursor);
            // Runs before the drops because it reads the point series from lb_path_latlon_list and
            // the five side tables.
            migrateRecords(db,records);
            //删除旧的表
            db.execSQL("DROP TABLE lb_path_list");
            // No drop uses IF EXISTS, so a missing table throws and rolls back the whole upgrade.
            db.execSQL("DROP TABLE lb_path_latlon_list");
            db.execSQL("DROP TABLE lb_distance_list");
            db.execSQL("DROP TABLE lb_speed_list");
            db.execSQL("DROP TABLE lb_altitude_list");
            db.execSQL("DROP TABLE lb_cadence_list");
            db.execSQL("DROP TABLE lb_heart_rate_list");
            db.setTransactionSuccessful();
            logger.log("DBUpdate15To16 更新数据库成功---==");
        } catch (Exception e) {
            e.printStackTrace();
            logger.log("DBUpdate15To16 更新数据库失败---" + e.getMessage());
        }finally {
            // readRecords already closes this cursor on its normal paths, and the isClosed check
            // skips a second close. The close here covers an exception thrown before readRecords
            // finished.
            if(pathCursor!=null&&!pathCursor.isClosed()){
                pathCursor.close();
            }
            db.endTransaction();
        }
    }


    /**
     * Processes records in list order. For each one, the old path index bean.id selects its rows
     * in the side tables, while the new riding_record id returned by insertRecord names the gps
     * table the points go into.
     */
    private void migrateRecords(SQLiteDatabase db,List<DBRidingRecordBean> records){
        if(records==null||records.size()<=0){
            return;
        }
        for(int i=0,count=records.size();i<count;i++){
            DBRidingRecordBean bean=records.get(i);
            //设置地图类型
            if(AppFlags.mapTypeFlag){
                bean.mapType= 1;
            }else{
                bean.mapType= 2;
            }
            //插入数据riding_record
            int id=insertRecord(bean,db);
            // Ordering by pll_index keeps the coordinate chunks in insertion order. The five
            // side-table queries below have no ORDER BY, so their chunks come back in whatever
            // order SQLite returns them.
            Cursor latLngCursor=db.rawQuery("SELECT * FROM lb_path_latlon_list WHERE pl_index = ? ORDER BY pll_index ASC",new String[]{""+bean.id});
            // readColumn skips null or empty values and closes the cursor before returning.
            List<String> latLngList=readColumn(latLngCursor,"pll_content");
            Cursor distanceCursor=db.rawQuery("SELECT * FROM lb_distance_list WHERE road_id = ?;",new String[]{""+bean.id});
            List<String> distanceList=readColumn(distanceCursor,"distance_data");
            Cursor speedCursor=db.rawQuery("SELECT * FROM lb_speed_list WHERE road_id = ?;",new String[]{""+bean.id});
            List<String> speedList=readColumn(speedCursor,"speed_data");
            Cursor altitudeCursor=db.rawQuery("SELECT * FROM lb_altitude_list WHERE road_id = ?;",new String[]{""+bean.id});
            List<String> altitudeList=readColumn(altitudeCursor,"altitude_data");
            Cursor cadenceCursor=db.rawQuery("SELECT * FROM lb_cadence_list WHERE road_id = ?;",new String[]{""+bean.id});
            List<String> cadenceList=readColumn(cadenceCursor,"cadence_data");
            Cursor heartCursor=db.rawQuery("SELECT * FROM lb_heart_rate_list WHERE road_id = ?;",new String[]{""+bean.id});
            List<String> heartList=readColumn(heartCursor,"heart_rate_data");

            // Each cadence row holds a JSON array of strings, and the arrays are concatenated into
            // one flat list: rows ["80","82"] and ["85"] give ["80","82","85"]. The list stays
            // null when there are no rows, which makes insertGpsPoints leave cadence unset.
            List<String> cadences=null;
            if(cadenceList!=null&&cadenceList.size()>0){
                cadences=new ArrayList<>();
                for(String cl:cadenceList){
                    List<String> cadenceItems=JsonUtils.fromJson(cl,
                            new TypeToken<List<String>>(){}.getType());
                    if(cadenceItems!=null&&cadenceItems.size()>0){
                        cadences.addAll(cadenceItems);
                    }
                }
            }

            // Heart-rate chunks are flattened the same way as cadence.
            List<String> heart=null;
            if(heartList!=null&&heartList.size()>0){
                heart=new ArrayList<>();
                for(String hl:heartList){
                    List<String> heartItems=JsonUtils.fromJson(hl,
                            new TypeToken<List<String>>(){}.getType());
                    if(heartItems!=null&&heartItems.size()>0){
                        heart.addAll(heartItems);
                    }
                }
            }

            // Each coordinate row is a JSON array of "lat,lon" strings. An item that splits into
            // exactly two parts becomes a LatLng, so "31.2,121.5" gives (31.2, 121.5), while an
            // item without a comma is skipped. A part that is not a number makes parseDouble
            // throw, which rolls back the upgrade.
            List<LatLng> latLngs=null;
            if (latLngList!=null&&latLngList.size()>0) {
                latLngs=new ArrayList<>();
                for (int j = 0,latSize=latLngList.size(); j < latSize; j++) {
                    List<String> latContent=JsonUtils.fromJson(latLngList.get(j),new TypeToken<List<String>>(){}.getType());
                    for(String item: latContent){
                        String[] units = item.split(",");
                        if (units.length == 2) {
                            latLngs.add(new LatLng(Double.parseDouble(units[0]), Double.parseDouble(units[1])));
                        }
                    }
                }
            }
            // Distance, altitude and speed chunks are flattened like cadence. Their positions must
            // line up with the coordinate list, because insertGpsPoints pairs them by index.
            List<String> distances=null;
            if(distanceList!=null&&distanceList.size()>0){
                distances=new ArrayList<>();
                for(String dl:distanceList){
                    List<String> distanceItems=JsonUtils.fromJson(dl,
                            new TypeToken<List<String>>(){}.getType());

                    if(distanceItems!=null&&distanceItems.size()>0){
                        distances.addAll(distanceItems);
                    }
                }
            }
            List<String> altitudes=null;
            if(altitudeList!=null&&altitudeList.size()>0){
                altitudes=new ArrayList<>();
                for(String al:altitudeList){
                    List<String> altitudeItems=JsonUtils.fromJson(al,
                            new TypeToken<List<String>>(){}.getType());

                    if(altitudeItems!=null&&altitudeItems.size()>0){
                        altitudes.addAll(altitudeItems);
                    }
                }
            }
            List<String> speeds=null;
            if(speedList!=null&&speedList.size()>0){
                speeds=new ArrayList<>();
                for(String sl:speedList){
                    List<String> speedItems=JsonUtils.fromJson(sl,
                            new TypeToken<List<String>>(){}.getType());

                    if(speedItems!=null&&speedItems.size()>0){
                        speeds.addAll(speedItems);
                    }
                }
            }
            //插入数据gps_id
            insertGpsPoints(db,""+id,cadences,heart,latLngs,distances,altitudes,speeds);
        }
    }


    /**
     * The table name is concatenated into the statement, and there is no IF NOT EXISTS, so a gps
     * table that already exists under that name throws. lat, lon, distance, speed, speed_ava and
     * riding_second are NOT NULL; heart, cadence and elevation may be null.
     */
    private void createGpsTable(String table,SQLiteDatabase db){
        logger.log("create gps table="+table);
        String createSQL = "CREATE TABLE " + table + " ( "
                + " [lat] DOUBLE NOT NULL,  "
                + " [distance] DOUBLE NOT NULL,  "
                + " [speed] FLOAT NOT NULL,  "
                + " [speed_ava] FLOAT NOT NULL,  "
                + " [riding_second] INT64 NOT NULL,  "
                + " [heart] INTEGER ,  "
                + " [cadence] INTEGER,  "
                + " [elevation] FLOAT,  "
                + " [lon] DOUBLE NOT NULL);";

        db.execSQL(createSQL);
    }

    /**
     * Returns an empty list for a null or empty cursor, and closes the cursor on every return
     * path, so the caller must not read it afterwards. Each row becomes one bean, in cursor order.
     */
    private List<DBRidingRecordBean> readRecords(Cursor pathCursor){
        List<DBRidingRecordBean> beans=new ArrayList<>();
        if(pathCursor==null||pathCursor.getCount()<=0){
            if(pathCursor!=null){
                pathCursor.close();
            }
            return beans;
        }

        int idIndex=pathCursor.getColumnIndex("pl_index");
        pathCursor.getColumnIndex("pl_path_status");
        int avgCircleIndex=pathCursor.getColumnIndex("pl_avg_circle");
        int avgSpeedIndex=pathCursor.getColumnIndex("pl_avg_speed");
        int distanceIndex=pathCursor.getColumnIndex("pl_distance");
        pathCursor.getColumnIndex("pl_end_pos");
        int uploadIndex=pathCursor.getColumnIndex("pl_is_upload");
        int maxSpeedIndex=pathCursor.getColumnIndex("pl_max_speed");
        int nameIndex=pathCursor.getColumnIndex("pl_name");
        int posTypeIndex=pathCursor.getColumnIndex("pl_pos_type");
        int serverIdIndex=pathCursor.getColumnIndex("pl_server_id");
        pathCursor.getColumnIndex("pl_start_pos");
        int startTimeIndex=pathCursor.getColumnIndex("pl_start_time");
        pathCursor.getColumnIndex("pl_thumb_url");
        int totalAltitudeDownIndex=pathCursor.getColumnIndex("pl_total_altitude_down");
        int totalAltitudeUpIndex=pathCursor.getColumnIndex("pl_total_altitude_up");
        int totalCalsIndex=pathCursor.getColumnIndex("pl_total_cals");
        int totalTimeIndex=pathCursor.getColumnIndex("pl_total_time");
        pathCursor.getColumnIndex("pl_web_thumb_url");
        pathCursor.getColumnIndex("pl_helmet_status");
        pathCursor.getColumnIndex("pl_jet_status");
        pathCursor.getColumnIndex("pl_cadence_status");
        int pauseTimeIndex=pathCursor.getColumnIndex("pl_pause_time");
        int pathInvalidIndex=pathCursor.getColumnIndex("pl_path_invalid");

        int avgHeartIndex=pathCursor.getColumnIndex("pl_avg_heart");
        int lowElevationIndex=pathCursor.getColumnIndex("pl_low_elevation");
        int topElevationIndex=pathCursor.getColumnIndex("pl_top_elevation");
        int maxHeartIndex=pathCursor.getColumnIndex("pl_max_heart");

        pathCursor.getColumnIndex("pl_path_race");
        pathCursor.getColumnIndex("pl_point_flag");

        while(pathCursor.moveToNext()){
            DBRidingRecordBean dbRecord=new DBRidingRecordBean();
            // pl_index and pl_server_id are read as strings and parsed. A value that is not an
            // integer throws NumberFormatException and rolls back the upgrade.
            dbRecord.id=Integer.valueOf(pathCursor.getString(idIndex));
            dbRecord.userId=pathCursor.getString(pathCursor.getColumnIndex("pl_user_id"));
            dbRecord.avgCircle=pathCursor.getInt(avgCircleIndex);
            dbRecord.speed_ava= (float) pathCursor.getDouble(avgSpeedIndex);
            dbRecord.distance=pathCursor.getDouble(distanceIndex);
            dbRecord.uploaded=pathCursor.getInt(uploadIndex);
            dbRecord.speed_max= (float) pathCursor.getDouble(maxSpeedIndex);
            dbRecord.name=pathCursor.getString(nameIndex);
            dbRecord.locType=pathCursor.getInt(posTypeIndex);
            dbRecord.server_id=Long.valueOf(pathCursor.getString(serverIdIndex));
            // The stored start time is scaled by 1000, so "1500000000" becomes 1500000000000.
            dbRecord.start_time=Long.parseLong(pathCursor.getString(startTimeIndex))*1000;
            dbRecord.elevation_down= (float) pathCursor.getDouble(totalAltitudeDownIndex);
            dbRecord.elevation_up= (float) pathCursor.getDouble(totalAltitudeUpIndex);
            dbRecord.calorie= (float) pathCursor.getDouble(totalCalsIndex);
            // total_second adds the pause to pl_total_time, and riding_second subtracts it again.
            // For example, a total of 3600 and a pause of 300 give total_second 3900 and
            // riding_second 3600. The sum is cast to int.
            dbRecord.total_second= (int) (pathCursor.getLong(totalTimeIndex)+pathCursor.getLong(pauseTimeIndex));
            // The pause is also parsed from its string form, so text that is not an integer, such
            // as "12.5", throws.
            int pauseTime=Integer.parseInt(pathCursor.getString(pauseTimeIndex));
            dbRecord.riding_second=dbRecord.total_second-pauseTime;
            dbRecord.valid=pathCursor.getInt(pathInvalidIndex);
            // Heart rates are read as floats and truncated, so 72.8 becomes 72.
            dbRecord.avgHeartRate=(int)pathCursor.getFloat(avgHeartIndex);
            dbRecord.min_altitude=pathCursor.getFloat(lowElevationIndex);
            dbRecord.max_altitude=pathCursor.getFloat(topElevationIndex);
            dbRecord.maxHeartRate=(int)pathCursor.getFloat(maxHeartIndex);
            beans.add(dbRecord);
        }
        if(pathCursor!=null){
            pathCursor.close();
        }
        return beans;
    }

    /**
     * Collects one column's non-empty strings in cursor order and closes the cursor on both return
     * paths. Returns an empty list when the cursor is null or has no rows.
     */
    private List<String> readColumn(Cursor cursor,String columnName){
        List<String> contents=new ArrayList<>();
        if(cursor==null||cursor.getCount()<=0){
            if(cursor!=null){
                cursor.close();
            }
            return contents;
        }
        int columnIndex=cursor.getColumnIndex(columnName);
        while(cursor.moveToNext()){
            String item=cursor.getString(columnIndex);
            if(!TextUtils.isEmpty(item)) {
                contents.add(item);
            }
        }
        if(cursor!=null){
            cursor.close();
        }
        return contents;
    }

    /**
     * Writes one row per coordinate into gps_<id>. Every other series is read at the same position
     * i, so a non-empty series shorter than the coordinate list throws IndexOutOfBoundsException
     * and rolls back the upgrade. A null or empty series, or a null entry, leaves that field as
     * DBGPSBean initialises it. speed_ava and riding_second are never set here.
     */
    private void insertGpsPoints(SQLiteDatabase db,String id, List<String> cadences,
                                 List<String> heart,List<LatLng> latLngList,
                                 List<String> distances,List<String> altitudes,
                                 List<String> speeds){

        if(latLngList!=null&&latLngList.size()>0) {
            int count=latLngList.size();
            // Matches the table name that insertRecord created for this id.
            String gpsTable="gps_" + id;
            for(int i=0;i<count;i++){
                LatLng latLng=latLngList.get(i);
                DBGPSBean gpsBean=new DBGPSBean();
                gpsBean.lat=latLng.latitude;
                gpsBean.lon=latLng.longitude;
                if(distances!=null&&distances.size()>0){
                    String distanceStr=distances.get(i);
                    logger.log(distanceStr);
                    if(distanceStr!=null) {
                        gpsBean.distance = Double.valueOf(distanceStr);
                    }
                }

                if(speeds!=null&&speeds.size()>0){
                    String speedStr=speeds.get(i);
                    if(speedStr!=null){
                        gpsBean.speed=Float.valueOf(speedStr);
                    }
                }
                if(altitudes!=null&&altitudes.size()>0){
                    String altitudeStr=altitudes.get(i);
                    if(altitudeStr!=null){
                        gpsBean.elevation=Float.valueOf(altitudeStr);
                    }
                }
                if(cadences!=null&&cadences.size()>0){
                    String cadenceStr=cadences.get(i);
                    if(cadenceStr!=null){
                        gpsBean.cadence=Integer.valueOf(cadenceStr);
                    }
                }
                if(heart!=null&&heart.size()>0){
                    String heartStr=heart.get(i);
                    if(heartStr!=null){
                        gpsBean.heart=Integer.valueOf(heartStr);
                    }
                }
                logger.log("添加数据 ggps ==" + gpsBean);
                // The result is 1 or -1 and is only logged; a point that fails does not stop the
                // loop.
                int insertResult=insertGpsPoint(gpsBean,gpsTable,db);
                logger.log("添加数据 i ==" + insertResult);
            }
        }

    }

    /**
     * last_insert_rowid() returns the rowid of the most recent successful insert on this
     * connection. Selecting it from riding_record yields that same value once per row, and the
     * first is taken; the method returns -1 when riding_record has no rows.
     */
    private int lastInsertId(SQLiteDatabase db){
        int id=-1;
        Cursor cursor=db.rawQuery("SELECT last_insert_rowid() from riding_record;",null);
        if(cursor.moveToFirst()){
            id=cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**插入骑行记录，并为最后插入的行id创建对应的gps表
     * @param record 骑行记录
     */
    synchronized int insertRecord(DBRidingRecordBean record,SQLiteDatabase db) {
        // All values except name are bound as strings built with "" +. The numeric column types
        // let SQLite store numeric text as numbers.
        try {
            db.execSQL("INSERT INTO riding_record"
                            + "(distance"
                            + ", speed_ava"
                            + ", speed_max"
                            + ", total_second"
                            + ", riding_second"
                            + ", start_time"
                            + ", max_altitude"
                            + ", min_altitude"
                            + ", loc_type"
                            + ", elevation_up"
                            + ", elevation_down"
                            + ", avg_heart"
                            + ", max_heart"
                            + ", avg_circle"
                            + ", map_type"
                            + ", upload"
                            + ", name"
                            + ", valid"
                            + ", server_id"
                            + ", thumb_url"
                            + ", user_id"
                            + ", calorie"
                            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{
                            "" + record.distance,
                            "" + record.speed_ava,
                            "" + record.speed_max,
                            "" + record.total_second,
                            "" + record.riding_second,
                            "" + record.start_time,
                            "" + record.max_altitude,
                            "" + record.min_altitude,
                            "" + record.locType,
                            "" + record.elevation_up,
                            "" + record.elevation_down,
                            "" + record.avgHeartRate,
                            "" + record.maxHeartRate,
                            "" + record.avgCircle,
                            "" + record.mapType,
                            "" + record.uploaded,
                            record.name,
                            "" + record.valid,
                            "" + record.server_id,
                            "" + record.thumb_url,
                            "" + record.userId,
                            "" + record.calorie
                    });
        } catch (Exception e) {
            // Insert errors are logged and swallowed here rather than passed to the caller's
            // catch.
            logger.log(e.getMessage()+"==="+e.getCause());
            e.printStackTrace();
        }
        // The id read back is riding_record's AUTOINCREMENT key, which also names the record's gps
        // table: id 7 gives gps_7.
        int id=lastInsertId(db);
        createGpsTable("gps_"+id,db);
        return id;
    }

    /**
     * Skips a point whose latitude or longitude is NaN and returns -1 for it. Otherwise it inserts
     * the point and returns 1, or -1 if the statement throws.
     */
    synchronized int insertGpsPoint(DBGPSBean gpsBean,String gpsTable,SQLiteDatabase db){
        if(Double.isNaN(gpsBean.lat)){
            logger.log("isNaN  lat");
            return -1;
        }

        if(Double.isNaN(gpsBean.lon)){
            logger.log("isNaN  lon");
            return -1;
        }

        try {
            // Values are formatted with Java's number-to-string conversion and placed straight
            // into the SQL text; a latitude of 31.2 is written as 31.2.
            String insertSQL="insert into "
                            + gpsTable
                            + "(lat, "
                            + "distance, "
                            + "speed, "
                            + "speed_ava, "
                            + "riding_second, "
                            + "heart, "
                            + "cadence, "
                            + "elevation, "
                            + "lon) "
                            + "values ("+gpsBean.lat+", " +gpsBean.distance+", " +gpsBean.speed
                            +", " +gpsBean.speed_ava+", " +gpsBean.riding_second+", " +gpsBean.heart
                            +", " +gpsBean.cadence+", " +gpsBean.elevation+", " +gpsBean.lon
                            +");";
            db.execSQL(insertSQL);
            return 1;
        }catch(Exception e){
            e.printStackTrace();
            logger.log(e.getMessage());
            return -1;
        }
    }
}
