/*
 * Keeps cached error reports in the error_collect table, with one column for each ErrorData field.
 * insertError writes all nine fields, loadErrors reads them back sorted by err_time descending,
 * and deleteError removes rows by err_time. That makes err_time act as the key, so two reports
 * sharing a time are deleted together. Null input returns -1 without touching the database.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvivan.entities.ErrorData;

import java.util.ArrayList;
import java.util.List;

import app.util3.CursorCloser;

class ErrorCollectDao {

    int deleteError(SQLiteDatabase db, ErrorData errorData) {
        if (errorData == null) {
            return -1;
        }

        // Returns the number of rows deleted, which counts every row carrying this err_time.
        return db.delete("error_collect", "err_time=?", new String[]{errorData.err_time});
    }

    List<ErrorData> loadErrors(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query("error_collect", null, null, null, null, null, "err_time DESC");

            // An empty table still yields an empty list here. Null comes back only when the cursor
            // is missing or has no columns.
            if (cursor == null || cursor.getColumnCount() <= 0) {
                return null;
            }

            List<ErrorData> datas = new ArrayList<>();

            while (cursor.moveToNext()) {
                ErrorData errorData = new ErrorData();
                // Flags each record as one loaded back from this table.
                errorData.isCache = true;
                errorData.err_code = cursor.getString(cursor
                        .getColumnIndex("err_code"));
                errorData.err_desc = cursor.getString(cursor
                        .getColumnIndex("err_desc"));
                errorData.app_data_sample = cursor.getString(cursor
                        .getColumnIndex("app_data_sample"));

                errorData.api_addr = cursor
                        .getString(cursor.getColumnIndex("api_addr"));
                errorData.api_params = cursor.getString(cursor
                        .getColumnIndex("api_params"));
                errorData.api_return = cursor.getString(cursor
                        .getColumnIndex("api_return"));
                errorData.err_time = cursor.getString(cursor
                        .getColumnIndex("err_time"));
                errorData.version = cursor.getString(cursor
                        .getColumnIndex("version"));
                errorData.lang = cursor.getString(cursor
                        .getColumnIndex("lang"));
                datas.add(errorData);
            }

            return datas;
        } finally {
            CursorCloser.closeQuietly(cursor);
        }
    }

    /**
     * Returns the new row id. It returns -1 for null input, and SQLiteDatabase.insert also returns
     * -1 when the insert fails.
     */
    long insertError(SQLiteDatabase db, ErrorData errorData) {
        if (errorData == null) {
            return -1;
        }

        ContentValues cv = new ContentValues();
        cv.put("err_code", errorData.err_code);
        cv.put("err_desc", errorData.err_desc);
        cv.put("app_data_sample", errorData.app_data_sample);
        cv.put("api_addr", errorData.api_addr);
        cv.put("api_params", errorData.api_params);
        cv.put("api_return", errorData.api_return);
        cv.put("err_time", errorData.err_time);
        cv.put("version", errorData.version);
        cv.put("lang", errorData.lang);
        return db.insert("error_collect", null, cv);
    }

}
