/*
 * Implements DtCollectedDao directly against a RoomDatabase. insert and deleteByUserId run inside
 * a transaction that commits only once setTransactionSuccessful is reached. insert binds the five
 * entity fields through an EntityInsertionAdapter; delete acquires a SharedSQLiteStatement, binds
 * it and releases it on each call. Both reads run a pooled RoomSQLiteQuery, map each cursor row to
 * a CollectedEntity by column name, and close the cursor and release the query in a finally block.
 * Every method asserts it is not inside a suspending transaction before it touches the database.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.CollectedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DtCollectedDaoImpl implements DtCollectedDao {
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement; bind fills its placeholders in the column order given
  // by createQuery.
  private final EntityInsertionAdapter<CollectedEntity> __insertionAdapterOfCollectedEntity;

  // Statement shared across deleteByUserId calls; each acquire must be paired with a release so
  // the statement can be reused.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  public DtCollectedDaoImpl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCollectedEntity = new EntityInsertionAdapter<CollectedEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `dt_collected` (`infoName`,`scenario`,`content`,`userId`,`timeStamp`) VALUES (?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt, CollectedEntity value) {
        // Indexes 1–5 must match the column list in createQuery: infoName, scenario, content,
        // userId, timeStamp.
        stmt.bindLong(1, value.infoName);
        stmt.bindLong(2, value.scenario);
        // content is the only nullable field bound here; a null is stored as SQL NULL.
        if (value.content == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.content);
        }
        stmt.bindLong(4, value.userId);
        stmt.bindLong(5, value.timeStamp);
      }
    };
    this.__preparedStmtOfDeleteByUserId = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dt_collected WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(CollectedEntity collectedEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfCollectedEntity.insert(collectedEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUserId(long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    // SQLite parameter indexes are 1-based, so the single userId placeholder is index 1.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // Runs even when the delete throws, so the shared statement is always returned for the next
      // call.
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public List<CollectedEntity> getByUserId(long userId) {
    final String _sql = "SELECT * FROM dt_collected WHERE userId = ?";
    // Acquires a pooled query sized for one argument; it is released in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking columns up by name keeps the mapping right whatever order SELECT * returns them
      // in; a missing column throws instead of reading the wrong data.
      final int _cursorIndexOfInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "infoName");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      // Presized to the row count; no matching rows give an empty list, not null.
      final List<CollectedEntity> _result = new ArrayList<CollectedEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CollectedEntity _item;
        final int _tmpInfoName;
        _tmpInfoName = _cursor.getInt(_cursorIndexOfInfoName);
        final int _tmpScenario;
        _tmpScenario = _cursor.getInt(_cursorIndexOfScenario);
        final String _tmpContent;
        // Checks isNull first so that a NULL content stays null in the entity.
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        // timeStamp is not a constructor argument, so it is assigned after construction and
        // overrides any value the constructor gave it.
        _item = new CollectedEntity(_tmpInfoName,_tmpScenario,_tmpContent,_tmpUserId);
        _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CollectedEntity> getAll() {
    final String _sql = "SELECT * FROM dt_collected";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same row mapping as getByUserId, but the query is acquired with zero bound arguments.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfInfoName = CursorUtil.getColumnIndexOrThrow(_cursor, "infoName");
      final int _cursorIndexOfScenario = CursorUtil.getColumnIndexOrThrow(_cursor, "scenario");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timeStamp");
      final List<CollectedEntity> _result = new ArrayList<CollectedEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CollectedEntity _item;
        final int _tmpInfoName;
        _tmpInfoName = _cursor.getInt(_cursorIndexOfInfoName);
        final int _tmpScenario;
        _tmpScenario = _cursor.getInt(_cursorIndexOfScenario);
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item = new CollectedEntity(_tmpInfoName,_tmpScenario,_tmpContent,_tmpUserId);
        _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
