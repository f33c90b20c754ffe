/*
 * Stores and fetches string data keyed by a cachingConstant in the LocalCacheData table through
 * Room. putDataToCache writes or replaces one entry. The two deleteCachedData overloads remove
 * entries by one key or by a list of keys, and deleteWholeCache empties the table; each of these
 * returns the number of rows removed. exists answers 1 or 0 for a key, and getCachedData reads one
 * entry as a suspend call through Room's coroutine support, while the two fixed deletes reuse
 * shared prepared statements that each call acquires and releases.
 */
package noice.app.room;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import kotlin.coroutines.Continuation;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class LocalCacheDao_Impl implements LocalCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocalCacheData> __insertionAdapterOfLocalCacheData;

  /**
   * A shared compiled statement for the single-key delete. Each use must acquire it and release it
   * when finished so that another call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCachedData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteWholeCache;

  public LocalCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalCacheData = new EntityInsertionAdapter<LocalCacheData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert that conflicts with an existing row overwrite that row
        // instead of failing.
        return "INSERT OR REPLACE INTO `LocalCacheData` (`cachingConstant`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalCacheData value) {
        if (value.getCachingConstant() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCachingConstant());
        }
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getData());
        }
      }
    };
    this.__preparedStmtOfDeleteCachedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM localcachedata WHERE cachingConstant = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteWholeCache = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM localcachedata";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void putDataToCache(final LocalCacheData data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalCacheData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteCachedData(final String cachingConstant) {
    __db.assertNotSuspendingTransaction();
    // A null key is bound as NULL, and cachingConstant = NULL is never true, so the call deletes
    // nothing and returns 0.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCachedData.acquire();
    int _argIndex = 1;
    if (cachingConstant == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, cachingConstant);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction, on success or failure, handing the statement back
      // for the next call.
      __preparedStmtOfDeleteCachedData.release(_stmt);
    }
  }

  @Override
  public int deleteCachedData(final List<String> cachingConstantList) {
    __db.assertNotSuspendingTransaction();
    // The list form builds its SQL on each call because the placeholder count follows the list:
    // keys a and b give IN (?,?), bound at indices 1 and 2. For that reason it compiles its own
    // statement instead of using a shared one.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM localcachedata WHERE cachingConstant IN (");
    final int _inputSize = cachingConstantList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : cachingConstantList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteWholeCache() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWholeCache.acquire();
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWholeCache.release(_stmt);
    }
  }

  @Override
  public int exists(final String cachingConstant) {
    // EXISTS yields a single row holding 1 or 0, so the 0 fallback below covers only a cursor with
    // no row.
    final String _sql = "SELECT EXISTS(SELECT 1 FROM localcachedata WHERE cachingConstant = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cachingConstant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cachingConstant);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getCachedData(final String cachingConstant,
      final Continuation<? super LocalCacheData> continuation) {
    // Returns Object because it is the Continuation-taking form of a suspend function. The
    // LocalCacheData, or null when no row has the key, is delivered through the continuation.
    final String _sql = "SELECT * FROM localcachedata WHERE cachingConstant = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (cachingConstant == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cachingConstant);
    }
    // The query runs inside the Callable passed to CoroutinesRoom.execute, not at call time, and
    // the cancellation signal goes along with it.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument tells Room that this work does not run in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<LocalCacheData>() {
      @Override
      public LocalCacheData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCachingConstant = CursorUtil.getColumnIndexOrThrow(_cursor, "cachingConstant");
          final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
          final LocalCacheData _result;
          // Only the first row is mapped, and a missing key gives null.
          if (_cursor.moveToFirst()) {
            final String _tmpCachingConstant;
            if (_cursor.isNull(_cursorIndexOfCachingConstant)) {
              _tmpCachingConstant = null;
            } else {
              _tmpCachingConstant = _cursor.getString(_cursorIndexOfCachingConstant);
            }
            final String _tmpData;
            if (_cursor.isNull(_cursorIndexOfData)) {
              _tmpData = null;
            } else {
              _tmpData = _cursor.getString(_cursorIndexOfData);
            }
            _result = new LocalCacheData(_tmpCachingConstant,_tmpData);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released inside the Callable, after the query has run, not when
          // getCachedData returns.
          _statement.release();
        }
      }
    }, continuation);
  }
}
