/*
 * ContentProvider that exposes the riding database to other components through content URIs, and
 * also acts as the first point of app start-up. onCreate picks the authority from a manifest flag,
 * rebuilds every public URI with it, then runs initApp. initApp sets the app context, debug
 * logging, the database helper and WorkManager. Only after that does it register URI patterns in
 * the shared matcher, which stays empty until then. Each of insert, query, update and delete gets
 * the database from RidingDatabaseManager and dispatches on the matched code. Writes to the work
 * table alone trigger a change notification.
 */
package com.melvivan.db.contentprovider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.melvivan.application.ElnetroApp;
import com.melvivan.engine.riding.WorkoutManager;
import com.melvivan.entities.ActivityType;
import com.melvivan.entities.DBRidingRecordBean;

import app.db.RidingDatabaseManager;
import app.badge.AnalyticsEvents;
import app.pref.SharedPrefs;
import app.util3.AndroidUtils;
import app.util3.Logger2;

import app.config.AppFlags;

/**
 * 程序所有数据库相关操作的URL，包含骑行记录，GPS数据
 */
public class WorkoutContentProvider extends ContentProvider {
    /**
     * Set only in onCreate, from a manifest boolean, so it is null until the provider has been
     * created.
     */
    private static String authority;

    //行程表
    public static Uri ridingRecordUri = Uri.parse("content://" + authority + "/riding_record");

    //gps离线数据表，一个行程对应一个gps表
    public static Uri gpsUri = Uri.parse("content://" + authority + "/gps");

    /**
     * These initializers run at class load with authority still null. onCreate reassigns every URI
     * field, so only values read after onCreate carry the real authority.
     */
    public static Uri workUri = Uri.parse("content://" + authority + "/work");

    //账户信息表
    public static Uri accountUri = Uri.parse("content://" + authority + "/account");

    //紧急联系人
    public static Uri emergencyListUri = Uri.parse("content://" + authority + "/lb_emergency_list");

    //用户偏好信息
    public static Uri prefersUri = Uri.parse("content://" + authority + "/prefers");

    /**
     * Created empty in the static block and filled in onCreate, so match returns NO_MATCH for
     * every URI before then.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Codes returned by uriMatcher.match. RC_RECORD_ID is the riding_record path with a trailing
     * numeric id.
     */
    private static final int RC_RIDING_RECORD = 100;
    private static final int RC_WORK = 101;
    private static final int RC_ACCOUNT = 102;
    private static final int RC_GPS = 103;
    private static final int RC_RECORD_ID = 105;
    private static final int RC_EMERGENCY = 106;
    private static final int RC_PREFERS = 107;

    private SQLiteDatabase getDatabase() {
        // May return null. Each public operation checks this, logs an init failure and returns a
        // failure value instead of throwing.
        return RidingDatabaseManager.getInstance().getDatabase();
    }

    private void initWorkManager(Context context) {
        Configuration configuration = new Configuration.Builder()
                .setMinimumLoggingLevel(android.util.Log.ERROR)
                .setJobSchedulerJobIdRange(100, 8888)
                .build();
        // WorkManager allows one initialize call per process; a second call throws.
        WorkManager.initialize(context, configuration);
    }

