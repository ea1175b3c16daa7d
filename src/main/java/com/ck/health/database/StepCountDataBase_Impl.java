/*
 * Manages the SQLite database that holds the step_count_time table through Room's RoomOpenHelper.
 * createOpenHelper supplies a delegate that creates, drops and validates the table, and the helper
 * factory from Room's configuration builds the actual SupportSQLiteOpenHelper around it. When the
 * database opens, the delegate stores it and starts the invalidation tracker, which
 * createInvalidationTracker sets up to watch step_count_time. stepDao lazily creates one
 * StepCountDao_Impl that all callers share. clearAllTables empties the table, checkpoints the log
 * and vacuums. The schema is version 1 and has no auto-migrations.
 */
package com.ck.health.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ck.health.database.dao.StepCountDao;
import com.ck.health.database.dao.StepCountDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StepCountDataBase_Impl extends StepCountDataBase {
  // Cached DAO instance. It is volatile so that the unlocked null check in stepDao sees an
  // instance fully built by another thread.
  private volatile StepCountDao _stepCountDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) fixes the schema version at 1. RoomOpenHelper checks the identity hash and the
    // legacy hash passed after the delegate against room_master_table, to decide whether an
    // existing file matches this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per date key, with 24 NOT NULL integer columns H00 through H23. IF NOT EXISTS
        // lets the statement run again without error when the table is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `step_count_time` (`date` TEXT NOT NULL, `H00` INTEGER NOT NULL, `H01` INTEGER NOT NULL, `H02` INTEGER NOT NULL, `H03` INTEGER NOT NULL, `H04` INTEGER NOT NULL, `H05` INTEGER NOT NULL, `H06` INTEGER NOT NULL, `H07` INTEGER NOT NULL, `H08` INTEGER NOT NULL, `H09` INTEGER NOT NULL, `H10` INTEGER NOT NULL, `H11` INTEGER NOT NULL, `H12` INTEGER NOT NULL, `H13` INTEGER NOT NULL, `H14` INTEGER NOT NULL, `H15` INTEGER NOT NULL, `H16` INTEGER NOT NULL, `H17` INTEGER NOT NULL, `H18` INTEGER NOT NULL, `H19` INTEGER NOT NULL, `H20` INTEGER NOT NULL, `H21` INTEGER NOT NULL, `H22` INTEGER NOT NULL, `H23` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash is stored at a fixed row id so later opens can compare it. INSERT OR REPLACE
        // overwrites any hash left there earlier.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fc262b4e99b292f05e7fabb4fa7f7fd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `step_count_time`");
        // Runs during destructive migration. After the drop, each registered callback is told
        // about it; mCallbacks is null when none were registered, hence the guard.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened database for the base class and sets up invalidation tracking on it
        // before any user callback's onOpen runs.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS content-sync triggers before migrations run; onPostMigrate recreates
        // nothing, since this schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected layout: 25 columns, all NOT NULL with no default. date has primary-key position
        // 1 and every H column has 0, meaning not part of the key.
        final HashMap<String, TableInfo.Column> _columnsStepCountTime = new HashMap<String, TableInfo.Column>(25);
        _columnsStepCountTime.put("date", new TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H00", new TableInfo.Column("H00", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H01", new TableInfo.Column("H01", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H02", new TableInfo.Column("H02", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H03", new TableInfo.Column("H03", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H04", new TableInfo.Column("H04", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H05", new TableInfo.Column("H05", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H06", new TableInfo.Column("H06", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H07", new TableInfo.Column("H07", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H08", new TableInfo.Column("H08", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H09", new TableInfo.Column("H09", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H10", new TableInfo.Column("H10", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H11", new TableInfo.Column("H11", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H12", new TableInfo.Column("H12", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H13", new TableInfo.Column("H13", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H14", new TableInfo.Column("H14", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H15", new TableInfo.Column("H15", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H16", new TableInfo.Column("H16", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H17", new TableInfo.Column("H17", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H18", new TableInfo.Column("H18", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H19", new TableInfo.Column("H19", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H20", new TableInfo.Column("H20", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H21", new TableInfo.Column("H21", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H22", new TableInfo.Column("H22", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStepCountTime.put("H23", new TableInfo.Column("H23", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStepCountTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStepCountTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStepCountTime = new TableInfo("step_count_time", _columnsStepCountTime, _foreignKeysStepCountTime, _indicesStepCountTime);
        // Reads the table's real layout from the open file. Equality covers columns, foreign keys
        // and indices, so any change in type, nullability or key position fails validation, and
        // the message shows both layouts.
        final TableInfo _existingStepCountTime = TableInfo.read(_db, "step_count_time");
        if (! _infoStepCountTime.equals(_existingStepCountTime)) {
          return new RoomOpenHelper.ValidationResult(false, "step_count_time(com.ck.health.database.entity.StepCountEntity).\n"
                  + " Expected:\n" + _infoStepCountTime + "\n"
                  + " Found:\n" + _existingStepCountTime);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0fc262b4e99b292f05e7fabb4fa7f7fd", "79f90962f57382aae8b8b2f04f1ee3b9");
    // Wraps the callback in a configuration using the context and file name from Room's
    // configuration, then lets that configuration's factory create the helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty and only step_count_time is
    // observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "step_count_time");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction so that it commits as one unit or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `step_count_time`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction ends, a full WAL checkpoint writes the log back into the main file.
      // VACUUM cannot run inside a transaction, so it is skipped when a caller's outer transaction
      // is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO interface to the converters its implementation needs, so Room can check that
    // they were supplied when the database was built.
    _typeConvertersMap.put(StepCountDao.class, StepCountDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty set: no auto-migration spec classes exist for this database.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations, so the spec map passed in is never read.
    return Arrays.asList();
  }

  @Override
  public StepCountDao stepDao() {
    // Double-checked locking. The fast path skips the lock once the DAO exists, and the check
    // inside the lock stops two racing threads from each creating an instance.
    if (_stepCountDao != null) {
      return _stepCountDao;
    } else {
      synchronized(this) {
        if(_stepCountDao == null) {
          _stepCountDao = new StepCountDao_Impl(this);
        }
        return _stepCountDao;
      }
    }
  }
}
