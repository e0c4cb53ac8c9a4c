package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.melvivan.entities.EmergencyBean;
import com.melvivan.entities.UserBean;

import java.util.ArrayList;
import java.util.List;

import app.util3.CursorCloser;
import app.util3.Logger2;

class UserDbImpl {

    private Logger2 log = new Logger2("DBUserImpl");

    /**
     * Upsert keyed on al_user_id. When the row already exists it delegates to updateUser, which
     * leaves al_user_pwd and al_login_type untouched, so those two values are written only on the
     * first save. Returns 1 on success and -1 if any exception is thrown.
     */
    int saveUser(SQLiteDatabase db, UserBean user) {
        if (userExists(db, user.getUserId())) {
            return updateUser(db, user);
        }

        try {
            db.beginTransaction();
            // The fourteen values are bound in the same order as the column list, so gender lands
            // in al_user_sex and nickname in al_user_nick.
            db.execSQL("insert into lb_account_list(al_user_id,al_user_account,al_user_pwd,al_login_type,al_head_url,al_user_nick,al_sport_level,al_user_birth,al_user_height,al_user_weight,al_user_cover_url,al_user_times,al_user_wishplace,al_user_sex) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                    new Object[]{user.userId, user.account, user.pwd, user.loginType, user.headUrl, user.nickname, user.sportLevel, user.birth, user.height, user.weight, user.coverUrl, user.times, user.wishPlace, user.gender}
            );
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
     * A contact is identified by the triple of user id, phone and zone. If getEmergency finds a
     * row with that triple, the call becomes updateEmergency. The lookup runs before this method's
     * own transaction starts. Returns 1 on success and 0 on SQLException.
     */
    int insertEmergency(SQLiteDatabase db, EmergencyBean emergencyContact) {

        if (getEmergency(db, emergencyContact) != null) {
            return updateEmergency(db, emergencyContact);
        }

        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO lb_emergency_list (el_user_id, el_contact_name, el_phone_num, el_email, el_contact_zone) VALUES (?,?,?,?,?);",
                    new Object[]{emergencyContact.userId, emergencyContact.contactName, emergencyContact.phone, emergencyContact.email, emergencyContact.zone}
            );
            db.setTransactionSuccessful();
            log.info("suc add " + emergencyContact);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Removes every account row. Returns -1 on SQLException without printing anything, and 1
     * otherwise.
     */
    int deleteAllUsers(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL("delete from lb_account_list;");
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Matches on the same user id, phone and zone triple that getEmergency uses; the bean's name
     * and email are ignored. Returns 1 even when no row matched.
     */
    int deleteEmergency(SQLiteDatabase db, EmergencyBean emergencyContact) {
        db.beginTransaction();
        try {
            log.debug("del " + emergencyContact);
            db.execSQL(
                    "DELETE FROM lb_emergency_list WHERE el_user_id = ? and el_phone_num = ? AND el_contact_zone = ?;",
                    new Object[]{emergencyContact.userId, emergencyContact.phone, emergencyContact.zone}
            );
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Removes every contact of the given user. Unlike deleteEmergency, a SQLException gives 0 here
     * rather than -1.
     */
    int deleteEmergencyByUser(SQLiteDatabase db, String userId) {
        db.beginTransaction();
        try {
            log.debug("del " + userId);
            db.execSQL(
                    "DELETE FROM lb_emergency_list WHERE el_user_id = ?;",
                    new Object[]{userId}
            );
            db.setTransactionSuccessful();

        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        } finally {
            db.endTransaction();
        }
        return 1;
    }


    /**
     * Selects all columns only to learn whether any row matches, returning true for one or more
     * rows. A null cursor counts as no user. The finally block closes the cursor even on the early
     * return true.
     */
    boolean userExists(SQLiteDatabase db, String userId) {
        Cursor cursor = db.query(
                "lb_account_list",
                null,
                "al_user_id=?",
                new String[]{
                        userId
                },
                null, null, null);
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns null when the cursor is null, has no columns or has no matching row. If several rows
     * share the id, only the first is read.
     */
    UserBean getUser(SQLiteDatabase db, String userId) {
        Cursor cursor = db.rawQuery(
                "select * from lb_account_list where al_user_id = ? ;",
                new String[]{userId}
        );
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getColumnCount() <= 0) {
                return null;
            }
            if (cursor.getCount() == 0) {
                return null;
            }
            int userIdIndex = cursor.getColumnIndex("al_user_id");
            int accountIndex = cursor.getColumnIndex("al_user_account");
            int pwdIndex = cursor.getColumnIndex("al_user_pwd");
            int loginTypeIndex = cursor.getColumnIndex("al_login_type");
            int headIndex = cursor.getColumnIndex("al_head_url");
            int nicknameIndex = cursor.getColumnIndex("al_user_nick");
            int sportLevelIndex = cursor.getColumnIndex("al_sport_level");
            // height and weight are read with getString although updateHeight, updateWeight and
            // updateProfile store numbers, so they come back in text form, for example 70.5
            // becomes "70.5".
            int birthIndex = cursor.getColumnIndex("al_user_birth");
            int heightIndex = cursor.getColumnIndex("al_user_height");
            int weightIndex = cursor.getColumnIndex("al_user_weight");
            int coverUrlIndex = cursor.getColumnIndex("al_user_cover_url");
            int timesIndex = cursor.getColumnIndex("al_user_times");
            int wishPlaceIndex = cursor.getColumnIndex("al_user_wishplace");
            int genderIndex = cursor.getColumnIndex("al_user_sex");
            UserBean user = null;
            // getCount was already found to be above zero, so moveToFirst succeeds here and user
            // is set.
            if (cursor.moveToFirst()) {
                user = new UserBean();
                user.userId = cursor.getString(userIdIndex);
                user.account = cursor.getString(accountIndex);
                user.pwd = cursor.getString(pwdIndex);
                user.loginType = cursor.getInt(loginTypeIndex);
                user.headUrl = cursor.getString(headIndex);
                user.nickname = cursor.getString(nicknameIndex);
                user.sportLevel = cursor.getInt(sportLevelIndex);
                user.birth = cursor.getString(birthIndex);
                user.height = cursor.getString(heightIndex);
                user.weight = cursor.getString(weightIndex);
                user.coverUrl = cursor.getString(coverUrlIndex);
                user.times = cursor.getInt(timesIndex);
                user.wishPlace = cursor.getString(wishPlaceIndex);
                user.gender = cursor.getInt(genderIndex);
            }
            log.debug("query " + user);
            return user;
        } finally {
            cursor.close();
        }
    }

    /**
     * Looks up one contact by user id, phone and zone and returns the first match, or null when
     * there is none. A SQLiteException while reading the cursor is printed and also gives null
     * through the final return.
     */
    EmergencyBean getEmergency(SQLiteDatabase db, EmergencyBean param) {
        String sql = "SELECT * FROM lb_emergency_list WHERE el_user_id = ? and el_phone_num = ? and el_contact_zone = ?;";
        Cursor cursor = db.rawQuery(
                sql,
                new String[]{param.userId, param.phone, param.zone}
        );
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getColumnCount() <= 0) {
                return null;
            }
            if (cursor.getCount() == 0) {
                return null;
            }

            int indexIndex = cursor.getColumnIndex("el_index");
            int contactNameIndex = cursor.getColumnIndex("el_contact_name");
            int areaIndex = cursor.getColumnIndex("el_contact_zone");
            int phoneIndex = cursor.getColumnIndex("el_phone_num");
            int userIndex = cursor.getColumnIndex("el_user_id");
            int emailIndex = cursor.getColumnIndex("el_email");
            EmergencyBean emergencyContact = null;
            if (cursor.moveToFirst()) {
                emergencyContact = new EmergencyBean();
                // The el_index column is stored in the bean's phoneIndex field.
                emergencyContact.phoneIndex = cursor.getLong(indexIndex);
                emergencyContact.contactName = cursor.getString(contactNameIndex);
                emergencyContact.zone = cursor.getString(areaIndex);
                emergencyContact.phone = cursor.getString(phoneIndex);
                emergencyContact.userId = cursor.getString(userIndex);
                emergencyContact.email = cursor.getString(emailIndex);
            }
            return emergencyContact;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            CursorCloser.close(cursor);
        }
        return null;
    }

    /**
     * Returns null rather than an empty list when the user has no contacts, so callers must check
     * for null. No ORDER BY is given, so the order of the list is whatever SQLite returns.
     */
    List<EmergencyBean> getEmergencyList(SQLiteDatabase db, String userId) {
        String sql = "select * from lb_emergency_list where el_user_id = ?;";
        Cursor cursor = db.rawQuery(
                sql,
                new String[]{userId}
        );
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getColumnCount() <= 0) {
                return null;
            }
            if (cursor.getCount() == 0) {
                return null;
            }
            int idIndex = cursor.getColumnIndex("el_index");
            int nameIndex = cursor.getColumnIndex("el_contact_name");
            int codeIndex = cursor.getColumnIndex("el_contact_zone");
            int phoneIndex = cursor.getColumnIndex("el_phone_num");
            int userIndex = cursor.getColumnIndex("el_user_id");
            int emailIndex = cursor.getColumnIndex("el_email");

            List<EmergencyBean> emergencyContacts = new ArrayList<EmergencyBean>();
            // The cursor has not been moved, so moveToNext starts at the first row and the loop
            // visits every row.
            while (cursor.moveToNext()) {
                EmergencyBean emergencyContact = new EmergencyBean();
                emergencyContact.phoneIndex = cursor.getLong(idIndex);
                emergencyContact.contactName = cursor.getString(nameIndex);
                emergencyContact.zone = cursor.getString(codeIndex);
                emergencyContact.phone = cursor.getString(phoneIndex);
                emergencyContact.userId = cursor.getString(userIndex);
                emergencyContact.email = cursor.getString(emailIndex);
                emergencyContacts.add(emergencyContact);
            }
            return emergencyContacts;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            CursorCloser.close(cursor);
        }
        return null;
    }

