/*
 * createOpenHelper builds the SQLite helper whose delegate creates, drops, opens and validates the
 * three tables. createInvalidationTracker names the tables whose changes observers can watch, and
 * each DAO getter creates its DAO once. On open, Room compares the identity hash stored in
 * room_master_table with the hash passed to RoomOpenHelper. It then checks each table's columns,
 * and a mismatch fails the open with the expected and found layouts. clearAllTables empties all
 * three tables in one transaction.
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

import com.ck.health.database.dao.BleDeviceProfileDao;
import com.ck.health.database.dao.BleDeviceProfileDao_Impl;
import com.ck.health.database.dao.BleHeartRateDao;
import com.ck.health.database.dao.BleHeartRateDao_Impl;
import com.ck.health.database.dao.LocationWorkDao;
import com.ck.health.database.dao.LocationWorkDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database at schema version 1 with the tables ble_device_profile, ble_heart_rate and
 * location_info, in the columns that their DAO _Impl classes read and write.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HealthMonitorDataBase_Impl extends HealthMonitorDataBase {
  // Each DAO is built at most once, on first request. volatile makes a DAO built under the lock
  // visible to threads that read it without the lock.
  private volatile BleDeviceProfileDao _bleDeviceProfileDao;

  private volatile BleHeartRateDao _bleHeartRateDao;

  private volatile LocationWorkDao _locationWorkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 1 is the schema version and must match the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // deviceAddress is the primary key, so there is one row per device; deviceName may be
        // null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_device_profile` (`deviceAddress` TEXT NOT NULL, `deviceName` TEXT, PRIMARY KEY(`deviceAddress`))");
        // measurementTime is the primary key, so two readings with the same time string cannot
        // both be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ble_heart_rate` (`measurementTime` TEXT NOT NULL, `deviceAddress` TEXT, `deviceName` TEXT, `heartRate` TEXT, PRIMARY KEY(`measurementTime`))");
        // latitude and longitude are NOT NULL, so every row needs both coordinates.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_info` (`measurementTime` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, PRIMARY KEY(`measurementTime`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The schema's identity hash is stored in a fixed row so that later opens can compare it
        // with the hash passed below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10ea103125215bff1c574cc9cfbe0632')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped. Callbacks then hear of the data loss through
        // onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `ble_device_profile`");
        _db.execSQL("DROP TABLE IF EXISTS `ble_heart_rate`");
        _db.execSQL("DROP TABLE IF EXISTS `location_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Forwards the first creation of the database file to any registered callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference is stored first, so it is in place before change tracking starts
        // and before callbacks run.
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
        // None of these three tables is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBleDeviceProfile = new HashMap<String, TableInfo.Column>(2);
        // The Column arguments are the name, the type, NOT NULL, the primary-key position (1 for
        // the key, 0 otherwise) and the default value.
        _columnsBleDeviceProfile.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleDeviceProfile.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBleDeviceProfile = new TableInfo("ble_device_profile", _columnsBleDeviceProfile, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBleDeviceProfile = TableInfo.read(_db, "ble_device_profile");
        // Any difference in columns, types, nullability or key fails validation, and the message
        // carries both layouts.
        if (! _infoBleDeviceProfile.equals(_existingBleDeviceProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "ble_device_profile(com.ck.health.database.entity.BleDeviceProfileEntity).\n"
                  + " Expected:\n" + _infoBleDeviceProfile + "\n"
                  + " Found:\n" + _existingBleDeviceProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsBleHeartRate = new HashMap<String, TableInfo.Column>(4);
        _columnsBleHeartRate.put("measurementTime", new TableInfo.Column("measurementTime", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleHeartRate.put("deviceAddress", new TableInfo.Column("deviceAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleHeartRate.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBleHeartRate.put("heartRate", new TableInfo.Column("heartRate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoBleHeartRate = new TableInfo("ble_heart_rate", _columnsBleHeartRate, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingBleHeartRate = TableInfo.read(_db, "ble_heart_rate");
        if (! _infoBleHeartRate.equals(_existingBleHeartRate)) {
          return new RoomOpenHelper.ValidationResult(false, "ble_heart_rate(com.ck.health.database.entity.BleHeartRateEntity).\n"
                  + " Expected:\n" + _infoBleHeartRate + "\n"
                  + " Found:\n" + _existingBleHeartRate);
        }
        final HashMap<String, TableInfo.Column> _columnsLocationInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsLocationInfo.put("measurementTime", new TableInfo.Column("measurementTime", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationInfo.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationInfo.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final TableInfo _infoLocationInfo = new TableInfo("location_info", _columnsLocationInfo, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingLocationInfo = TableInfo.read(_db, "location_info");
        if (! _infoLocationInfo.equals(_existingLocationInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "location_info(com.ck.health.database.entity.LocationWorkEntity).\n"
                  + " Expected:\n" + _infoLocationInfo + "\n"
                  + " Found:\n" + _existingLocationInfo);
        }
        // Reached only when all three tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "10ea103125215bff1c574cc9cfbe0632", "10ea103125215bff1c574cc9cfbe0632");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper comes from whatever factory the builder configured, and the name is the database
    // file name given to the builder.
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No views or shadow tables exist, so both maps stay empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ble_device_profile", "ble_heart_rate", "location_info");
  }

  @Override
  public void clearAllTables() {
    // Room skips this check when main-thread queries are allowed, as the builder in
    // HealthMonitorDataBase sets them.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes commit together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ble_device_profile`");
      _db.execSQL("DELETE FROM `ble_heart_rate`");
      _db.execSQL("DELETE FROM `location_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deletions into the main file. VACUUM cannot run inside a
      // transaction, so it is skipped while an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO reports the type converters it needs, and Room checks they were supplied when the
    // database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BleDeviceProfileDao.class, BleDeviceProfileDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BleHeartRateDao.class, BleHeartRateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(LocationWorkDao.class, LocationWorkDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // There are no auto-migrations, which matches a single version-1 schema.
    return Arrays.asList();
  }

  @Override
  public BleDeviceProfileDao getBleDeviceProfileDao() {
    // The unlocked read is the fast path. The second check under the lock keeps two threads from
    // each building a DAO.
    if (_bleDeviceProfileDao != null) {
      return _bleDeviceProfileDao;
    } else {
      synchronized(this) {
        if(_bleDeviceProfileDao == null) {
          _bleDeviceProfileDao = new BleDeviceProfileDao_Impl(this);
        }
        return _bleDeviceProfileDao;
      }
    }
  }

  @Override
  public BleHeartRateDao getBleHeartRateDao() {
    // Uses the same double-checked creation as the device-profile DAO.
    if (_bleHeartRateDao != null) {
      return _bleHeartRateDao;
    } else {
      synchronized(this) {
        if(_bleHeartRateDao == null) {
          _bleHeartRateDao = new BleHeartRateDao_Impl(this);
        }
        return _bleHeartRateDao;
      }
    }
  }

  @Override
  public LocationWorkDao getLocationWorkDao() {
    // Uses the same double-checked creation as the device-profile DAO.
    if (_locationWorkDao != null) {
      return _locationWorkDao;
    } else {
      synchronized(this) {
        if(_locationWorkDao == null) {
          _locationWorkDao = new LocationWorkDao_Impl(this);
        }
        return _locationWorkDao;
      }
    }
  }
}
