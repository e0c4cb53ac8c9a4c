/*
 * Moves the schema from version 13 to 14 inside one transaction. It adds two columns to
 * lb_path_list and rebuilds lb_path_latlon_list through a temporary table. It drops the group,
 * session and device tables, and drops and recreates the three music tables empty. An SQLException
 * at any step is logged, and every change is rolled back.
 */
package com.melvivan.db.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util3.Logger2;

/**
 * 数据库从版本13升级到14
 */
public class DbUpgrade13To14 {
    private Logger2 logger=new Logger2("DBHelper");
    /**
     * Schema for the rebuilt table. pll_index is a fresh AUTOINCREMENT key, so copied rows get new
     * numbers rather than their old ones. pl_index must match an lb_path_list row through the
     * cascading foreign key.
     */
    String createLatLonTableSql = "CREATE TABLE IF NOT EXISTS lb_path_latlon_list("
            + "pl_index TEXT NOT NULL REFERENCES 'lb_path_list'('pl_index') ON DELETE CASCADE, "
            + "pll_content TEXT, "
            + "pll_index INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL );";
    /**
     * Synchronized on this instance. Nothing is committed unless setTransactionSuccessful is
     * reached, so a failing statement leaves the version-13 schema as it was.
     */
    public synchronized void upgrade(SQLiteDatabase database){
        try {
            logger.log("updateDatabase 升级数据库13到14开始----------");
            database.beginTransaction();

            String pathSql = "alter table lb_path_list add column 'pl_path_race' TEXT";
            database.execSQL(pathSql);
            // Existing rows read 1 for pl_point_flag because of the default. Adding a column that
            // already exists throws SQLException and rolls back the upgrade, so this must run once
            // per database.
            String pointFlagSql = "alter table lb_path_list add column 'pl_point_flag' INTEGER DEFAULT 1";
            database.execSQL(pointFlagSql);
            //update lb_path_list table over

            String alterTableSql = "ALTER TABLE lb_path_latlon_list RENAME TO lb_path_latlon_list_temp";
            // The rename comes first because the create below uses IF NOT EXISTS and would do
            // nothing while the old table still held this name.
            database.execSQL(alterTableSql);
            //将数据表改名，用于修改表结构后保存原数据的表
            database.execSQL(createLatLonTableSql);
            //创建新的表
            String insertSql = "INSERT INTO lb_path_latlon_list("
                    + "pl_index, pll_content) SELECT " +
                    "lb_path_latlon_list_temp.pl_index"
                    + ", lb_path_latlon_list_temp.pll_content"
                    + " FROM lb_path_latlon_list_temp";
            database.execSQL(insertSql);
            //将临时表的数据导入新表
            String dropTableSql = "DROP TABLE lb_path_latlon_list_temp";
            // The temporary table is dropped only after its pl_index and pll_content values have
            // been copied into the new table.
            database.execSQL(dropTableSql);
            //删除原来的数据表

            String dropGroupMessageTab="DROP TABLE IF EXISTS lb_group_chat_record_list";
            // IF EXISTS lets these drops succeed on databases where a table was never created.
            database.execSQL(dropGroupMessageTab);

            String dropGroupTab="DROP TABLE IF EXISTS lb_group_list";
            database.execSQL(dropGroupTab);

            String dropGroupItemTab="DROP TABLE IF EXISTS lb_group_member_list";
            database.execSQL(dropGroupItemTab);

            String dropDeviceTab="DROP TABLE IF EXISTS lb_magic_wheel";
            database.execSQL(dropDeviceTab);

            String dropSessionTab="DROP TABLE IF EXISTS lb_session_list";
            database.execSQL(dropSessionTab);

            // The music tables are dropped and recreated below, so their existing rows are
            // discarded rather than migrated.
            String deleteMusicTable="DROP TABLE IF EXISTS lb_music_list";
            database.execSQL(deleteMusicTable);

            String deleteFolderTable="DROP TABLE IF EXISTS music_folder_list";
            database.execSQL(deleteFolderTable);

            String deleteMusicPlayTable="DROP TABLE IF EXISTS MUSIC_PLAY_LIST";
            database.execSQL(deleteMusicPlayTable);
            //create music table
            String createMusicTable="create table if not exists lb_music_list"+
                    "(title TEXT ,"
                    +"album TEXT ,"
                    +"duration INTEGER NOT NULL ,"
                    +"artist TEXT ,"
                    +"displayName TEXT ,"
                    +"data_url TEXT NOT NULL UNIQUE ,"
                    +"album_id TEXT NOT NULL ,"
                    +"music_id TEXT PRIMARY KEY NOT NULL);";
            database.execSQL(createMusicTable);

            //create music folder table
            String createFolderTable="create table if not exists music_folder_list"+
                    "(folder_id TEXT PRIMARY KEY NOT NULL,"
                    +"folder_title TEXT NOT NULL UNIQUE);";
            database.execSQL(createFolderTable);

            //create music play table
            String createPlayListTable="create table if not exists MUSIC_PLAY_LIST"+
                    "(music_id TEXT NOT NULL,"
                    +"folder_id TEXT REFERENCES 'music_folder_list'('folder_id') ON DELETE CASCADE);";
            // Created after music_folder_list because folder_id references it.
            database.execSQL(createPlayListTable);
            //updateDatabase 14 over

            database.setTransactionSuccessful();
            logger.log("updateDatabase 升级数据库结束-------------");
        }catch (SQLException e){
            e.printStackTrace();
            logger.log("updateDatabase 升级数据库失败-------------"+(e.getMessage()==null?"":e.getMessage()));
        }finally {
            // Commits if setTransactionSuccessful ran, otherwise rolls back. It also runs when an
            // exception other than SQLException escapes.
            database.endTransaction();
        }
    }
}
