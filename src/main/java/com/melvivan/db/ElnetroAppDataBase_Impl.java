/*
 * Room database class for one table, dt_post, which builds the SQLite open helper, keeps one
 * lazily created PostDao and can wipe all rows. Room calls createOpenHelper with its
 * configuration, and the RoomOpenHelper delegate set up there handles schema version 1. The
 * delegate creates the tables on a fresh file and drops them on a destructive migration. On every
 * open it checks the stored identity hash and the actual table layout against the expected schema.
 * onOpen stores the live database and starts the invalidation tracker, which
 * createInvalidationTracker set up to watch only dt_post.
 */
package com.melvivan.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.dao.PostDao;
import app.data.dao.PostDaoImpl;

public final class ElnetroAppDataBase_Impl extends ElnetroAppDataBase {
  /**
   * Cached DAO. It is volatile so that a thread skipping the lock in elnetroAppDao still sees a
   * fully built instance.
   */
  private volatile PostDao postDao;

  @Override
  public PostDao elnetroAppDao() {
    // Fast path without locking once the DAO exists.
    if (postDao != null) {
      return postDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock so two threads that both saw null build only one PostDaoImpl.
        if(postDao == null) {
          postDao = new PostDaoImpl(this);
        }
        return postDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a Room transaction so it commits as a whole or is rolled back if
      // execSQL throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dt_post`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction in finally, committing only if setTransactionSuccessful was reached.
      super.endTransaction();
      // Forces a full WAL checkpoint so the deleted pages reach the main file before VACUUM. The
      // returned cursor is closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped if an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views exist, so both maps are empty and observers are told only
    // about writes to dt_post.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dt_post");
  }

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Delegate for schema version 1. The two strings after it are the identity hash that
    // RoomOpenHelper compares with room_master_table and a legacy hash it also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Column layout must match onValidateSchema exactly. For example, p_lat and p_lng are NOT
        // NULL with default 0.0 in both places.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dt_post` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `upload_state` INTEGER NOT NULL DEFAULT 0, `p_type` TEXT, `p_intro` TEXT, `loc_url` TEXT, `user_id` TEXT, `p_address` TEXT, `p_lat` REAL NOT NULL DEFAULT 0.0, `p_lng` REAL NOT NULL DEFAULT 0.0, `p_uploaded_path` TEXT, `p_create_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash in the single row with id 42, which later opens read to detect
        // a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1063fb92b14bf54ba5ecac0397d0929e')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Runs only on a destructive migration, after which createAllTables rebuilds the table
        // empty, and registered callbacks are told.
        _db.execSQL("DROP TABLE IF EXISTS `dt_post`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Saves the opened handle as the database used by the rest of Room before callbacks run.
        mDatabase = _db;
        // Must run before user callbacks so that writes made in onOpen are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration. This schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull SupportSQLiteDatabase _db) {
        // Expected layout of dt_post. Each Column gives its name, affinity, NOT NULL flag,
        // primary-key position (1 only for id) and default value.
        final HashMap<String, TableInfo.Column> _columnsDtPost = new HashMap<String, TableInfo.Column>(11);
        _columnsDtPost.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("upload_state", new TableInfo.Column("upload_state", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_type", new TableInfo.Column("p_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_intro", new TableInfo.Column("p_intro", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("loc_url", new TableInfo.Column("loc_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_address", new TableInfo.Column("p_address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_lat", new TableInfo.Column("p_lat", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_lng", new TableInfo.Column("p_lng", "REAL", true, 0, "0.0", TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_uploaded_path", new TableInfo.Column("p_uploaded_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDtPost.put("p_create_time", new TableInfo.Column("p_create_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDtPost = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDtPost = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDtPost = new TableInfo("dt_post", _columnsDtPost, _foreignKeysDtPost, _indicesDtPost);
        final TableInfo _existingDtPost = TableInfo.read(_db, "dt_post");
        // Any difference in columns, foreign keys or indices fails validation. RoomOpenHelper then
        // raises an error carrying this expected-versus-found text.
        if (! _infoDtPost.equals(_existingDtPost)) {
          return new RoomOpenHelper.ValidationResult(false, "dt_post(com.melvivan.db.entity.PostEntity).\n"
                  + " Expected:\n" + _infoDtPost + "\n"
                  + " Found:\n" + _existingDtPost);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1063fb92b14bf54ba5ecac0397d0929e", "ab1243c1319dd16751abe17924634ffa");
    // Wraps the callback in a helper config that uses the database file name from the Room
    // configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the actual SQLite helper implementation.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so only migrations supplied through the configuration
    // apply.
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes PostDaoImpl needs, so Room can check that each was supplied when
    // building the database.
    _typeConvertersMap.put(PostDao.class, PostDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
