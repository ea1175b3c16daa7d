/*
 * Implements BleDeviceProfileDao over a RoomDatabase by binding entity fields into prepared SQL
 * and running each write in its own transaction. insert and delete use entity adapters that bind
 * fields by position. deleteDeviceAddress borrows a shared, reusable statement. getAll maps a
 * cursor into new entity objects. Every method first checks that it is not inside a suspending
 * transaction, and each statement or cursor it takes is released in a finally block, so an
 * exception still frees it.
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

import com.ck.health.database.entity.BleDeviceProfileEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BleDeviceProfileDao_Impl implements BleDeviceProfileDao {
  // Database that every statement and transaction in this class runs against.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BleDeviceProfileEntity> __insertionAdapterOfBleDeviceProfileEntity;

  private final EntityDeletionOrUpdateAdapter<BleDeviceProfileEntity> __deletionAdapterOfBleDeviceProfileEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceAddress;

  public BleDeviceProfileDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBleDeviceProfileEntity = new EntityInsertionAdapter<BleDeviceProfileEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate key, throw and undo only this
        // statement.
        return "INSERT OR ABORT INTO `ble_device_profile` (`deviceAddress`,`deviceName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDeviceProfileEntity value) {
        // Placeholders are 1-based, in the order of the column list. Null fields are bound as SQL
        // NULL because bindString does not take null.
        if (value.deviceAddress == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceAddress);
        }
        if (value.deviceName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.deviceName);
        }
      }
    };
    this.__deletionAdapterOfBleDeviceProfileEntity = new EntityDeletionOrUpdateAdapter<BleDeviceProfileEntity>(__db) {
      @Override
      public String createQuery() {
        // Matches only on deviceAddress, so the deviceName of the entity passed in has no effect.
        return "DELETE FROM `ble_device_profile` WHERE `deviceAddress` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BleDeviceProfileEntity value) {
        if (value.deviceAddress == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.deviceAddress);
        }
      }
    };
    // Compiled once and reused across calls; acquire and release hand the one statement to one
    // caller at a time.
    this.__preparedStmtOfDeleteDeviceAddress = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM ble_device_profile WHERE deviceAddress = ?";
      }
    };
  }

  @Override
  public void insert(final BleDeviceProfileEntity data) {
    // Throws when called inside a coroutine suspending transaction, where these blocking calls are
    // not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfBleDeviceProfileEntity.insert(data);
      // Marking success commits at endTransaction; if the insert throws, this line is skipped and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BleDeviceProfileEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the key and runs the delete; zero matching rows is not an error.
      __deletionAdapterOfBleDeviceProfileEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDeviceAddress(final String deviceAddress) {
    __db.assertNotSuspendingTransaction();
    // Binding happens before the transaction starts. The statement goes back to the pool in
    // finally so the next call can reuse it.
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
  public List<BleDeviceProfileEntity> getAll() {
    final String _sql = "SELECT * FROM ble_device_profile";
    // Takes a pooled query object with zero bind arguments; it is returned to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory, so it must be read and closed here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws.
      final int _cursorIndexOfDeviceAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceAddress");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      // Sized to the row count. An empty table gives an empty list, never null.
      final List<BleDeviceProfileEntity> _result = new ArrayList<BleDeviceProfileEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BleDeviceProfileEntity _item;
        _item = new BleDeviceProfileEntity();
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
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, so Room gets an empty list.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
