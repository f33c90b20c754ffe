/*
 * Maps EventPost records to and from the eventpost table through Room. addEvents inserts one row,
 * deleteEvent removes one row by id, deleteEvents removes a user's rows whose contentId is in a
 * list, getEvent returns the newest row for a user and content pair, and getEventList returns
 * every row for a user. EventPost's nested Payload is split into ten columns on write and rebuilt
 * from those columns on read. Every method runs on the calling thread against the one RoomDatabase
 * passed to the constructor, and each of the three write methods wraps its statement in a
 * transaction.
 */
package noice.app.room;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import noice.app.modules.podcast.model.EventPost;
import noice.app.modules.podcast.model.Payload;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.StringUtil;

@SuppressWarnings("unchecked")
public final class EventsDao_Impl implements EventsDao {
  /**
   * The database shared by every method here; its transaction calls bracket each write, and its
   * query helpers run each read.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement that addEvents runs for a single EventPost.
   */
  private final EntityInsertionAdapter<EventPost> __insertionAdapterOfEventPost;

  /**
   * Deletes by id only; none of the other fields of the EventPost it receives are read.
   */
  private final EntityDeletionOrUpdateAdapter<EventPost> __deletionAdapterOfEventPost;

  public EventsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEventPost = new EntityInsertionAdapter<EventPost>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 14 follow the column list in order, and bind below fills them by those
        // same numbers, so adding or reordering a column means changing both places. nullif(?, 0)
        // stores an id of 0 as NULL instead of 0, which leaves the database to supply the value;
        // any other id is written as given, and OR REPLACE lets it overwrite a row it conflicts
        // with instead of failing.
        return "INSERT OR REPLACE INTO `eventpost` (`event`,`contentId`,`userId`,`id`,`durationPlayed`,`entityId`,`entityType`,`entitySubType`,`pageSource`,`sessionId`,`totalDuration`,`listeningTime`,`createdAt`,`catalogId`) VALUES (?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventPost value) {
        // Each nullable String goes either to bindNull or to bindString, so a null event is stored
        // as SQL NULL.
        if (value.getEvent() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getEvent());
        }
        if (value.getContentId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContentId());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserId());
        }
        // id and listeningTime are primitive ints, so they go to bindLong without a null check.
        stmt.bindLong(4, value.getId());
        // Payload fields fill placeholders 5 through 14. durationPlayed and totalDuration are
        // boxed Integers, so each gets a null check before bindLong.
        final Payload _tmpPayload = value.getPayload();
        if (_tmpPayload != null) {
          if (_tmpPayload.getDurationPlayed() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindLong(5, _tmpPayload.getDurationPlayed());
          }
          if (_tmpPayload.getEntityId() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpPayload.getEntityId());
          }
          if (_tmpPayload.getEntityType() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpPayload.getEntityType());
          }
          if (_tmpPayload.getEntitySubType() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpPayload.getEntitySubType());
          }
          if (_tmpPayload.getPageSource() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpPayload.getPageSource());
          }
          if (_tmpPayload.getSessionId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpPayload.getSessionId());
          }
          if (_tmpPayload.getTotalDuration() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindLong(11, _tmpPayload.getTotalDuration());
          }
          // Because a present Payload always binds listeningTime, even when it is 0, a Payload
          // whose other fields are all null still sets column 12. It therefore reads back as a
          // non-null Payload and not as null.
          stmt.bindLong(12, _tmpPayload.getListeningTime());
          if (_tmpPayload.getCreatedAt() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpPayload.getCreatedAt());
          }
          if (_tmpPayload.getCatalogId() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpPayload.getCatalogId());
          }
        } else {
          // With no payload, every payload column goes to bindNull, listeningTime included. The
          // read side then finds all ten columns null and returns a null payload.
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // The adapter behind deleteEvent; its single placeholder takes the entity's id.
    this.__deletionAdapterOfEventPost = new EntityDeletionOrUpdateAdapter<EventPost>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `eventpost` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EventPost value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * Reports an empty list because every column here is bound and read as a plain string or
   * integer, so no type converter is needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void addEvents(final EventPost event) {
    // Room's check that this blocking call is not made from inside a suspending transaction's
    // context.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally ends the
    // transaction without committing it. The exception then reaches the caller.
    try {
      __insertionAdapterOfEventPost.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvent(final EventPost event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one entity. Its row count is not passed back, so deleting
      // an id that is absent succeeds silently.
      __deletionAdapterOfEventPost.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvents(final List<String> idList, final String userId) {
    __db.assertNotSuspendingTransaction();
    // The SQL is assembled on each call because the IN list needs one placeholder per id. Example:
    // an idList of three gives userId = (?) AND contentId IN (?,?,?), with userId at index 1 and
    // the ids at 2, 3 and 4. An empty list yields IN (), which SQLite accepts and which matches no
    // row.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM eventpost WHERE userId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND contentId IN (");
    final int _inputSize = idList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call instead of coming from a shared statement, since its text
    // changes with the size of the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // A null userId is bound as NULL, and userId = NULL is never true in SQL, so nothing is
    // deleted. Null ids in the list likewise match no row.
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    for (String _item : idList) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction opens only after all binding is done, and the count from executeUpdateDelete
    // is discarded.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EventPost getEvent(final String userId, final String contentId) {
    // ORDER BY id DESC LIMIT 1 picks the matching row with the highest id; if a pair has rows with
    // ids 3 and 7, the row with id 7 comes back. A null argument matches nothing, because a
    // comparison with NULL is never true.
    final String _sql = "SELECT * FROM eventpost WHERE userId = (?) AND contentId = (?) ORDER BY id DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (contentId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contentId);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument means the cursor is not copied, and the null means no cancellation signal
    // is given. Whatever happens, the finally block closes the cursor and releases the pooled
    // query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by column name because SELECT * does not fix their order in code. A
      // missing column throws instead of reading the wrong one.
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDurationPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "durationPlayed");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
      final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
      final int _cursorIndexOfPageSource = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSource");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
      final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      final EventPost _result;
      // Only the first row is read. With no match the method returns null instead of throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final int _tmpId;
        // id is read straight into an int, with no null check.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Payload _tmpPayload;
        // The Payload is null only when all ten of its columns are NULL. Any single non-null
        // column, such as a listeningTime of 0, produces a Payload whose remaining fields are
        // null.
        if (_cursor.isNull(_cursorIndexOfDurationPlayed) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfEntityType) && _cursor.isNull(_cursorIndexOfEntitySubType) && _cursor.isNull(_cursorIndexOfPageSource) && _cursor.isNull(_cursorIndexOfSessionId) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpPayload = null;
        } else {
          final Integer _tmpDurationPlayed;
          if (_cursor.isNull(_cursorIndexOfDurationPlayed)) {
            _tmpDurationPlayed = null;
          } else {
            _tmpDurationPlayed = _cursor.getInt(_cursorIndexOfDurationPlayed);
          }
          final String _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
          }
          final String _tmpEntityType;
          if (_cursor.isNull(_cursorIndexOfEntityType)) {
            _tmpEntityType = null;
          } else {
            _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
          }
          final String _tmpEntitySubType;
          if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
            _tmpEntitySubType = null;
          } else {
            _tmpEntitySubType = _cursor.getString(_cursorIndexOfEntitySubType);
          }
          final String _tmpPageSource;
          if (_cursor.isNull(_cursorIndexOfPageSource)) {
            _tmpPageSource = null;
          } else {
            _tmpPageSource = _cursor.getString(_cursorIndexOfPageSource);
          }
          final String _tmpSessionId;
          if (_cursor.isNull(_cursorIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
          }
          final Integer _tmpTotalDuration;
          if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
            _tmpTotalDuration = null;
          } else {
            _tmpTotalDuration = _cursor.getInt(_cursorIndexOfTotalDuration);
          }
          final int _tmpListeningTime;
          _tmpListeningTime = _cursor.getInt(_cursorIndexOfListeningTime);
          final String _tmpCreatedAt;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
          }
          final String _tmpCatalogId;
          if (_cursor.isNull(_cursorIndexOfCatalogId)) {
            _tmpCatalogId = null;
          } else {
            _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
          }
          _tmpPayload = new Payload(_tmpDurationPlayed,_tmpEntityId,_tmpEntityType,_tmpEntitySubType,_tmpPageSource,_tmpSessionId,_tmpTotalDuration,_tmpListeningTime,_tmpCreatedAt,_tmpCatalogId);
        }
        // EventPost takes the payload second and the three strings after it, an argument order
        // that differs from the column order.
        _result = new EventPost(_tmpEvent,_tmpPayload,_tmpContentId,_tmpUserId,_tmpId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventPost> getEventList(final String userId) {
    // There is no ORDER BY, so SQL fixes no order for the returned rows. A null userId matches
    // nothing and yields an empty list.
    final String _sql = "SELECT * FROM eventpost WHERE userId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDurationPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "durationPlayed");
      final int _cursorIndexOfEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, "entityId");
      final int _cursorIndexOfEntityType = CursorUtil.getColumnIndexOrThrow(_cursor, "entityType");
      final int _cursorIndexOfEntitySubType = CursorUtil.getColumnIndexOrThrow(_cursor, "entitySubType");
      final int _cursorIndexOfPageSource = CursorUtil.getColumnIndexOrThrow(_cursor, "pageSource");
      final int _cursorIndexOfSessionId = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionId");
      final int _cursorIndexOfTotalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "totalDuration");
      final int _cursorIndexOfListeningTime = CursorUtil.getColumnIndexOrThrow(_cursor, "listeningTime");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfCatalogId = CursorUtil.getColumnIndexOrThrow(_cursor, "catalogId");
      // The capacity comes from the row count so the list does not need to grow. With no rows the
      // method returns an empty list, never null.
      final List<EventPost> _result = new ArrayList<EventPost>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventPost _item;
        final String _tmpEvent;
        if (_cursor.isNull(_cursorIndexOfEvent)) {
          _tmpEvent = null;
        } else {
          _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        }
        final String _tmpContentId;
        if (_cursor.isNull(_cursorIndexOfContentId)) {
          _tmpContentId = null;
        } else {
          _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final Payload _tmpPayload;
        // The same all-NULL rule as in getEvent decides whether each row gets a Payload.
        if (_cursor.isNull(_cursorIndexOfDurationPlayed) && _cursor.isNull(_cursorIndexOfEntityId) && _cursor.isNull(_cursorIndexOfEntityType) && _cursor.isNull(_cursorIndexOfEntitySubType) && _cursor.isNull(_cursorIndexOfPageSource) && _cursor.isNull(_cursorIndexOfSessionId) && _cursor.isNull(_cursorIndexOfTotalDuration) && _cursor.isNull(_cursorIndexOfListeningTime) && _cursor.isNull(_cursorIndexOfCreatedAt) && _cursor.isNull(_cursorIndexOfCatalogId)) {
          _tmpPayload = null;
        } else {
          final Integer _tmpDurationPlayed;
          if (_cursor.isNull(_cursorIndexOfDurationPlayed)) {
            _tmpDurationPlayed = null;
          } else {
            _tmpDurationPlayed = _cursor.getInt(_cursorIndexOfDurationPlayed);
          }
          final String _tmpEntityId;
          if (_cursor.isNull(_cursorIndexOfEntityId)) {
            _tmpEntityId = null;
          } else {
            _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
          }
          final String _tmpEntityType;
          if (_cursor.isNull(_cursorIndexOfEntityType)) {
            _tmpEntityType = null;
          } else {
            _tmpEntityType = _cursor.getString(_cursorIndexOfEntityType);
          }
          final String _tmpEntitySubType;
          if (_cursor.isNull(_cursorIndexOfEntitySubType)) {
            _tmpEntitySubType = null;
          } else {
            _tmpEntitySubType = _cursor.getString(_cursorIndexOfEntitySubType);
          }
          final String _tmpPageSource;
          if (_cursor.isNull(_cursorIndexOfPageSource)) {
            _tmpPageSource = null;
          } else {
            _tmpPageSource = _cursor.getString(_cursorIndexOfPageSource);
          }
          final String _tmpSessionId;
          if (_cursor.isNull(_cursorIndexOfSessionId)) {
            _tmpSessionId = null;
          } else {
            _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
          }
          final Integer _tmpTotalDuration;
          if (_cursor.isNull(_cursorIndexOfTotalDuration)) {
            _tmpTotalDuration = null;
          } else {
            _tmpTotalDuration = _cursor.getInt(_cursorIndexOfTotalDuration);
          }
          final int _tmpListeningTime;
          _tmpListeningTime = _cursor.getInt(_cursorIndexOfListeningTime);
          final String _tmpCreatedAt;
          if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
            _tmpCreatedAt = null;
          } else {
            _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
          }
          final String _tmpCatalogId;
          if (_cursor.isNull(_cursorIndexOfCatalogId)) {
            _tmpCatalogId = null;
          } else {
            _tmpCatalogId = _cursor.getString(_cursorIndexOfCatalogId);
          }
          _tmpPayload = new Payload(_tmpDurationPlayed,_tmpEntityId,_tmpEntityType,_tmpEntitySubType,_tmpPageSource,_tmpSessionId,_tmpTotalDuration,_tmpListeningTime,_tmpCreatedAt,_tmpCatalogId);
        }
        _item = new EventPost(_tmpEvent,_tmpPayload,_tmpContentId,_tmpUserId,_tmpId);
        // Each row becomes its own EventPost, and identical rows are all kept.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
