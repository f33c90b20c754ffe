/*
 * Room data access for the event_activation table, which is matched by userId. addEvent inserts or
 * replaces a row, and deleteEvent removes the row with the entity's userId. Each runs in its own
 * transaction through an adapter built in the constructor. getEvent reads at most one row for a
 * userId back into an EventActivation, or returns null when none matches.
 */
package noice.app.room;

import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import noice.app.modules.onboarding.models.EventActivation;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

public final class ActivationDao_Impl implements ActivationDao {
  private final RoomDatabase __db;

  /**
   * Because the statement is INSERT OR REPLACE, a conflict on a unique column replaces the old row
   * instead of failing.
   */
  private final EntityInsertionAdapter<EventActivation> __insertionAdapterOfEventActivation;

  private final EntityDeletionOrUpdateAdapter<EventActivation> __deletionAdapterOfEventActivation;

  public ActivationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventActivation = new EntityInsertionAdapter<EventActivation>(__db) {
      @Override
      public String createQuery() {
        // The six placeholders map in order to bind() indices 1 to 6, so a change to the column
        // list needs a matching change in bind().
        return "INSERT OR REPLACE INTO `event_activation` (`userId`,`d1_30_reached`,`aha_reached`,`habit_reached`,`listenCount`,`tslMin`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventActivation value) {
        // A null userId is bound as SQL NULL rather than passed to bindString.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
        stmt.bindLong(2, value.getD1_30_reached());
        stmt.bindLong(3, value.getAha_reached());
        stmt.bindLong(4, value.getHabit_reached());
        stmt.bindLong(5, value.getListenCount());
        stmt.bindLong(6, value.getTslMin());
      }
    };
    // Deletion matches on userId alone, and the entity's other fields are ignored.
    this.__deletionAdapterOfEventActivation = new EntityDeletionOrUpdateAdapter<EventActivation>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `event_activation` WHERE `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventActivation value) {
        // With a null userId the condition `userId = NULL` is never true in SQL, so nothing is
        // deleted.
        if (value.getUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUserId());
        }
      }
    };
  }

  /**
   * This DAO needs no type converters, so the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addEvent(EventActivation activation) {
    __db.assertNotSuspendingTransaction();
    // The insert commits only if setTransactionSuccessful is reached. If insert throws,
    // endTransaction in the finally block rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEventActivation.insert(activation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvent(EventActivation activation) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() reports how many rows were affected, and that count is discarded here, so
      // deleting a row that does not exist is not an error.
      __deletionAdapterOfEventActivation.handle(activation);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EventActivation getEvent(String userId) {
    // The parentheses around the placeholder change nothing, and the query is a plain equality on
    // userId.
    final String _sql = "SELECT * FROM event_activation WHERE userId = (?)";
    // The statement is taken from Room's pool with one argument slot and must be released, which
    // the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null userId binds NULL. Because `userId = NULL` never matches, the method then returns
    // null.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Neither a cursor copy nor a cancellation signal is requested.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved by name before any row is read, and a missing column throws
      // IllegalArgumentException.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfD1_30Reached = CursorUtil.getColumnIndexOrThrow(_cursor, "d1_30_reached");
      final int _cursorIndexOfAhaReached = CursorUtil.getColumnIndexOrThrow(_cursor, "aha_reached");
      final int _cursorIndexOfHabitReached = CursorUtil.getColumnIndexOrThrow(_cursor, "habit_reached");
      final int _cursorIndexOfListenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "listenCount");
      final int _cursorIndexOfTslMin = CursorUtil.getColumnIndexOrThrow(_cursor, "tslMin");
      final EventActivation _result;
      // Only the first row is read, so any further matches are ignored. An empty result gives
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final int _tmpD1_30_reached;
        // Only userId gets a null check. The counters are read as int and tslMin as long, in the
        // constructor's parameter order.
        _tmpD1_30_reached = _cursor.getInt(_cursorIndexOfD1_30Reached);
        final int _tmpAha_reached;
        _tmpAha_reached = _cursor.getInt(_cursorIndexOfAhaReached);
        final int _tmpHabit_reached;
        _tmpHabit_reached = _cursor.getInt(_cursorIndexOfHabitReached);
        final int _tmpListenCount;
        _tmpListenCount = _cursor.getInt(_cursorIndexOfListenCount);
        final long _tmpTslMin;
        _tmpTslMin = _cursor.getLong(_cursorIndexOfTslMin);
        _result = new EventActivation(_tmpUserId,_tmpD1_30_reached,_tmpAha_reached,_tmpHabit_reached,_tmpListenCount,_tmpTslMin);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
