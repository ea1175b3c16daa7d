/*
 * Room database class for a single table, user_details_entity, at schema version 3.
 * createOpenHelper gives Room a delegate that creates or drops the table and records IDENTITY_HASH
 * in room_master_table. When the file opens, onOpen wires the invalidation tracker to the open
 * database. getUserDetailsDao lazily builds one UserDetailsDao_Impl on this database, and
 * clearAllTables empties the table inside a transaction.
 */
package com.galmeto.edge.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database at schema version 3: the table user_details_entity in the columns that
 * UserDetailsDao_Impl and SondeDbMigration use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SondeUserDetailsDb_Impl extends SondeUserDetailsDb {
  // Written into room_master_table by createAllTables and passed to RoomOpenHelper as both
  // identity hashes, which Room compares with the stored row when opening, so these values must
  // match.
  private static final String IDENTITY_HASH = "5d1f0b7d6c3a4e2f9a8b7c6d5e4f3a2b";

  private volatile UserDetailsDao _userDetailsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 3 is compared with the file's version to decide whether to create,
    // migrate or just open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only recordingStartsAt, recordingEndsAt, m3StartsAt, m3EndsAt, deviceTimeZone and
        // audioSufficiency accept null. With AUTOINCREMENT, SQLite never reuses the primaryKey of
        // a deleted row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_details_entity` (`sondeId` TEXT NOT NULL, `partnerId` TEXT NOT NULL, `sessionSequence` INTEGER NOT NULL, `deviceOs` TEXT NOT NULL, `deviceModel` TEXT NOT NULL, `sdkVersion` TEXT NOT NULL, `measureName` TEXT NOT NULL, `recordingStartsAt` TEXT, `recordingEndsAt` TEXT, `scoreCalculationStartsAt` TEXT NOT NULL, `scoreCalculationEndsAt` TEXT NOT NULL, `gender` TEXT NOT NULL, `yob` TEXT NOT NULL, `scoreData` TEXT NOT NULL, `m3StartsAt` TEXT, `m3EndsAt` TEXT, `deviceTimeZone` TEXT, `primaryKey` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, `audioSufficiency` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE at the fixed id 42 keeps exactly one identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // room_master_table is not dropped here; the INSERT OR REPLACE in createAllTables
        // overwrites its row if that runs again.
        _db.execSQL("DROP TABLE IF EXISTS `user_details_entity`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Always reports the schema as valid, so the table's columns are never checked against the
        // entity.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views are mapped; the tracker watches only user_details_entity.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "user_details_entity");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread. The DELETE runs in a transaction, so a failure
    // before setTransactionSuccessful rolls back and leaves the rows intact.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `user_details_entity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserDetailsDao.class, UserDetailsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public UserDetailsDao getUserDetailsDao() {
    // Double-checked locking on the volatile field. The first check skips the lock once the DAO
    // exists, and the second stops two threads from each creating one.
    if (_userDetailsDao != null) {
      return _userDetailsDao;
    }
    synchronized (this) {
      if (_userDetailsDao == null) {
        _userDetailsDao = new UserDetailsDao_Impl(this);
      }
      return _userDetailsDao;
    }
  }
}
