/*
 * Implements CollectUserInfoDatabase on Room with one table, dt_collected, at schema version 1.
 * createOpenHelper sets up a RoomOpenHelper delegate that creates, drops, opens and validates that
 * table. On open, the database is handed to the invalidation tracker, which watches dt_collected.
 * clearAllTables deletes every row and then compacts the file. collectUserInfoDao lazily builds
 * one DtCollectedDaoImpl per database instance.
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

import app.data.dao.DtCollectedDao;
import app.data.dao.DtCollectedDaoImpl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CollectUserInfoDatabase_Impl extends CollectUserInfoDatabase {
  // Volatile so the lazy initialization in collectUserInfoDao publishes a fully built DAO to other
  // threads.
  private volatile DtCollectedDao _dtCollectedDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The delegate version 1 matches the @Database version. The two hash strings passed at the end
    // are compared with the identity hash stored in the database to detect a changed schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase db) {
        // infoName is the only primary key column, so a second row with the same infoName collides
        // with the stored one; content is the only column that may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `dt_collected` (`infoName` INTEGER NOT NULL, `scenario` INTEGER NOT NULL, `content` TEXT, `userId` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, PRIMARY KEY(`infoName`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in room_master_table; INSERT OR REPLACE keeps a single
        // row for it even if this runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2004bf46ac88e9f63cc882945ad2c72b')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase db) {
        // Runs only for destructive migration: the rows in dt_collected are lost, and registered
        // callbacks are told after the drop.
        db.execSQL("DROP TABLE IF EXISTS `dt_collected`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set before the registered callbacks run, so a
        // callback that queries the database finds the tracker ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase db) {
        // Drops Room's full-text-search sync triggers before a migration changes the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase db) {
        // Builds the expected shape of dt_collected. The boolean is the NOT NULL flag, false only
        // for content, and the fourth argument is the primary key position: 1 for infoName, 0 for
        // every other column.
        final HashMap<String, TableInfo.Column> _columnsDtCollected = new HashMap<String, TableInfo.Column>(5);
        _columnsDtCollected.put("infoName", new TableInfo.Column("infoName", "INTEGER", true, 1, null, 1));
        _columnsDtCollected.put("scenario", new TableInfo.Column("scenario", "INTEGER", true, 0, null, 1));
        _columnsDtCollected.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsDtCollected.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsDtCollected.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDtCollected = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDtCollected = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDtCollected = new TableInfo("dt_collected", _columnsDtCollected, _foreignKeysDtCollected, _indicesDtCollected);
        // Reads the real table from the open database; any difference in columns, types,
        // nullability, keys or indices fails validation.
        final TableInfo _existingDtCollected = TableInfo.read(db, "dt_collected");
        if (!_infoDtCollected.equals(_existingDtCollected)) {
          // Returns both descriptions so the error shows what was expected and what was found on
          // disk.
          return new RoomOpenHelper.ValidationResult(false, "dt_collected(com.melvivan.db.entity.CollectUserInfoEntity).\n"
                  + " Expected:\n" + _infoDtCollected + "\n"
                  + " Found:\n" + _existingDtCollected);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2004bf46ac88e9f63cc882945ad2c72b", "8d878d985df9459574105ba6703c45bd");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so dt_collected is the only table watched for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "dt_collected");
  }

  @Override
  public void clearAllTables() {
    // A call on the main thread is rejected before the database is opened.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dt_collected`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Because these lines are in the finally block, the checkpoint and VACUUM run even if the
      // delete threw. VACUUM is skipped while an enclosing transaction is still open, since SQLite
      // does not allow it inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converter classes its implementation declares, so Room can
    // match them with the converters supplied when the database is built.
    _typeConvertersMap.put(DtCollectedDao.class, DtCollectedDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, as is the list in getAutoMigrations below, because version 1 declares no
    // auto-migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public DtCollectedDao collectUserInfoDao() {
    // Fast path without locking; the recheck inside synchronized(this) ensures at most one
    // DtCollectedDaoImpl is created even when two threads race here.
    if (_dtCollectedDao != null) {
      return _dtCollectedDao;
    } else {
      synchronized(this) {
        if(_dtCollectedDao == null) {
          _dtCollectedDao = new DtCollectedDaoImpl(this);
        }
        return _dtCollectedDao;
      }
    }
  }
}
