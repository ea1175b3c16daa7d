/*
 * Implements BleHeartRateDao over a RoomDatabase. Entity adapters handle insert and delete by
 * entity, two shared statements handle deleting by address and clearing, and getAll maps a cursor
 * into new entities. Each write runs in its own transaction and first checks that it is not inside
 * a suspending transaction. Every borrowed statement, cursor or pooled query is released in a
 * finally block so an exception does not leak it.
 */
package com.ck.health.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ck.health.database.entity.BleHeartRateEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BleHeartRateDao_Impl implements BleHeartRateDao {
  // Database that all statements and transactions here run against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BleHeartRateEntity> __insertionAdapterOfBleHeartRateEntity;

  private final EntityDeletionOrUpdateAdapter<BleHeartRateEntity> __deletionAdapterOfBleHeartRateEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceAddress;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public BleHeartRateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleHeartRateEntity = new EntityInsertionAdapter<BleHeartRateEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a duplicate key or other constraint violation throw. All four fields,
        // heartRate included, are bound as strings.
        return "INSERT OR ABORT INTO `ble_heart_rate` (`measurementTime`,`deviceAddress`,`deviceName`,`heartRate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleHeartRateEntity value) {
        // Placeholders 1 to 4 follow the column list order; null fields become SQL NULL because
        // bindString rejects null.
        if (value.measurementTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.measurementTime);
        }
        if (value.deviceAddress == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceAddress);
        }
        if (value.deviceName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceName);
        }
        if (value.heartRate == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.heartRate);
        }
      }
    };
    this.__deletionAdapterOfBleHeartRateEntity = new EntityDeletionOrUpdateAdapter<BleHeartRateEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by measurementTime, so the other fields of the entity passed in
        // are ignored.
        return "DELETE FROM `ble_heart_rate` WHERE `measurementTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleHeartRateEntity value) {
        if (value.measurementTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.measurementTime);
        }
      }
    };
    // Reusable statement with one placeholder; acquire and release give it to one caller at a
    // time.
    this.__preparedStmtOfDeleteDeviceAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ble_heart_rate WHERE deviceAddress = ?";
      }
    };
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so it removes every row.
        final String _query = "DELETE FROM ble_heart_rate";
        return _query;
      }
    };
  }

  @Override
  public void insert(final BleHeartRateEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      __insertionAdapterOfBleHeartRateEntity.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BleHeartRateEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds measurementTime and runs the delete; zero matching rows is not an error.
      __deletionAdapterOfBleHeartRateEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceAddress(final String deviceAddress) {
    __db.assertNotSuspendingTransaction();
    // The address is bound before the transaction begins; for example "AA" deletes every reading
    // stored for that address in one commit.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceAddress.acquire();
    int _argIndex = 1;
    if (deviceAddress == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceAddress);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceAddress.release(_stmt);
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    // Nothing to bind here; the same shared statement can be reused across calls and is released
    // after the transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<BleHeartRateEntity> getAll() {
    final String _sql = "SELECT * FROM ble_heart_rate";
    // Pooled query with zero arguments, returned to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, so it is read and closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementTime");
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      // Sized to the row count; an empty table yields an empty list, never null.
      final List<BleHeartRateEntity> _result = new ArrayList<BleHeartRateEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BleHeartRateEntity _item;
        _item = new BleHeartRateEntity();
        // Each nullable column is checked first so SQL NULL maps to a Java null rather than a
        // default value.
        if (_cursor.isNull(_cursorIndexOfMeasurementTime)) {
          _item.measurementTime = null;
        } else {
          _item.measurementTime = _cursor.getString(_cursorIndexOfMeasurementTime);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceAddress)) {
          _item.deviceAddress = null;
        } else {
          _item.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
        }
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _item.deviceName = null;
        } else {
          _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        if (_cursor.isNull(_cursorIndexOfHeartRate)) {
          _item.heartRate = null;
        } else {
          _item.heartRate = _cursor.getString(_cursorIndexOfHeartRate);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are used by this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
