package app.data.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.PostEntity;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * PostDao over the dt_post table of ElnetroAppDataBase, in the form Room generates. The list query
 * is an Observable that re-runs whenever dt_post changes (what room-rxjava2's RxRoom does, written
 * here over the InvalidationTracker, since that artifact is not in the build).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PostDaoImpl implements PostDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PostEntity> __insertionAdapterOfPostEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeletePostById;

  public PostDaoImpl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPostEntity = new EntityInsertionAdapter<PostEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Column order must match bind indexes 1 to 11 below.
        return "INSERT OR REPLACE INTO `dt_post` (`id`,`upload_state`,`p_type`,`p_intro`,`loc_url`,`p_uploaded_path`,`user_id`,`p_address`,`p_lat`,`p_lng`,`p_create_time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull SupportSQLiteStatement stmt, PostEntity value) {
        // An id of 0 becomes NULL through nullif, so SQLite assigns the next id.
        stmt.bindLong(1, value.postId);
        stmt.bindLong(2, value.uploadState);
        bindStringOrNull(stmt, 3, value.postType);
        bindStringOrNull(stmt, 4, value.intro);
        bindStringOrNull(stmt, 5, value.localFilePath);
        bindStringOrNull(stmt, 6, value.uploadedPath);
        bindStringOrNull(stmt, 7, value.userId);
        bindStringOrNull(stmt, 8, value.address);
        stmt.bindDouble(9, value.lat);
        stmt.bindDouble(10, value.lng);
        stmt.bindLong(11, value.createTime);
      }
    };
    this.__preparedStmtOfDeletePostById = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM dt_post where id=?";
        return _query;
      }
    };
  }

  private static void bindStringOrNull(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public Observable<List<PostEntity>> listPostsExcludingState(final int uploadState, final String userId) {
    // Emits the current rows on subscribe and again after every change to dt_post, until disposed.
    // The queries run on the database's query executor.
    return Observable.<List<PostEntity>>create(emitter -> {
      final InvalidationTracker.Observer _observer = new InvalidationTracker.Observer(new String[] {"dt_post"}) {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
          if (!emitter.isDisposed()) {
            emitter.onNext(queryPostsExcludingState(uploadState, userId));
          }
        }
      };
      __db.getInvalidationTracker().addObserver(_observer);
      emitter.setDisposable(Disposables.fromAction(() -> __db.getInvalidationTracker().removeObserver(_observer)));
      emitter.onNext(queryPostsExcludingState(uploadState, userId));
    }).subscribeOn(Schedulers.from(__db.getQueryExecutor()));
  }

  private List<PostEntity> queryPostsExcludingState(int uploadState, String userId) {
    final String _sql = "SELECT * FROM dt_post WHERE upload_state !=? AND user_id=? ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, uploadState);
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PostEntity> _result = new ArrayList<PostEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(readPost(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PostEntity findByLocFilePath(String locFilePath, String userId) {
    final String _sql = "SELECT * FROM dt_post WHERE loc_url =? AND user_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (locFilePath == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, locFilePath);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, userId);
    }
    return queryOne(_statement);
  }

  @Override
  public Completable insertPost(final PostEntity post) {
    // Nothing is written until the Completable is subscribed.
    return Completable.fromAction(() -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfPostEntity.insert(post);
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public PostEntity findPostById(int id) {
    final String _sql = "SELECT * FROM dt_post WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return queryOne(_statement);
  }

  @Override
  public Completable deletePostById(final int id) {
    return Completable.fromAction(() -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePostById.acquire();
      _stmt.bindLong(1, id);
      try {
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
      } finally {
        __preparedStmtOfDeletePostById.release(_stmt);
      }
    });
  }

  /** The first row of the query, or null when none matches. */
  private PostEntity queryOne(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? readPost(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private static PostEntity readPost(Cursor _cursor) {
    final PostEntity _item = new PostEntity();
    _item.postId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
    _item.uploadState = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "upload_state"));
    _item.postType = getStringOrNull(_cursor, "p_type");
    _item.intro = getStringOrNull(_cursor, "p_intro");
    _item.localFilePath = getStringOrNull(_cursor, "loc_url");
    _item.uploadedPath = getStringOrNull(_cursor, "p_uploaded_path");
    _item.userId = getStringOrNull(_cursor, "user_id");
    _item.address = getStringOrNull(_cursor, "p_address");
    _item.lat = _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "p_lat"));
    _item.lng = _cursor.getDouble(CursorUtil.getColumnIndexOrThrow(_cursor, "p_lng"));
    _item.createTime = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "p_create_time"));
    return _item;
  }

  private static String getStringOrNull(Cursor _cursor, String column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