    private void initApp() {
        // Without a context nothing is initialized, and getDatabase may then return null.
        if (getContext() != null) {
            ElnetroApp.appContext = getContext().getApplicationContext();
            Logger2.debugMode = AndroidUtils.getMetaBoolean(ElnetroApp.appContext, "IS_DEBUG_MODE", false);
            //重置数据库
            RidingDatabaseManager.getInstance().resetHelper(ElnetroApp.appContext);
            //初始化work
            initWorkManager(getContext());
        }
    }


    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int delCount = 0;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            AnalyticsEvents.logInitFail(getContext(), "SQLiteDatabase=null");
            return -1;
        }
        switch (uriMatcher.match(uri)) {
            case RC_RECORD_ID:
                // The matcher's # pattern means the last path segment is numeric, so parseId
                // yields that number, e.g. riding_record/42 gives 42.
                long sessionId = ContentUris.parseId(uri);
                // A single record is deleted through the manager by its session id alone (no user
                // id), together with its gps table, not by a raw delete on riding_record.
                DBRidingRecordBean record = new DBRidingRecordBean();
                record.id = sessionId;
                delCount = RidingDatabaseManager.getInstance().deleteRecordBean(record);
                break;
            case RC_RIDING_RECORD:
                // A bulk delete goes straight to riding_record with the caller's selection. A null
                // selection deletes every row.
                delCount = db.delete("riding_record", selection, selectionArgs);
                break;
            case RC_WORK:
                delCount = db.delete("work", selection, selectionArgs);
                // Observers of the work URI are notified only here and in the other work branches.
                notifyChange(uri);
                break;
            default:
                throw new IllegalArgumentException("delete unknown uri======" + uri);
        }
        return delCount;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    private void notifyChange(@NonNull Uri uri) {
        Context context = getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // Notifies with no observer to skip, so every registered observer of this URI is
            // called.
            if (contentResolver != null) {
                contentResolver.notifyChange(uri, null);
            }
        }
    }

    /**
     * 插入数据库
     */
    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        long rowId;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            AnalyticsEvents.logInitFail(getContext(), "SQLiteDatabase=null");
            // A failure is reported as the given URI with -1 appended, not as null.
            return ContentUris.withAppendedId(uri, -1);
        }
        switch (match) {
            case RC_RIDING_RECORD:
                //骑行记录，添加骑行类型
                int activityType = ActivityType.ride.getType();
                ActivityType actType = WorkoutManager.getInstance().getActivityType();
                if (actType != null) {
                    activityType = actType.getType();
                }
                // Writes into the caller's ContentValues, so the caller's object also gains
                // activity_type.
                values.put("activity_type", activityType);
                rowId = RidingDatabaseManager.getInstance().insertRecordValues(values);
                break;
            case RC_GPS:
                long sessionId = ContentUris.parseId(uri);
                if (sessionId != -1) {
                    // Each session has its own table named from the id, e.g. gps/17 inserts into
                    // gps_17, so that table has to exist already.
                    rowId = db.insert("gps_" + sessionId, null, values);
                } else {
                    rowId = -1;
                    AnalyticsEvents.logInitFail(getContext(), "insert gps =-1");
                }
                break;
            case RC_WORK:
                rowId = db.insert("work", null, values);
                notifyChange(uri);
                break;
            default:
                throw new IllegalArgumentException(" insert unknown uri======" + uri);
        }
        // rowId is -1 when SQLite or the manager reports a failed insert, so the returned URI then
        // ends in -1.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public boolean onCreate() {
        AppFlags.isSmart4u = AndroidUtils.getMetaBoolean(getContext(), "IS_SMART4U", false);
        // This manifest flag chooses between two fixed authority strings. The provider must be
        // declared with the same authority for its URIs to reach it.
        authority = AppFlags.isSmart4u ? "com.smartfu.contentProvider.SQLite" : "com.melvivan.contentProvider.SQLite";
        ridingRecordUri = Uri.parse("content://" + authority + "/riding_record");
        gpsUri = Uri.parse("content://" + authority + "/gps");
        workUri = Uri.parse("content://" + authority + "/work");
        accountUri = Uri.parse("content://" + authority + "/account");
        emergencyListUri = Uri.parse("content://" + authority + "/lb_emergency_list");
        prefersUri = Uri.parse("content://" + authority + "/prefers");
        // Runs before the matcher is filled, so the database and WorkManager are ready before any
        // URI can match.
        initApp();
        uriMatcher.addURI(authority, "riding_record", RC_RIDING_RECORD);
        uriMatcher.addURI(authority, "riding_record/#", RC_RECORD_ID);
        uriMatcher.addURI(authority, "work", RC_WORK);
        uriMatcher.addURI(authority, "account", RC_ACCOUNT);
        uriMatcher.addURI(authority, "gps/#", RC_GPS);
        uriMatcher.addURI(authority, "lb_emergency_list", RC_EMERGENCY);
        uriMatcher.addURI(authority, "prefers", RC_PREFERS);
        // Returning true tells the system the provider loaded, even when initApp skipped its work
        // because the context was null.
        return true;
    }

    /**
     * 数据库查询
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            AnalyticsEvents.logInitFail(getContext(), "SQLiteDatabase=null");
            return null;
        }
        // There is no default branch, so gps, single-record, prefers and unknown URIs return a
        // null cursor here instead of throwing.
        switch (match) {
            case RC_RIDING_RECORD:
                SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
                builder.setTables("riding_record");
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case RC_WORK:
                cursor = db.query("work", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case RC_ACCOUNT:
                cursor = db.query("lb_account_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case RC_EMERGENCY:
                cursor = db.query("lb_emergency_list", projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }
        return cursor;
    }

    /**
     * 数据更新
     */
    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            AnalyticsEvents.logInitFail(getContext(), "SQLiteDatabase=null");
            return -1;
        }
        switch (match) {
            case RC_RIDING_RECORD:
                count = db.update("riding_record", values, selection, selectionArgs);
                break;
            case RC_WORK:
                count = db.update("work", values, selection, selectionArgs);
                notifyChange(uri);
                break;
            case RC_PREFERS:
                //读取骑行前台启动的偏好
                boolean startInForeground = SharedPrefs.getBoolean(getContext().getApplicationContext(), "prefers_riding_start_foreground", !AppFlags.foregroundDisabledByDefault);
                // The count doubles as a boolean answer: 1 means start in the foreground, -1 means
                // do not.
                count = startInForeground ? 1 : -1;
                break;
            default:
                throw new IllegalArgumentException("update unknown uri======" + uri);
        }
        return count;
    }

    static {
        // Root node returns NO_MATCH; patterns are added in onCreate once authority is known.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }
}
