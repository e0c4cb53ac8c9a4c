/*
 * Reads and writes device records in an SQLite database passed in by the caller. It covers three
 * tables: lb_device_list, keyed by device id plus user id; device_address, which pairs a MAC
 * address with an SPP address; and lb_light_project, which is only read. Writes report status
 * codes instead of throwing, and addDevice either inserts a new row or falls back to
 * updateDeviceName. The list queries return null rather than an empty list when nothing matches,
 * and they close their cursor in a finally block. Only the device_address methods are synchronized
 * on the instance.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melvivan.entities.DeviceBean;
import com.melvivan.entities.LightBean;
import com.melvivan.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

import app.util3.CursorCloser;
import app.util3.Logger2;

class DeviceDao {

    private Logger2 logger = new Logger2("DBDeviceImpl");

    /**
     * True when at least one row matches both the device id and the user id. The finally block
     * closes the cursor on every return path, and a null cursor falls through to false.
     */
    private boolean existsDevice(SQLiteDatabase db, String deviceId, String userId) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM lb_device_list WHERE dl_device_id = ? AND dl_user_id = ?;", new String[]{deviceId, userId});

            if (c != null) {
                // A cursor with no columns is treated as no match before its row count is read.
                if (c.getColumnCount() == 0) {
                    return false;
                }

                return c.getCount() != 0;
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Upsert keyed on the device's MAC and user id. It returns 1 after a successful insert and 0
     * if the insert throws SQLException. For an existing row it returns updateDeviceName's result,
     * which is 1 or -1. For example, adding MAC "A" for user "u" twice inserts once, and the
     * second call only rewrites the name.
     */
    int addDevice(SQLiteDatabase db, DeviceBean device) {
        if (!existsDevice(db, device.getMac(), device.getUserId())) {
            logger.info("addDevice------------" + device.toString());

            // The insert commits only if setTransactionSuccessful runs before endTransaction. When
            // the insert throws, that step is skipped and endTransaction rolls the work back.
            db.beginTransaction();
            try {
                db.execSQL("insert into lb_device_list" +
                        "(" +
                        "dl_device_id, " +
                        "dl_user_id, " +
                        "dl_device_name, " +
                        "dl_device_company, " +
                        "dl_device_type" +
                        ") " +
                        "VALUES " +
                        "(?, ?, ?, ?, ?);",
                        new Object[]{device.getMac(), device.getUserId(), device.getName(), device.getCompany(), device.getType()});
                db.setTransactionSuccessful();
            } catch (SQLException e) {
                e.printStackTrace();
                // The finally block still runs after this return, so the transaction is always
                // ended.
                return 0;
            } finally {
                db.endTransaction();
            }
        } else {
            logger.info("addDevice-----------updateDeviceName-" + device.toString());
            return updateDeviceName(db, device);
        }

        return 1;
    }

    /**
     * Returns -1 for a null model or an empty MAC or SPP address, and -2 when the MAC is already
     * stored. Otherwise it returns SQLiteDatabase.insert's row id, which is itself -1 if the
     * insert fails. Because the method is synchronized with the other address methods on this
     * instance, the check and the insert cannot interleave with another call to them.
     */
    synchronized long addDeviceAddress(SQLiteDatabase db, DeviceModel deviceModel) {
        if (deviceModel == null || TextUtils.isEmpty(deviceModel.sppMacAddress)
                || TextUtils.isEmpty(deviceModel.macAddress)) {
            return -1;
        }

        // hasDeviceAddress locks the same monitor, and Java locks are reentrant, so this nested
        // call does not block.
        if (hasDeviceAddress(db, deviceModel.macAddress)) {
            return -2;
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put("mac_address", deviceModel.macAddress);
        contentValues.put("spp_address", deviceModel.sppMacAddress);
        return db.insert("device_address", null, contentValues);
    }

    /**
     * Works in two modes. With a null or empty type it deletes the one row for this MAC and user.
     * With a type set, it deletes every row of that type, whatever the user or MAC. Returns 1 on
     * commit and -1 if the statement throws.
     */
    int deleteDevice(SQLiteDatabase db, DeviceBean device) {
        logger.debug("del :" + device);
        db.beginTransaction();
        try {
            if (TextUtils.isEmpty(device.getType())) {
                db.execSQL("DELETE FROM lb_device_list where dl_device_id = ? and dl_user_id = ?;", new String[]{device.getMac(), device.getUserId()});
            } else {
                db.execSQL("DELETE FROM lb_device_list where dl_device_type = ?;", new String[]{device.getType()});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }

        return 1;
    }

    /**
     * True only when some row's mac_address equals the given address exactly. The cursor is closed
     * on every path.
     */
    synchronized boolean hasDeviceAddress(SQLiteDatabase db, String address) {
        Cursor cursor = null;
        try {
            cursor = db.query("device_address", null, "mac_address = ?", new String[]{address},
                    null, null, null);

            if (cursor == null || cursor.getCount() <= 0 || cursor.getColumnCount() <= 0) {
                return false;
            }

            return true;
        } finally {
            CursorCloser.closeQuietly(cursor);
        }
    }

    /**
     * Returns every stored MAC/SPP pair in cursor order, or null when the table is empty or the
     * cursor is missing.
     */
    synchronized List<DeviceModel> queryDeviceAddresses(SQLiteDatabase db) {
        Cursor cursor = null;

        try {
            cursor = db.query("device_address", null, null, null, null, null, null);

            if (cursor == null) {
                return null;
            }

            if (cursor.getColumnCount() <= 0 || cursor.getCount() <= 0) {
                return null;
            }

            List<DeviceModel> deviceModels = new ArrayList<>();

            // The cursor starts before the first row, so each moveToNext call visits every row
            // exactly once.
            while (cursor.moveToNext()) {
                DeviceModel model = new DeviceModel();

                model.macAddress = cursor.getString(cursor.getColumnIndex("mac_address"));
                model.sppMacAddress = cursor.getString(cursor.getColumnIndex("spp_address"));

                deviceModels.add(model);
            }

            return deviceModels;
        } finally {
            CursorCloser.closeQuietly(cursor);
        }
    }

    /**
     * The cursor is opened outside the try block, and a null cursor returns before it. Once
     * inside, both no rows and any exception while reading give null.
     */
    List<DeviceBean> queryDevices(SQLiteDatabase db, String userId) {
        Cursor c = null;

        c = db.rawQuery("SELECT * FROM lb_device_list WHERE dl_user_id = ?;", new String[]{userId});

        if (c == null) {
            return null;
        }

        try {
            if (c.getColumnCount() == 0 || c.getCount() == 0) {
                return null;
            }

            List<DeviceBean> devices = new ArrayList<>();

            DeviceBean bean;

            // Column indexes are looked up once, before the loop, rather than once per row.
            int id_index = c.getColumnIndex("dl_device_id");
            int name_index = c.getColumnIndex("dl_device_name");
            int company_index = c.getColumnIndex("dl_device_company");
            int type_index = c.getColumnIndex("dl_device_type");

            while (c.moveToNext()) {
                bean = new DeviceBean();
                // The user id comes from the parameter rather than a column, since every row
                // already matched it.
                bean.setUserId(userId);
                bean.setMac(c.getString(id_index));
                // The type column is read as an integer and turned back into text, so a stored 3
                // becomes "3".
                bean.setType(String.valueOf(c.getInt(type_index)));
                bean.setName(c.getString(name_index));
                bean.setCompany(c.getString(company_index));
                devices.add(bean);
            }

            return devices;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CursorCloser.closeQuietly(c);
        }

    }

    /**
     * Reads every light project row with the same conventions as queryDevices: null for no rows,
     * no cursor or any read exception.
     */
    List<LightBean> queryLights(SQLiteDatabase db) {
        Cursor c = null;

        c = db.rawQuery("SELECT * FROM lb_light_project;", null);

        if (c == null) {
            return null;
        }

        try {
            if (c.getColumnCount() == 0 || c.getCount() == 0) {
                return null;
            }

            List<LightBean> lights = new ArrayList<>();

            LightBean bean;

            int index_index = c.getColumnIndex("lp_index");
            int name_index = c.getColumnIndex("lp_name");
            int content_index = c.getColumnIndex("lp_content");

            while (c.moveToNext()) {
                bean = new LightBean();
                bean.setIndex(c.getString(index_index));
                bean.setName(c.getString(name_index));
                bean.setContent(c.getString(content_index));
                lights.add(bean);
            }

            return lights;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            CursorCloser.closeQuietly(c);
        }
    }

    /**
     * Matches rows by type and user, not by device id, and overwrites the name, id and company on
     * every matching row. It returns 1 even when no row matched, and -1 only if the update throws.
     */
    int updateDevice(SQLiteDatabase db, DeviceBean device) {
        db.beginTransaction();
        try {
            logger.info("update------" + device);

            ContentValues contentValues = new ContentValues();

            contentValues.put("dl_device_name", device.getName());
            contentValues.put("dl_device_id", device.getMac());
            contentValues.put("dl_device_company", device.getCompany());

            db.update("lb_device_list", contentValues, "dl_device_type = ? AND dl_user_id = ?", new String[]{device.getType(), device.getUserId()});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }

        return 1;
    }

    /**
     * Renames the id on every row with oldId, across all users, without a transaction. It returns
     * the number of rows changed, which is 0 when oldId is absent.
     */
    int updateDeviceId(SQLiteDatabase db, String newId, String oldId) {
        ContentValues cv = new ContentValues();
        cv.put("dl_device_id", newId);
        return db.update("lb_device_list", cv, "dl_device_id = ?", new String[]{oldId});
    }

    /**
     * Changes only the name of the row for this MAC and user. It returns 1 whether or not a row
     * matched, and -1 if the statement throws.
     */
    int updateDeviceName(SQLiteDatabase db, DeviceBean device) {
        db.beginTransaction();
        try {
            logger.info("update------" + device);

            db.execSQL("UPDATE lb_device_list SET dl_device_name = ?"
                            + "WHERE "
                            + "dl_device_id = ? AND dl_user_id = ?;",
                    new Object[]{device.getName(), device.getMac(), device.getUserId()});

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }

        return 1;
    }
}
