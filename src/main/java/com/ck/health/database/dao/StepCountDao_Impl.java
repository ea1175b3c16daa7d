/*
 * Runs the step_count_time operations on the RoomDatabase given to the constructor. Each row has a
 * date and twenty-four columns, H00 to H23. The constructor prepares four statements: an insert
 * that ignores conflicts, a delete by date, an update by date, and a delete of all rows. insert,
 * delete, update and deleteAll each wrap one statement in a transaction that rolls back if it
 * throws. getData binds the date into a pooled query and builds at most one entity from the
 * cursor.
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

import com.ck.health.database.entity.StepCountEntity;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class StepCountDao_Impl implements StepCountDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StepCountEntity> __insertionAdapterOfStepCountEntity;

  private final EntityDeletionOrUpdateAdapter<StepCountEntity> __deletionAdapterOfStepCountEntity;

  private final EntityDeletionOrUpdateAdapter<StepCountEntity> __updateAdapterOfStepCountEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StepCountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert-or-ignore: a row that would break a table constraint, such as a duplicate key, is
    // skipped without an error.
    this.__insertionAdapterOfStepCountEntity = new EntityInsertionAdapter<StepCountEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `step_count_time` (`date`,`H00`,`H01`,`H02`,`H03`,`H04`,`H05`,`H06`,`H07`,`H08`,`H09`,`H10`,`H11`,`H12`,`H13`,`H14`,`H15`,`H16`,`H17`,`H18`,`H19`,`H20`,`H21`,`H22`,`H23`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Hour column Hn goes to parameter n+2, so H00 is 2 and H23 is 25. This order must match the
      // column list in createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, StepCountEntity value) {
        if (value.date == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.date);
        }
        stmt.bindLong(2, value.H00);
        stmt.bindLong(3, value.H01);
        stmt.bindLong(4, value.H02);
        stmt.bindLong(5, value.H03);
        stmt.bindLong(6, value.H04);
        stmt.bindLong(7, value.H05);
        stmt.bindLong(8, value.H06);
        stmt.bindLong(9, value.H07);
        stmt.bindLong(10, value.H08);
        stmt.bindLong(11, value.H09);
        stmt.bindLong(12, value.H10);
        stmt.bindLong(13, value.H11);
        stmt.bindLong(14, value.H12);
        stmt.bindLong(15, value.H13);
        stmt.bindLong(16, value.H14);
        stmt.bindLong(17, value.H15);
        stmt.bindLong(18, value.H16);
        stmt.bindLong(19, value.H17);
        stmt.bindLong(20, value.H18);
        stmt.bindLong(21, value.H19);
        stmt.bindLong(22, value.H20);
        stmt.bindLong(23, value.H21);
        stmt.bindLong(24, value.H22);
        stmt.bindLong(25, value.H23);
      }
    };
    this.__deletionAdapterOfStepCountEntity = new EntityDeletionOrUpdateAdapter<StepCountEntity>(__db) {
      @Override
      public String createQuery() {
        // A null date binds NULL, which `=` never matches, so such an entity deletes nothing.
        return "DELETE FROM `step_count_time` WHERE `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepCountEntity value) {
        if (value.date == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.date);
        }
      }
    };
    // Binds the same twenty-five values as the insert, plus a 26th parameter for the WHERE clause.
    this.__updateAdapterOfStepCountEntity = new EntityDeletionOrUpdateAdapter<StepCountEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT ends the statement with an error on a constraint failure. The date is written
        // back to the value it is matched on, so this changes only the hour columns and never
        // moves a row to another date.
        return "UPDATE OR ABORT `step_count_time` SET `date` = ?,`H00` = ?,`H01` = ?,`H02` = ?,`H03` = ?,`H04` = ?,`H05` = ?,`H06` = ?,`H07` = ?,`H08` = ?,`H09` = ?,`H10` = ?,`H11` = ?,`H12` = ?,`H13` = ?,`H14` = ?,`H15` = ?,`H16` = ?,`H17` = ?,`H18` = ?,`H19` = ?,`H20` = ?,`H21` = ?,`H22` = ?,`H23` = ? WHERE `date` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StepCountEntity value) {
        if (value.date == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.date);
        }
        stmt.bindLong(2, value.H00);
        stmt.bindLong(3, value.H01);
        stmt.bindLong(4, value.H02);
        stmt.bindLong(5, value.H03);
        stmt.bindLong(6, value.H04);
        stmt.bindLong(7, value.H05);
        stmt.bindLong(8, value.H06);
        stmt.bindLong(9, value.H07);
        stmt.bindLong(10, value.H08);
        stmt.bindLong(11, value.H09);
        stmt.bindLong(12, value.H10);
        stmt.bindLong(13, value.H11);
        stmt.bindLong(14, value.H12);
        stmt.bindLong(15, value.H13);
        stmt.bindLong(16, value.H14);
        stmt.bindLong(17, value.H15);
        stmt.bindLong(18, value.H16);
        stmt.bindLong(19, value.H17);
        stmt.bindLong(20, value.H18);
        stmt.bindLong(21, value.H19);
        stmt.bindLong(22, value.H20);
        stmt.bindLong(23, value.H21);
        stmt.bindLong(24, value.H22);
        stmt.bindLong(25, value.H23);
        // Parameter 26 repeats date for the WHERE clause. For example, an entity with date D and
        // H13 = 500 binds D to parameters 1 and 26 and 500 to parameter 15, rewriting all hours on
        // the row dated D only.
        if (value.date == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.date);
        }
      }
    };
    // One compiled statement is reused across deleteAll calls. Each acquire must be matched by a
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM step_count_time";
        return _query;
      }
    };
  }

  @Override
  public void insert(final StepCountEntity stepCount) {
    // Room's guard, which throws if this blocking call runs inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStepCountEntity.insert(stepCount);
      // Without this mark endTransaction rolls back, so a failed insert leaves the table as it
      // was.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final StepCountEntity stepCount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of removed rows returned by handle is dropped. A date with no row is not an
      // error.
      __deletionAdapterOfStepCountEntity.handle(stepCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final StepCountEntity stepCount) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose date matches no row updates nothing and raises no error.
      __updateAdapterOfStepCountEntity.handle(stepCount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released in finally, after the transaction ends, so it returns to the
      // pool even when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public StepCountEntity getData(final String date) {
    final String _sql = "SELECT * FROM step_count_time WHERE date = ?";
    // A pooled query with one argument slot. It must be released, and the finally below does so.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date binds NULL, and `date = NULL` never matches, so getData(null) returns null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    __db.assertNotSuspendingTransaction();
    // false leaves the cursor uncopied, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // All column indices are resolved before any row is read, so a missing column throws here.
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfH00 = CursorUtil.getColumnIndexOrThrow(_cursor, "H00");
      final int _cursorIndexOfH01 = CursorUtil.getColumnIndexOrThrow(_cursor, "H01");
      final int _cursorIndexOfH02 = CursorUtil.getColumnIndexOrThrow(_cursor, "H02");
      final int _cursorIndexOfH03 = CursorUtil.getColumnIndexOrThrow(_cursor, "H03");
      final int _cursorIndexOfH04 = CursorUtil.getColumnIndexOrThrow(_cursor, "H04");
      final int _cursorIndexOfH05 = CursorUtil.getColumnIndexOrThrow(_cursor, "H05");
      final int _cursorIndexOfH06 = CursorUtil.getColumnIndexOrThrow(_cursor, "H06");
      final int _cursorIndexOfH07 = CursorUtil.getColumnIndexOrThrow(_cursor, "H07");
      final int _cursorIndexOfH08 = CursorUtil.getColumnIndexOrThrow(_cursor, "H08");
      final int _cursorIndexOfH09 = CursorUtil.getColumnIndexOrThrow(_cursor, "H09");
      final int _cursorIndexOfH10 = CursorUtil.getColumnIndexOrThrow(_cursor, "H10");
      final int _cursorIndexOfH11 = CursorUtil.getColumnIndexOrThrow(_cursor, "H11");
      final int _cursorIndexOfH12 = CursorUtil.getColumnIndexOrThrow(_cursor, "H12");
      final int _cursorIndexOfH13 = CursorUtil.getColumnIndexOrThrow(_cursor, "H13");
      final int _cursorIndexOfH14 = CursorUtil.getColumnIndexOrThrow(_cursor, "H14");
      final int _cursorIndexOfH15 = CursorUtil.getColumnIndexOrThrow(_cursor, "H15");
      final int _cursorIndexOfH16 = CursorUtil.getColumnIndexOrThrow(_cursor, "H16");
      final int _cursorIndexOfH17 = CursorUtil.getColumnIndexOrThrow(_cursor, "H17");
      final int _cursorIndexOfH18 = CursorUtil.getColumnIndexOrThrow(_cursor, "H18");
      final int _cursorIndexOfH19 = CursorUtil.getColumnIndexOrThrow(_cursor, "H19");
      final int _cursorIndexOfH20 = CursorUtil.getColumnIndexOrThrow(_cursor, "H20");
      final int _cursorIndexOfH21 = CursorUtil.getColumnIndexOrThrow(_cursor, "H21");
      final int _cursorIndexOfH22 = CursorUtil.getColumnIndexOrThrow(_cursor, "H22");
      final int _cursorIndexOfH23 = CursorUtil.getColumnIndexOrThrow(_cursor, "H23");
      final StepCountEntity _result;
      // Only the first row is read. When no row matches, the result is null, so callers must check
      // for null before reading hours.
      if(_cursor.moveToFirst()) {
        _result = new StepCountEntity();
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _result.date = null;
        } else {
          _result.date = _cursor.getString(_cursorIndexOfDate);
        }
        // Hour columns are read with getInt, while insert and update bind them with bindLong.
        _result.H00 = _cursor.getInt(_cursorIndexOfH00);
        _result.H01 = _cursor.getInt(_cursorIndexOfH01);
        _result.H02 = _cursor.getInt(_cursorIndexOfH02);
        _result.H03 = _cursor.getInt(_cursorIndexOfH03);
        _result.H04 = _cursor.getInt(_cursorIndexOfH04);
        _result.H05 = _cursor.getInt(_cursorIndexOfH05);
        _result.H06 = _cursor.getInt(_cursorIndexOfH06);
        _result.H07 = _cursor.getInt(_cursorIndexOfH07);
        _result.H08 = _cursor.getInt(_cursorIndexOfH08);
        _result.H09 = _cursor.getInt(_cursorIndexOfH09);
        _result.H10 = _cursor.getInt(_cursorIndexOfH10);
        _result.H11 = _cursor.getInt(_cursorIndexOfH11);
        _result.H12 = _cursor.getInt(_cursorIndexOfH12);
        _result.H13 = _cursor.getInt(_cursorIndexOfH13);
        _result.H14 = _cursor.getInt(_cursorIndexOfH14);
        _result.H15 = _cursor.getInt(_cursorIndexOfH15);
        _result.H16 = _cursor.getInt(_cursorIndexOfH16);
        _result.H17 = _cursor.getInt(_cursorIndexOfH17);
        _result.H18 = _cursor.getInt(_cursorIndexOfH18);
        _result.H19 = _cursor.getInt(_cursorIndexOfH19);
        _result.H20 = _cursor.getInt(_cursorIndexOfH20);
        _result.H21 = _cursor.getInt(_cursorIndexOfH21);
        _result.H22 = _cursor.getInt(_cursorIndexOfH22);
        _result.H23 = _cursor.getInt(_cursorIndexOfH23);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, on both the return path and
      // the throw path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The bound values are only strings and integers, so no type converters are listed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
