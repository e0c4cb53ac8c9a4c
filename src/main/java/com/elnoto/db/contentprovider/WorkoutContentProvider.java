/*
 * Content provider that maps URIs under one authority onto tables in the RidingDatabase
 * singleton's writable database. Match codes are: 100 for riding_record, 105 for one record by id,
 * 101 for work, 102 for account (backed by the lb_account_list table), 103 for gps/<id> (backed by
 * a per-record gps_<id> table), and 106 for the emergency list. Only operations on work notify
 * observers. When the database is null, a toast is shown and -1, a -1 id URI, or null is returned.
 * Unknown URIs throw in delete, insert and update, but give null in query.
 */
package com.elnoto.db.contentprovider;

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

import lib.core.utils.Logger;

import com.elnoto.data.RidingDatabase;
import com.elnoto.module.ui.ToastUtils;

/**
 * <p>Riding Database </p>
 */
public class WorkoutContentProvider extends ContentProvider {
    /**
     * The root code -1 is UriMatcher.NO_MATCH. The routes are added in onCreate, so any match
     * before that returns -1.
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);

    /**
     * 骑行记录
     */
    public final static Uri recordUri = Uri.parse("content://com.elnoto.contentProvider.SQLite/riding_record");
    /**
     * 路线轨迹
     */
    public final static Uri gpsUri = Uri.parse("content://com.elnoto.contentProvider.SQLite/gps");
    /**
     * 锻炼记录
     */
    public final static Uri workUri = Uri.parse("content://com.elnoto.contentProvider.SQLite/work");
    public final static Uri accountUri = Uri.parse("content://com.elnoto.contentProvider.SQLite/account");
    public final static Uri emergencyListUri = Uri.parse("content://com.elnoto.contentProvider.SQLite/lb_emergency_list");


    private Logger log = new Logger("WorkoutContentProvider");

    /**
     * Fetched on every call from the singleton, which onCreate initializes with the application
     * context.
     */
    private SQLiteDatabase getDatabase() {
        return RidingDatabase.getInstance().getWritableDatabase();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int result;
        final SQLiteDatabase db = getDatabase();
        if (null == db) {
            ToastUtils.show(getContext(), "SQLiteDatabase=null");
            return -1;
        }
        switch (match) {
            case 100:
                result = db.delete("riding_record", selection, selectionArgs);
                log.debug("delete session ==" + result);
                break;
            case 101:
                result = db.delete("work", selection, selectionArgs);
                log.debug("delete work ==" + result);
                notifyChange(uri);
                break;
            case 105:
                // The "#" pattern guarantees a numeric last segment. For example, riding_record/42
                // gives rid 42, and RidingDatabase.deleteRecord handles it rather than a plain
                // delete.
                long rid = ContentUris.parseId(uri);
                result = RidingDatabase.getInstance().deleteRecord(rid, null);
                break;
            default:
                throw new IllegalArgumentException("delete unknown uri======" + uri);
        }

        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        int match = uriMatcher.match(uri);
        long result;
        SQLiteDatabase db = getDatabase();
        if (null == db) {
            ToastUtils.show(getContext(), "SQLiteDatabase=null");
            // The returned URI carries -1 as its id, which callers can treat as a failure.
            return ContentUris.withAppendedId(uri, -1L);
        }
        switch (match) {
            case 100:
                // The insert goes through RidingDatabase rather than db.insert, and that method
                // supplies the row id used in the returned URI.
                result = RidingDatabase.getInstance().insertRecord(values);
                log.debug("insert RECORD_DIR ==" + Thread.currentThread().getName());
                break;
            case 101:
                result = db.insert("work", null, values);
                notifyChange(uri);
                break;
            case 103:
                // For gps/7, id is 7 and the row goes into table gps_7. The returned URI is then
                // gps/7/<rowId>, because withAppendedId appends to the incoming URI.
                long id = ContentUris.parseId(uri);
                result = id;
                if (id != -1) {
                    result = db.insert("gps_" + id, null, values);
                } else {
                    ToastUtils.show(getContext(), "insert gps =-1");
                }

                break;
            default:
                throw new IllegalArgumentException(" insert unknown uri======" + uri);
        }


        // SQLiteDatabase.insert returns -1 on failure, so a failed insert also yields a URI ending
        // in -1.
        return ContentUris.withAppendedId(uri, result);
    }


    @Override
    public boolean onCreate() {
        log.debug("onCreate ");

        Context context = getContext();
        if (context != null) {
            log.debug("initDB------------- ");
            RidingDatabase.getInstance().init(context.getApplicationContext());
        }
        // The authority must match the one in the public URI constants for these routes to match.
        uriMatcher.addURI("com.elnoto.contentProvider.SQLite", "riding_record", 100);
        uriMatcher.addURI("com.elnoto.contentProvider.SQLite", "riding_record/#", 105);
        uriMatcher.addURI("com.elnoto.contentProvider.SQLite", "work", 101);
        uriMatcher.addURI("com.elnoto.contentProvider.SQLite", "account", 102);
        uriMatcher.addURI("com.elnoto.contentProvider.SQLite", "gps/#", 103);
        uriMatcher.addURI("com.elnoto.contentProvider.SQLite", "lb_emergency_list", 106);
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        SQLiteDatabase db = getDatabase();

        if (db == null) {
            ToastUtils.show(getContext(), "SQLiteDatabase=null");
            return null;
        }

        // The emergency list is handled before the switch. Codes 103 and 105 reach no case and
        // return null.
        if (match == 106) {
            return db.query("lb_emergency_list", projection, selection, selectionArgs, null, null, sortOrder);
        }

        switch (match) {
            case 100:
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables("riding_record");
                return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            case 101:
                return db.query("work", projection, selection, selectionArgs, null, null, sortOrder);
            case 102:
                // The account URI reads from the lb_account_list table, not a table named account.
                return db.query("lb_account_list", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        int result;
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            ToastUtils.show(getContext(), "SQLiteDatabase=null");
            return -1;
        }
        // Only the whole-table URIs are updatable. riding_record/# and gps/# throw here.
        switch (match) {
            case 100:

                result = db.update("riding_record", values, selection, selectionArgs);

                break;

            case 101:
                result = db.update("work", values, selection, selectionArgs);
                notifyChange(uri);
                break;

            default:
                throw new IllegalArgumentException("update unknown uri======" + uri);
        }

        return result;
    }

    /**
     * <p>
     * 通知 数据已更新
     * </p>
     */
    private void notifyChange(Uri uri) {

        Context context = getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            // A null observer means every observer registered for this URI is notified.
            if (contentResolver != null) contentResolver.notifyChange(uri, null);
        }
    }
}
