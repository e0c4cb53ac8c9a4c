/*
 * Creates and migrates the app's SQLite schema, version 24, in the file livebike.db. A fresh
 * install goes through onCreate, which builds every table with its full current column set and
 * seeds the light-scheme table. An older file goes through onUpgrade, which replays each migration
 * step from the file's version onwards. SQLiteOpenHelper decides which of the two to call when the
 * database is first opened, and records the new version once the callback returns. tableExists
 * serves onUpgrade when it decides whether the work table still has to be created.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melvivan.db.upgrade.DbUpgrade13To14;
import com.melvivan.db.upgrade.DbUpgrade14To15;
import com.melvivan.db.upgrade.DbUpgrade15To16;
import com.melvivan.db.upgrade.RidingRecordDbUpgrader;

import app.config.AppFlags;

class RidingDatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DBHelper";
    /**
     * The null cursor factory selects the default cursors. Raising the version past 24 makes
     * SQLiteOpenHelper call onUpgrade on existing installs, so each increase needs a matching case
     * there.
     */
    RidingDatabaseHelper(Context context) {
        super(context, "livebike.db", null, 24);
    }

    /**
     * 判断表是否存在
     *
     * @param tableName 传入的表名
     * @return 是否存在
     */
    private boolean tableExists(SQLiteDatabase dbReader, String tableName) {
        // A null name cannot match any table, so false is returned without querying.
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master rows of type table with exactly that name. The name is bound as
            // a parameter after trimming, so " work " is looked up as "work".
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ?";
            cursor = dbReader.rawQuery(sql, new String[]{tableName.trim()});
            // count(*) always yields one row, holding 1 for an existing table and 0 otherwise.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Query errors are printed and the table is treated as absent.
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get label, gpx_url, activity_type and the other later columns directly,
        // so none of the ALTER TABLE steps in onUpgrade run for them. ON DELETE CASCADE on user_id
        // removes an account's records only while SQLite foreign key enforcement is turned on.
        String createRecord = "CREATE TABLE IF NOT EXISTS [riding_record] (\n" +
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
                "  [activity_type] INTEGER, \n" +
                "  [valid] INTEGER, \n" +
                "  [name] TEXT, \n" +
                "  [thumb_url] TEXT, \n" +
                "  [gpx_url] TEXT, \n" +
                "  [ride_feelings] TEXT, \n" +
                "  [label] TEXT, \n" +
                "  [user_id] TEXT NOT NULL REFERENCES 'lb_account_list'('al_user_id') ON DELETE CASCADE, \n" +
                "  [server_id] INT64" +
                ");";
        db.execSQL(createRecord);

        db.execSQL("CREATE TABLE IF NOT EXISTS lb_splite_post_list" +
                "(spl_pl_index TEXT NOT NULL REFERENCES 'lb_path_list'('pl_index') ON DELETE CASCADE, spl_content TEXT, spl_index INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL);");

        // al_user_id is the key the other tables reference. Height and weight have TEXT affinity,
        // so SQLite stores the int values passed by updateAccountHeight and updateAccountWeight as
        // text.
        db.execSQL("CREATE TABLE IF NOT EXISTS lb_account_list(al_user_id TEXT PRIMARY KEY NOT NULL ," +
                "al_user_account TEXT NOT NULL ," +

                "al_user_pwd TEXT ," +
                "al_login_type INTEGER ," +
                "al_head_url TEXT ," +

                "al_user_nick TEXT ," +
                "al_sport_level INTEGER ," +
                "al_user_birth TEXT ," +

                "al_user_height TEXT ," +

                "al_user_weight TEXT ," +
                "al_user_cover_url TEXT ," +
                "al_user_times INTEGER ," +
                "al_user_wishplace TEXT ," +
                "al_user_sex INTEGER" +
                ");");

        // Each contact belongs to one account through el_user_id. el_email is already present
        // here, while older files gain it in the version 21 step.
        db.execSQL("CREATE TABLE IF NOT EXISTS lb_emergency_list(el_user_id TEXT NOT NULL REFERENCES 'lb_account_list'('al_user_id') ON DELETE CASCADE," +
                "el_phone_num TEXT NOT NULL ," +
                "el_email TEXT ,el_contact_name TEXT NOT NULL ," +
                "el_contact_zone TEXT NOT NULL ," +
                "el_index INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
                ");");

        // Device rows reference the owning account but, unlike records and contacts, without ON
        // DELETE CASCADE.
        db.execSQL("create table if not exists lb_device_list (al_index INTEGER PRIMARY KEY AUTOINCREMENT , dl_device_id TEXT , dl_user_id TEXT NOT NULL REFERENCES 'lb_account_list'('al_user_id'),dl_device_name TEXT,dl_device_company TEXT,dl_device_type INTEGER); ");


        // 光效方案表
        db.execSQL("create table if not exists lb_light_project (lp_index TEXT NOT NULL , lp_name TEXT NOT NULL , lp_content TEXT NOT NULL); ");
        // 本地音乐,添加data_url必须唯一
        db.execSQL("create table if not exists lb_music_list(title TEXT ,album TEXT ,duration INTEGER NOT NULL ,artist TEXT ,displayName TEXT ,data_url TEXT NOT NULL UNIQUE ,album_id TEXT NOT NULL ,music_id TEXT PRIMARY KEY NOT NULL);");
        //音乐文件夹
        db.execSQL("create table if not exists music_folder_list(folder_id TEXT PRIMARY KEY NOT NULL,folder_title TEXT NOT NULL UNIQUE);");
        //添加音乐到歌单表
        db.execSQL("create table if not exists MUSIC_PLAY_LIST(music_id TEXT NOT NULL,folder_id TEXT REFERENCES 'music_folder_list'('folder_id') ON DELETE CASCADE);");
        // record working status
        db.execSQL("CREATE TABLE IF NOT EXISTS work (_ID INTEGER PRIMARY KEY AUTOINCREMENT, workState INTEGER, unFinishedSessionID INTEGER);");
        // save device address
        db.execSQL("CREATE TABLE IF NOT EXISTS device_address (_ID INTEGER PRIMARY KEY AUTOINCREMENT, mac_address TEXT, spp_address TEXT);");
        // add error_collect table to save error situation
        db.execSQL("CREATE TABLE IF NOT EXISTS error_collect (_ID INTEGER PRIMARY KEY AUTOINCREMENT, err_code TEXT, err_desc TEXT, app_data_sample TEXT, api_addr TEXT, api_params TEXT, api_return TEXT, err_time TEXT, version TEXT, lang TEXT);");


        // Seeds nine light schemes with indexes 1 to 5 and 101 to 104, each named after its index.
        // lp_content keeps its bracketed, comma-separated list of hex strings verbatim. lp_index
        // has no unique constraint, so repeating these inserts would duplicate rows; onCreate runs
        // them once per new database.
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"1\",\"1\",\"[55AA12130101030803080001003FFFFF0000FF0000FF000002,55AA13110104024001F60013FFFF0000FF0000FF000002]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"2\",\"2\",\"[55AA12130101002800F80200003FFFFF0000FF0000FF000002,55AA130B0103024001F60014FFFF000002]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"3\",\"3\",\"[55AA130B010200001F1F01F0FE00FF6E02,55AA12130101002800F802000000FEFF000000FFAAFF00AA02]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"4\",\"4\",\"[55AA12130101002800F802000000FEFF000000FFAAFF00AA02]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"5\",\"5\",\"[55AA130B010200001F1F01F0FE00FF6E02]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"101\",\"101\",\"[55AA121301050264026402E8007FFFFF0000FF0000FF000002]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"102\",\"102\",\"[55AA121301050001000104E8007FFFFF0000FF0000FF000002]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"103\",\"103\",\"[55AA100201081002]\");");
        db.execSQL("insert into lb_light_project (lp_index,lp_name,lp_content) values(\"104\",\"104\",\"[55AA130B0103023F01F401F4FEFF000002,55AA820601090AFF00001F02]\");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cases have no break before 23, so execution starts at the file's version and falls
        // through every later step. A version 20 file runs the 20, 21, 22 and 23 steps in that
        // order. A version below 13 matches no case and gets no migration. SQLiteOpenHelper runs
        // this inside one transaction, so a step that throws rolls back all of them and leaves the
        // stored version unchanged.
        switch (oldVersion){
            case 13:
				DbUpgrade13To14 dbUpgrade13To14=new DbUpgrade13To14();
				dbUpgrade13To14.upgrade(db);
            case 14:
				// When AppFlags.isViRide is set, the 14-to-15 step is skipped, but the
				// fall-through still continues into case 15.
				if(!AppFlags.isViRide){
					DbUpgrade14To15 dbUpgrade14To15=new DbUpgrade14To15();
					dbUpgrade14To15.upgrade(db);
				}
            case 15:
				DbUpgrade15To16 dbUpgrade15To16=new DbUpgrade15To16();
				dbUpgrade15To16.upgrade(db);
            case 16:
				RidingRecordDbUpgrader recordDbUpgrader=new RidingRecordDbUpgrader();
				recordDbUpgrader.upgradeDatabase(db);
            case 17:
                // IF NOT EXISTS lets this run on files that already have the tables. The
                // definitions match onCreate, so upgraded and fresh files end up with the same
                // columns.
                String createTable = "CREATE TABLE IF NOT EXISTS work (_ID INTEGER PRIMARY KEY AUTOINCREMENT, workState INTEGER, unFinishedSessionID INTEGER);";
                db.execSQL(createTable);
                String createTableTwo = "CREATE TABLE IF NOT EXISTS device_address (_ID INTEGER PRIMARY KEY AUTOINCREMENT, mac_address TEXT, spp_address TEXT);";
                db.execSQL(createTableTwo);
            case 18:
                String errorTable = "CREATE TABLE IF NOT EXISTS error_collect (_ID INTEGER PRIMARY KEY AUTOINCREMENT, err_code TEXT, err_desc TEXT, app_data_sample TEXT, api_addr TEXT, api_params TEXT, api_return TEXT, err_time TEXT, version TEXT, lang TEXT);";
                db.execSQL(errorTable);
            case 19:
                // SQLite's ALTER TABLE ADD COLUMN has no IF NOT EXISTS form, so this and the later
                // column steps raise an error if the column is already there. They rely on the
                // version number so that each runs once.
                final String addRecordNameSql = "ALTER TABLE riding_record ADD COLUMN 'label' TEXT;";
                db.execSQL(addRecordNameSql);
            case 20:
                // When the work table is already present, only a log line is written.
                if (!tableExists(db, "work")) {
                    String createTableTemp = "CREATE TABLE IF NOT EXISTS work (_ID INTEGER PRIMARY KEY AUTOINCREMENT, workState INTEGER, unFinishedSessionID INTEGER);";
                    db.execSQL(createTableTemp);
                } else {
                    Log.i(TAG, "DBHelper update WORK_TABLE exist");
                }
            case 21:
                String addEmailSQl = "ALTER TABLE lb_emergency_list ADD COLUMN 'el_email' TEXT;";
                db.execSQL(addEmailSQl);
            case 22:
                String addGpxUrlSql = "ALTER TABLE riding_record ADD COLUMN 'gpx_url' TEXT;";
                db.execSQL(addGpxUrlSql);
            case 23:
                // DEFAULT 0 fills activity_type for every existing row, so older records read as
                // type 0.
                final String addRecordActivityTypSql = "ALTER TABLE riding_record ADD COLUMN 'activity_type' INTEGER DEFAULT 0;";
                db.execSQL(addRecordActivityTypSql);
                // The only break: the switch ends after the newest step, version 23 to 24.
                break;


        }
    }
}
