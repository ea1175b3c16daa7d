/*
 * Stores, deletes and lists user detail records in the user_details_entity table of a Room
 * database, exposing each operation as a Kotlin suspend function. The constructor builds one
 * insert adapter, one delete-by-key adapter and one shared delete-all statement, and every method
 * reuses them against the same database. Writes go through CoroutinesRoom.execute with an explicit
 * begin, mark-successful and end transaction sequence. Reads map each cursor row back into an
 * entity by column name. One ScoreTypeConverter turns score data and audio sufficiency into JSON
 * text when binding and back into objects when reading.
 */
package com.galmeto.edge.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galmeto.edge.model.AudioSufficiency;
import com.galmeto.edge.model.ScoreData;
import com.galmeto.edge.model.ScoreTypeConverter;
import com.galmeto.edge.model.UserDetailsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDetailsDao_Impl implements UserDetailsDao {
  // Database that every adapter, shared statement and query in this class is bound to.
  private final RoomDatabase __db;

  // Built once in the constructor and used only by insertUserDetails.
  private final EntityInsertionAdapter<UserDetailsEntity> __insertionAdapterOfUserDetailsEntity;

  // Deletes by primaryKey alone, so only the key of the entity passed in matters.
  private final EntityDeletionOrUpdateAdapter<UserDetailsEntity> __deletionAdapterOfUserDetailsEntity;

  // Compiled once and reused across calls; each use must pair acquire with release.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllUserDetails;

  // Converts score data and audio sufficiency in both directions. A row reads back equal to what
  // was written only as far as toJson and fromJson (and the audio pair) undo each other.
  private final ScoreTypeConverter __scoreTypeConverter = new ScoreTypeConverter();

  public UserDetailsDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserDetailsEntity = new EntityInsertionAdapter<UserDetailsEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR ABORT makes a conflicting row, such as a duplicate key, fail the statement, and the
        // insert call throws. nullif(?, 0) sends a primaryKey of 0 as NULL so the table can assign
        // the key itself; any other value is stored as given. For example, key 0 is sent as NULL,
        // while key 7 is stored as 7 and aborts if row 7 already exists.
        return "INSERT OR ABORT INTO `user_details_entity` (`sondeId`,`partnerId`,`sessionSequence`,`deviceOs`,`deviceModel`,`sdkVersion`,`measureName`,`recordingStartsAt`,`recordingEndsAt`,`scoreCalculationStartsAt`,`scoreCalculationEndsAt`,`gender`,`yob`,`scoreData`,`audioSufficiency`,`m3StartsAt`,`m3EndsAt`,`deviceTimeZone`,`primaryKey`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Placeholder indexes are 1-based and follow the column order in createQuery. Reordering one
      // side without the other would write values into the wrong columns.
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final UserDetailsEntity value) {
        // Nullable strings bind SQL NULL explicitly because Android's bindString rejects a null
        // value.
        if (value.getSondeId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, value.getSondeId());
        }
        if (value.getPartnerId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPartnerId());
        }
        // sessionSequence is a primitive, so it is bound with no null check.
        statement.bindLong(3, value.getSessionSequence());
        if (value.getDeviceOs() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getDeviceOs());
        }
        if (value.getDeviceModel() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getDeviceModel());
        }
        if (value.getSdkVersion() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getSdkVersion());
        }
        if (value.getMeasureName() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getMeasureName());
        }
        if (value.getRecordingStartsAt() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getRecordingStartsAt());
        }
        if (value.getRecordingEndsAt() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getRecordingEndsAt());
        }
        if (value.getScoreCalculationStartsAt() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getScoreCalculationStartsAt());
        }
        if (value.getScoreCalculationEndsAt() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getScoreCalculationEndsAt());
        }
        if (value.getGender() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getGender());
        }
        if (value.getYob() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, value.getYob());
        }
        // Score data is stored as JSON text, and a null result from the converter becomes SQL
        // NULL.
        final String _tmp = __scoreTypeConverter.toJson(value.getScoreData());
        if (_tmp == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, _tmp);
        }
        // Audio sufficiency is serialised the same way as score data into its own column.
        final String _tmp_1 = __scoreTypeConverter.audioSufficiencyObjectToJson(value.getAudioSufficiency());
        if (_tmp_1 == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, _tmp_1);
        }
        if (value.getM3StartsAt() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, value.getM3StartsAt());
        }
        if (value.getM3EndsAt() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, value.getM3EndsAt());
        }
        if (value.getDeviceTimeZone() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, value.getDeviceTimeZone());
        }
        // Last placeholder; the SQL wraps it in nullif, so 0 is sent as NULL rather than as a real
        // key.
        statement.bindLong(19, value.getPrimaryKey());
      }
    };
    this.__deletionAdapterOfUserDetailsEntity = new EntityDeletionOrUpdateAdapter<UserDetailsEntity>(__db) {
      @Override
      protected String createQuery() {
        // Other fields of the passed entity are ignored. A key that is not in the table deletes
        // nothing and raises no error.
        return "DELETE FROM `user_details_entity` WHERE `primaryKey` = ?";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final UserDetailsEntity value) {
        statement.bindLong(1, value.getPrimaryKey());
      }
    };
    this.__preparedStmtOfRemoveAllUserDetails = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM user_details_entity";
        return _query;
      }
    };
  }

  // Runs the insert as a suspend call on Room's transaction path. If insert throws,
  // setTransactionSuccessful is skipped, and endTransaction in the finally block rolls the write
  // back before the exception reaches the caller.
  @Override
  public Object insertUserDetails(final UserDetailsEntity userDetails,
      final Continuation<? super Unit> $completion) {
    // The true argument tells Room the block writes inside a transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfUserDetailsEntity.insert(userDetails);
          // Must come after the insert and before endTransaction, otherwise the insert is rolled
          // back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // handle returns the number of rows deleted, but the count is discarded, so callers cannot tell
  // whether a row matched.
  @Override
  public Object removeUserDetails(final UserDetailsEntity userDetails,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUserDetailsEntity.handle(userDetails);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Clears the table with the shared statement inside its own transaction.
  @Override
  public Object removeAllUserDetails(final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction starts, so the outer finally returns it to the shared
        // pool even if the delete or the transaction fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllUserDetails.acquire();
        try {
          __db.beginTransaction();
          try {
            // The number of deleted rows is not returned; an empty table simply deletes zero rows.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRemoveAllUserDetails.release(_stmt);
        }
      }
    }, $completion);
  }

  // Reads every row into a new list. The query has zero bind arguments, and it runs outside a
  // transaction because the second argument to execute is false.
  @Override
  public Object getUserDetailsList(final Continuation<? super List<UserDetailsEntity>> $completion) {
    final String _sql = "SELECT * FROM user_details_entity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to execute so that cancelling the calling coroutine can also cancel a query that is
    // still running.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserDetailsEntity>>() {
      @Override
      public List<UserDetailsEntity> call() throws Exception {
        // The false argument reads the cursor directly instead of copying it first.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop, so the column order of
          // SELECT * does not matter. A column missing from the table throws instead of returning
          // -1.
          final int _cursorIndexOfSondeId = CursorUtil.getColumnIndexOrThrow(_cursor, "sondeId");
          final int _cursorIndexOfPartnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "partnerId");
          final int _cursorIndexOfSessionSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sessionSequence");
          final int _cursorIndexOfDeviceOs = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceOs");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfSdkVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sdkVersion");
          final int _cursorIndexOfMeasureName = CursorUtil.getColumnIndexOrThrow(_cursor, "measureName");
          final int _cursorIndexOfRecordingStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartsAt");
          final int _cursorIndexOfRecordingEndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingEndsAt");
          final int _cursorIndexOfScoreCalculationStartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreCalculationStartsAt");
          final int _cursorIndexOfScoreCalculationEndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreCalculationEndsAt");
          final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
          final int _cursorIndexOfYob = CursorUtil.getColumnIndexOrThrow(_cursor, "yob");
          final int _cursorIndexOfScoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreData");
          final int _cursorIndexOfAudioSufficiency = CursorUtil.getColumnIndexOrThrow(_cursor, "audioSufficiency");
          final int _cursorIndexOfM3StartsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "m3StartsAt");
          final int _cursorIndexOfM3EndsAt = CursorUtil.getColumnIndexOrThrow(_cursor, "m3EndsAt");
          final int _cursorIndexOfDeviceTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceTimeZone");
          final int _cursorIndexOfPrimaryKey = CursorUtil.getColumnIndexOrThrow(_cursor, "primaryKey");
          // Pre-sized to the row count; an empty table yields an empty list, not null.
          final List<UserDetailsEntity> _result = new ArrayList<UserDetailsEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final UserDetailsEntity _item;
            final String _tmpSondeId;
            // NULL columns become null fields, not empty strings, mirroring bindNull on insert.
            if (_cursor.isNull(_cursorIndexOfSondeId)) {
              _tmpSondeId = null;
            } else {
              _tmpSondeId = _cursor.getString(_cursorIndexOfSondeId);
            }
            final String _tmpPartnerId;
            if (_cursor.isNull(_cursorIndexOfPartnerId)) {
              _tmpPartnerId = null;
            } else {
              _tmpPartnerId = _cursor.getString(_cursorIndexOfPartnerId);
            }
            final int _tmpSessionSequence;
            // Read with no null check, matching the primitive bind on insert.
            _tmpSessionSequence = _cursor.getInt(_cursorIndexOfSessionSequence);
            final String _tmpDeviceOs;
            if (_cursor.isNull(_cursorIndexOfDeviceOs)) {
              _tmpDeviceOs = null;
            } else {
              _tmpDeviceOs = _cursor.getString(_cursorIndexOfDeviceOs);
            }
            final String _tmpDeviceModel;
            if (_cursor.isNull(_cursorIndexOfDeviceModel)) {
              _tmpDeviceModel = null;
            } else {
              _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            }
            final String _tmpSdkVersion;
            if (_cursor.isNull(_cursorIndexOfSdkVersion)) {
              _tmpSdkVersion = null;
            } else {
              _tmpSdkVersion = _cursor.getString(_cursorIndexOfSdkVersion);
            }
            final String _tmpMeasureName;
            if (_cursor.isNull(_cursorIndexOfMeasureName)) {
              _tmpMeasureName = null;
            } else {
              _tmpMeasureName = _cursor.getString(_cursorIndexOfMeasureName);
            }
            final String _tmpRecordingStartsAt;
            if (_cursor.isNull(_cursorIndexOfRecordingStartsAt)) {
              _tmpRecordingStartsAt = null;
            } else {
              _tmpRecordingStartsAt = _cursor.getString(_cursorIndexOfRecordingStartsAt);
            }
            final String _tmpRecordingEndsAt;
            if (_cursor.isNull(_cursorIndexOfRecordingEndsAt)) {
              _tmpRecordingEndsAt = null;
            } else {
              _tmpRecordingEndsAt = _cursor.getString(_cursorIndexOfRecordingEndsAt);
            }
            final String _tmpScoreCalculationStartsAt;
            if (_cursor.isNull(_cursorIndexOfScoreCalculationStartsAt)) {
              _tmpScoreCalculationStartsAt = null;
            } else {
              _tmpScoreCalculationStartsAt = _cursor.getString(_cursorIndexOfScoreCalculationStartsAt);
            }
            final String _tmpScoreCalculationEndsAt;
            if (_cursor.isNull(_cursorIndexOfScoreCalculationEndsAt)) {
              _tmpScoreCalculationEndsAt = null;
            } else {
              _tmpScoreCalculationEndsAt = _cursor.getString(_cursorIndexOfScoreCalculationEndsAt);
            }
            final String _tmpGender;
            if (_cursor.isNull(_cursorIndexOfGender)) {
              _tmpGender = null;
            } else {
              _tmpGender = _cursor.getString(_cursorIndexOfGender);
            }
            final String _tmpYob;
            if (_cursor.isNull(_cursorIndexOfYob)) {
              _tmpYob = null;
            } else {
              _tmpYob = _cursor.getString(_cursorIndexOfYob);
            }
            // The raw JSON text, or null for a NULL column; the converter on the next lines
            // decides what null turns into.
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfScoreData)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfScoreData);
            }
            final ScoreData _tmpScoreData;
            // Inverse of the toJson call used on insert.
            _tmpScoreData = __scoreTypeConverter.fromJson(_tmp);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfAudioSufficiency)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfAudioSufficiency);
            }
            final AudioSufficiency _tmpAudioSufficiency;
            // Inverse of audioSufficiencyObjectToJson used on insert.
            _tmpAudioSufficiency = __scoreTypeConverter.fromJsonToAudioSufficiencyObject(_tmp_1);
            final String _tmpM3StartsAt;
            if (_cursor.isNull(_cursorIndexOfM3StartsAt)) {
              _tmpM3StartsAt = null;
            } else {
              _tmpM3StartsAt = _cursor.getString(_cursorIndexOfM3StartsAt);
            }
            final String _tmpM3EndsAt;
            if (_cursor.isNull(_cursorIndexOfM3EndsAt)) {
              _tmpM3EndsAt = null;
            } else {
              _tmpM3EndsAt = _cursor.getString(_cursorIndexOfM3EndsAt);
            }
            final String _tmpDeviceTimeZone;
            if (_cursor.isNull(_cursorIndexOfDeviceTimeZone)) {
              _tmpDeviceTimeZone = null;
            } else {
              _tmpDeviceTimeZone = _cursor.getString(_cursorIndexOfDeviceTimeZone);
            }
            final int _tmpPrimaryKey;
            // Returns the key actually stored, including one assigned by the table when the row
            // was inserted with key 0.
            _tmpPrimaryKey = _cursor.getInt(_cursorIndexOfPrimaryKey);
            // Arguments are positional and follow the entity constructor's parameter order. A new
            // or reordered field must be matched here and in the insert bind.
            _item = new UserDetailsEntity(_tmpSondeId,_tmpPartnerId,_tmpSessionSequence,_tmpDeviceOs,_tmpDeviceModel,_tmpSdkVersion,_tmpMeasureName,_tmpRecordingStartsAt,_tmpRecordingEndsAt,_tmpScoreCalculationStartsAt,_tmpScoreCalculationEndsAt,_tmpGender,_tmpYob,_tmpScoreData,_tmpAudioSufficiency,_tmpM3StartsAt,_tmpM3EndsAt,_tmpDeviceTimeZone,_tmpPrimaryKey);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query run even if mapping a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Reports no converters for Room to supply, because ScoreTypeConverter is instantiated directly
  // in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
