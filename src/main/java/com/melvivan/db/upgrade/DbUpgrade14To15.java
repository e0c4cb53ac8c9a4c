/*
 * Replaces the contents of lb_light_project with a fixed set of nine rows. upgrade drops the
 * table, opens a transaction and calls createLightProjects. That method recreates the table,
 * inserts the rows and marks the transaction successful itself, so the commit happens when
 * upgrade's finally ends the transaction. A failure after the drop rolls back the recreated table
 * and its rows, while the drop stays applied; a failure of the drop itself skips everything else.
 */
package com.melvivan.db.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util3.Logger2;

/**
 * 数据库从版本14升级到15：删除lb_light_project表并重新创建、写入初始数据
 */
public class DbUpgrade14To15 {
    private final Logger2 logger=new Logger2("DBHelper");

    /**
     * The transaction is begun after the drop and ended in the finally here, so the
     * drop runs outside it.
     */
    public void upgrade(SQLiteDatabase database){
        // Records whether beginTransaction ran, so the finally block calls endTransaction only on
        // an open transaction. It stays false when the drop throws.
        boolean begun = false;
        try {
            logger.log("DBHelperupdateDatabase 升级数据库14到15开始----------");
            // There is no IF EXISTS, so on a database lacking this table this throws SQLException
            // and the table is not recreated.
            database.execSQL("drop table lb_light_project");
            database.beginTransaction();
            begun = true;
            createLightProjects(database);
            logger.log("DBHelperupdateDatabase 升级数据库结束-------------");
        }catch (SQLException e){
            e.printStackTrace();
            logger.log("DBHelperupdateDatabase 升级数据库出错------"+(e.getMessage()==null?"":e.getMessage()));
        }finally {
            if (begun) {
                database.endTransaction();
            }
        }

    }

    /**
     * Must run inside a transaction the caller has begun, because it ends by calling
     * setTransactionSuccessful. Ending the transaction is left to the caller.
     */
    private void createLightProjects(SQLiteDatabase database){
        // The table has no key or unique constraint, so running these inserts twice would store
        // duplicate rows. The drop in upgrade makes each run start without the table.
        String litProjectTable = "create table if not exists lb_light_project (" +
                "lp_index TEXT NOT NULL , " +
                "lp_name TEXT NOT NULL , " +
                "lp_content TEXT NOT NULL); ";

        StringBuilder proBuilder;
        database.execSQL(litProjectTable);

        proBuilder = new StringBuilder();
        // Values are written in double quotes. SQLite treats a double-quoted token that names no
        // column as a string literal, so each value is stored as text.
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"1\"");
        proBuilder.append(",");
        // In every row inserted here, lp_name repeats the lp_index string.
        proBuilder.append("\"1\"");
        proBuilder.append(",");
        // The content is one TEXT value: a square-bracketed, comma-separated list of hex strings,
        // stored exactly as written.
        proBuilder.append("\"[55AA12130101030803080001003FFFFF0000FF0000FF000002" +
                ",55AA13110104024001F60013FFFF0000FF0000FF000002]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"2\"");
        proBuilder.append(",");
        proBuilder.append("\"2\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA12130101002800F80200003FFFFF0000FF0000FF000002" +
                ",55AA130B0103024001F60014FFFF000002]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"3\"");
        proBuilder.append(",");
        proBuilder.append("\"3\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA130B010200001F1F01F0FE00FF6E02" +
                ",55AA12130101002800F802000000FEFF000000FFAAFF00AA02]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"4\"");
        proBuilder.append(",");
        proBuilder.append("\"4\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA12130101002800F802000000FEFF000000FFAAFF00AA02]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"5\"");
        proBuilder.append(",");
        proBuilder.append("\"5\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA130B010200001F1F01F0FE00FF6E02]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        // Rows in this second group use indexes 101 to 104 instead of continuing after 5.
        proBuilder.append("\"101\"");
        proBuilder.append(",");
        proBuilder.append("\"101\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA121301050264026402E8007FFFFF0000FF0000FF000002]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"102\"");
        proBuilder.append(",");
        proBuilder.append("\"102\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA121301050001000104E8007FFFFF0000FF0000FF000002]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"103\"");
        proBuilder.append(",");
        proBuilder.append("\"103\"");
        proBuilder.append(",");
        // An entry may hold a single hex string inside the brackets.
        proBuilder.append("\"[55AA100201081002]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());

        proBuilder = new StringBuilder();
        proBuilder.append("insert into lb_light_project (lp_index,lp_name,lp_content) values(");
        proBuilder.append("\"104\"");
        proBuilder.append(",");
        proBuilder.append("\"104\"");
        proBuilder.append(",");
        proBuilder.append("\"[55AA130B0103023F01F401F4FEFF000002,55AA820601090AFF00001F02]\"");
        proBuilder.append(");");
        database.execSQL(proBuilder.toString());
        // This only marks success; nothing is committed until upgrade's finally calls
        // endTransaction.
        database.setTransactionSuccessful();
    }
}
