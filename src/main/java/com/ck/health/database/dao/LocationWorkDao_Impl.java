/*
 * Stores, removes and lists location samples in the location_info table through the RoomDatabase
 * passed to the constructor. The constructor prepares three SQL statements once and the public
 * methods then run them: an insert and a delete that bind an entity's fields, and a delete that
 * empties the whole table. Each write opens a transaction on the shared database and ends it in a
 * finally block, so a write that throws is rolled back. getAll reads every row with a fresh pooled
 * query and builds one entity per row.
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

import com.ck.health.database.entity.LocationWorkEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocationWorkDao_Impl implements LocationWorkDao {
  /**
   * Every statement below runs on this shared database, and each method opens its own transaction
   * or query on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocationWorkEntity> __insertionAdapterOfLocationWorkEntity;

  private final EntityDeletionOrUpdateAdapter<LocationWorkEntity> __deletionAdapterOfLocationWorkEntity;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public LocationWorkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationWorkEntity = new EntityInsertionAdapter<LocationWorkEntity>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE, as the DAO asks: a row whose measurementTime is stored already is skipped.
        return "INSERT OR IGNORE INTO `location_info` (`measurementTime`,`latitude`,`longitude`) VALUES (?,?,?)";
      }

      // Positions follow the column list in createQuery: 1 is measurementTime, 2 is latitude and 3
      // is longitude. A null time is bound as SQL NULL because bindString is not used for it.
      @Override
      public void bind(SupportSQLiteStatement stmt, LocationWorkEntity value) {
        if (value.measurementTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.measurementTime);
        }
        stmt.bindDouble(2, value.latitude);
        stmt.bindDouble(3, value.longitude);
      }
    };
    this.__deletionAdapterOfLocationWorkEntity = new EntityDeletionOrUpdateAdapter<LocationWorkEntity>(__db) {
      @Override
      public String createQuery() {
        // A null measurementTime binds NULL, and `= NULL` is never true in SQL, so such an entity
        // deletes no row.
        return "DELETE FROM `location_info` WHERE `measurementTime` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationWorkEntity value) {
        if (value.measurementTime == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.measurementTime);
        }
      }
    };
    // One compiled statement is reused across clear calls, so each acquire must be paired with a
    // release.
    this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM location_info";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LocationWorkEntity localWork) {
    // Room's guard, which throws if this blocking call runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationWorkEntity.insert(localWork);
      // Without this mark endTransaction rolls back, so an exception thrown by the insert leaves
      // the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocationWorkEntity localWork) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, and this void method drops it. An entity with
      // no matching row is not an error.
      __deletionAdapterOfLocationWorkEntity.handle(localWork);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction and sits in finally, so the statement goes back to
      // the pool even when the delete throws.
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<LocationWorkEntity> getAll() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM location_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up by name once, before the loop, so a missing column throws here
      // rather than partway through the rows.
      final int _cursorIndexOfMeasurementTime = CursorUtil.getColumnIndexOrThrow(_cursor, "measurementTime");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      // The list is sized to the row count. An empty table yields an empty list, never null.
      final List<LocationWorkEntity> _result = new ArrayList<LocationWorkEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationWorkEntity _item;
        _item = new LocationWorkEntity();
        if (_cursor.isNull(_cursorIndexOfMeasurementTime)) {
          _item.measurementTime = null;
        } else {
          _item.measurementTime = _cursor.getString(_cursorIndexOfMeasurementTime);
        }
        _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The columns map only to String and double values, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
