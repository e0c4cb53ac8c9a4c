/*
 * Adds a ride_feelings TEXT column to the riding_record table inside one transaction, and logs
 * either success or the SQL error message instead of rethrowing it.
 */
package com.melvivan.db.upgrade;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.util3.Logger2;

/**
 * 骑行记录表升级
 */
public class RidingRecordDbUpgrader {

    private final Logger2 log = new Logger2("DBHelper");

    public void upgradeDatabase(SQLiteDatabase db) {
        try {
            addRideFeelingsColumn(db);
            log.print("DBHelperupdateDatabase 升级数据库结束-------------");
        } catch (SQLException e) {
            e.printStackTrace();
            log.print("DBHelperupdateDatabase 升级数据库出错------" + ((e.getMessage() == null) ? "" : e.getMessage()));
        } finally {
            // Closes the transaction opened in addRideFeelingsColumn; if execSQL threw,
            // setTransactionSuccessful was never reached, so ending here rolls the alter back.
            db.endTransaction();
        }
    }

    /**
     * riding_record表增加一列ride_feelings
     */
    private void addRideFeelingsColumn(SQLiteDatabase db) {
        db.beginTransaction();
        String addRideRecordSql = "alter table riding_record add column 'ride_feelings' TEXT";
        db.execSQL(addRideRecordSql);
        db.setTransactionSuccessful();
    }

}
