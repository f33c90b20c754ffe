/*
 * Opens the app's SQLite database through a Room open helper whose delegate creates the four
 * tables on a fresh database and drops them on a destructive migration. On open it records the
 * database and starts the invalidation tracker. Each DAO accessor builds its DAO on first call and
 * hands back that same instance afterwards. clearAllTables empties every table in one transaction,
 * then checkpoints and vacuums the file. Callbacks registered on the database are forwarded on
 * create, on open and on destructive migration.
 */
package noice.app.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of {@link AppDatabase}, written in the form room-compiler 2.6.1 generates
 * (the build runs no annotation processor). Four tables: eventpost, LocalCacheData, Downloads and
 * event_activation, with the columns the DAO implementations bind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Schema version handed to the open-helper delegate; DbMigrations holds no migration steps for
  // it.
  public static final int VERSION = 1;

  // The DAO fields are volatile because the accessors read them without a lock, so a thread must
  // see a DAO that is fully built by another thread.
  private volatile EventsDao _eventsDao;

  private volatile LocalCacheDao _localCacheDao;

  private volatile DownloadsDao _downloadsDao;

  private volatile ActivationDao _activationDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's methods are the hooks RoomOpenHelper calls while it opens, creates or
    // migrates the database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(VERSION) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only id is required, and SQLite assigns it by AUTOINCREMENT; every other event column
        // may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `eventpost` (`event` TEXT, `contentId` TEXT, `userId` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `durationPlayed` INTEGER, `entityId` TEXT, `entityType` TEXT, `entitySubType` TEXT, `pageSource` TEXT, `sessionId` TEXT, `totalDuration` INTEGER, `listeningTime` INTEGER, `createdAt` TEXT, `catalogId` TEXT)");
        // One row per cache key: cachingConstant is the primary key, and neither the key nor the
        // stored JSON text may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LocalCacheData` (`cachingConstant` TEXT NOT NULL, `data` TEXT NOT NULL, PRIMARY KEY(`cachingConstant`))");
        // The composite key (userId, contentId) lets the same content be stored once for each
        // user, and at most once per user.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Downloads` (`userId` TEXT NOT NULL, `contentId` TEXT NOT NULL, `catalogId` TEXT, `catalogType` TEXT, `createdAt` TEXT, `description` TEXT, `duration` INTEGER, `id` TEXT, `image` TEXT, `isActive` INTEGER, `publishedAt` TEXT, `title` TEXT, `type` TEXT, `source` TEXT, `url` TEXT, `catalogTitle` TEXT, `contentNumber` INTEGER, `tags` TEXT, `htmlDescription` TEXT, `entityType` TEXT, `price` INTEGER, `isPremium` INTEGER, `hasPurchased` INTEGER, `isDownloadable` INTEGER, `earlyAccessBenefits` TEXT, `earlyAccessDescription` TEXT, `earlyAccessFinishDate` TEXT, `videoUrl` TEXT, `contentPreview` INTEGER, `downloadTime` INTEGER, `entitySubType` TEXT, `displayAds` INTEGER, `isVideoPremium` INTEGER, `showVideo` INTEGER, `hasVideoAccess` INTEGER, `prerollEnabled` INTEGER, `midrollEnabled` INTEGER, `displayAdsEnabled` INTEGER, `isSubscriptionAvailable` INTEGER, `badge` TEXT, `size300` TEXT, `size500` TEXT, `size40` TEXT, `original` TEXT, `entityId` TEXT, `timeElapsed` INTEGER, `markedAsPlayed` INTEGER, `totalDuration` INTEGER, `contentCount` INTEGER, `state` INTEGER, `cuePointsCount` INTEGER, `showCue` INTEGER, `listeningTime` INTEGER, `comments` INTEGER, `dislikes` INTEGER, `followers` INTEGER, `likes` INTEGER, `listens` INTEGER, PRIMARY KEY(`userId`, `contentId`))");
        // One activation row per user, and every column is NOT NULL, so each insert has to supply
        // all six values.
        db.execSQL("CREATE TABLE IF NOT EXISTS `event_activation` (`userId` TEXT NOT NULL, `d1_30_reached` INTEGER NOT NULL, `aha_reached` INTEGER NOT NULL, `habit_reached` INTEGER NOT NULL, `listenCount` INTEGER NOT NULL, `tslMin` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        // The identity string stored here is the same one passed to RoomOpenHelper after the
        // delegate, and the two must stay equal.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'dbcba47e0c520e51f064976bb0dccc38')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Dropping all four tables removes every row; afterwards the registered callbacks are told
        // through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `eventpost`");
        db.execSQL("DROP TABLE IF EXISTS `LocalCacheData`");
        db.execSQL("DROP TABLE IF EXISTS `Downloads`");
        db.execSQL("DROP TABLE IF EXISTS `event_activation`");
        // mCallbacks is copied to a local first; it is null when no callback was registered, so
        // the loop is skipped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set and the tracker is initialised before the user callbacks run, so their
        // onOpen already sees a tracked, open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Room's FTS sync triggers are removed before any migration changes the tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "dbcba47e0c520e51f064976bb0dccc38", "dbcba47e0c520e51f064976bb0dccc38");
    // The database name and the callback come from the configuration; the configured factory
    // decides which SQLite helper is built.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The tracker watches the four tables by name; there are no shadow or view tables, so both
    // maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "eventpost","LocalCacheData","Downloads","event_activation");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless the configuration allows main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `eventpost`");
      _db.execSQL("DELETE FROM `LocalCacheData`");
      _db.execSQL("DELETE FROM `Downloads`");
      _db.execSQL("DELETE FROM `event_activation`");
      super.setTransactionSuccessful();
    } finally {
      // The steps run in the finally block after the transaction ends: the WAL checkpoint writes
      // the deletions into the main file. VACUUM only runs outside a transaction, because SQLite
      // cannot vacuum inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO class is mapped to the type converters its implementation needs, so Room can check
    // that they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(EventsDao.class, EventsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocalCacheDao.class, LocalCacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadsDao.class, DownloadsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActivationDao.class, ActivationDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty: the database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Empty: there are no auto migrations, so schema changes come only from the migrations given
    // when the database is built.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public EventsDao eventDao() {
    // Fast path: once the DAO exists, it is returned without taking the lock.
    if (_eventsDao != null) {
      return _eventsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null create only one
        // EventsDao_Impl; the other DAO accessors follow the same pattern.
        if(_eventsDao == null) {
          _eventsDao = new EventsDao_Impl(this);
        }
        return _eventsDao;
      }
    }
  }

  @Override
  public LocalCacheDao localCacheDao() {
    if (_localCacheDao != null) {
      return _localCacheDao;
    } else {
      synchronized(this) {
        if(_localCacheDao == null) {
          _localCacheDao = new LocalCacheDao_Impl(this);
        }
        return _localCacheDao;
      }
    }
  }

  @Override
  public DownloadsDao downloadsDao() {
    if (_downloadsDao != null) {
      return _downloadsDao;
    } else {
      synchronized(this) {
        if(_downloadsDao == null) {
          _downloadsDao = new DownloadsDao_Impl(this);
        }
        return _downloadsDao;
      }
    }
  }

  @Override
  public ActivationDao activationDao() {
    if (_activationDao != null) {
      return _activationDao;
    } else {
      synchronized(this) {
        if(_activationDao == null) {
          _activationDao = new ActivationDao_Impl(this);
        }
        return _activationDao;
      }
    }
  }
}