    /**
     * Rewrites eleven profile columns. Password and login type are left unchanged, and al_user_id
     * is bound last to fill the WHERE placeholder. Returns 1 even if no row had that id, and -1 on
     * SQLException.
     */
    int updateUser(SQLiteDatabase db, UserBean user) {
        db.beginTransaction();
        try {
            db.execSQL(
                    "update lb_account_list set al_user_account = ?, al_head_url = ?, al_user_nick = ?, al_sport_level = ?, al_user_birth = ?, al_user_height = ?, al_user_weight = ?, al_user_cover_url = ?, al_user_times = ?, al_user_wishplace = ?, al_user_sex = ? where al_user_id = ?;",
                    new Object[]{user.account, user.headUrl, user.nickname,
                            user.sportLevel, user.birth, user.height, user.weight, user.coverUrl, user.times, user.wishPlace, user.gender, user.userId}
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Uses ContentValues with update, so the result is the number of rows changed: 0 when the id
     * is unknown, 1 for a single account, or -1 on SQLException. The setters below follow the same
     * pattern, each for one column.
     */
    int updateBirth(SQLiteDatabase db, String userId, String birth) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_birth", birth);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Phone and zone are bound both in SET and in WHERE from the same bean. The row is therefore
     * found by its current triple and only the contact name and email actually change; this method
     * cannot move a contact to a new phone or zone. Returns 1 on success, including when nothing
     * matched, and -1 on SQLException.
     */
    int updateEmergency(SQLiteDatabase db, EmergencyBean emergencyContact) {
        log.error("update:" + emergencyContact.toString());
        db.beginTransaction();
        try {
            db.execSQL("UPDATE lb_emergency_list SET el_contact_name = ?, el_phone_num = ?, el_contact_zone = ?, el_email = ? WHERE el_user_id = ? AND el_phone_num = ? AND el_contact_zone = ?;",
                    new Object[]{emergencyContact.getContactName(), emergencyContact.getPhone(), emergencyContact.getZone(),
                            emergencyContact.getEmail(), emergencyContact.getUserId(), emergencyContact.getPhone(), emergencyContact.getZone()}
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * Stores the int gender in al_user_sex and returns the number of rows changed, or -1 on
     * SQLException.
     */
    int updateGender(SQLiteDatabase db, String userId, int gender) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_sex", gender);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * height is an int here, while getUser reads the column back as a string.
     */
    int updateHeight(SQLiteDatabase db, String userId, int height) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_height", height);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );

            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Returns the number of rows changed, or -1 if update throws SQLException.
     */
    int updateNickname(SQLiteDatabase db, String userId, String nick) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_nick", nick);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * On SQLException it returns -1 without printing a stack trace, unlike most of the other
     * setters.
     */
    int updateHeadUrl(SQLiteDatabase db, String userId, String headUrl) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_head_url", headUrl);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Same pattern as updateHeadUrl, for al_user_cover_url, and it also returns -1 on SQLException
     * without printing.
     */
    int updateCoverUrl(SQLiteDatabase db, String userId, String coverUrl) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_cover_url", coverUrl);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Writes weight, height, birth, gender and nickname in one update statement, so they change
     * together or not at all. weight is an int here, while updateWeight takes a float. On failure
     * the message is logged as well as printed, and -1 is returned.
     */
    int updateProfile(SQLiteDatabase db, String userId, int weight, int height, int gender, String nickname, String birth) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_weight", weight);
            values.put("al_user_height", height);
            values.put("al_user_birth", birth);
            values.put("al_user_sex", gender);
            values.put("al_user_nick", nickname);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            log.info("update=====" + e.getMessage());
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }

    /**
     * Stores weight as a float, so a value such as 70.5 keeps its fraction, which updateProfile's
     * int parameter cannot carry.
     */
    int updateWeight(SQLiteDatabase db, String userId, float weight) {
        db.beginTransaction();
        int result;
        try {
            ContentValues values = new ContentValues();
            values.put("al_user_weight", weight);
            result = db.update("lb_account_list",
                    values,
                    "al_user_id=?",
                    new String[]{
                            userId
                    }
            );
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return result;
    }
}
