/*
 * Stores and reads coverage statistics rows in the coverage_time table through an androidx Room
 * database. Each write (insert, update, delete) runs in its own transaction and passes the entity
 * to a prepared adapter. That adapter's bind step turns the entity's fields into statement
 * parameters using the shared converter instances. Both reads bind their arguments with the same
 * converters, run a pooled query, and rebuild entities column by column with the converters'
 * reverse methods. Each date or duration is kept twice, as readable text in one column and as a
 * converted number in another, and both lookups filter on the numeric timestamp column.
 */
package com.zalrobex.sdk.stats.repository.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.zalrobex.sdk.stats.domain.model.CallStatusStat;
import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.sdk.stats.domain.model.NrStateStat;
import com.zalrobex.sdk.stats.repository.database.converter.CallStatusStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CoverageStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.NrStateConverter;
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.CoverageTimeStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements CoverageTimeDao over a RoomDatabase supplied by the caller; all state is set at
 * construction and held in final fields.
 */
public final class CoverageTimeDao_Impl implements CoverageTimeDao {
  /**
   * Database that every method opens transactions and queries on; it is also handed to each
   * adapter so their statements are compiled against it.
   */
  private final RoomDatabase __db;

  /**
   * Prepared insert built once in the constructor; its bind step fills 13 parameters in the same
   * order as the column list in its SQL.
   */
  private final EntityInsertionAdapter<CoverageTimeStatsEntity> __insertionAdapterOfCoverageTimeStatsEntity;

  /**
   * Converters are created once per DAO and shared by the three adapters and both queries; from is
   * used when writing and to when reading, so each field is stored and restored through the same
   * instance.
   */
  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  private final CallStatusStatConverter __callStatusStatConverter = new CallStatusStatConverter();

  private final NrStateConverter __nrStateConverter = new NrStateConverter();

  /**
   * One date converter serves three entity fields (date, creation date and update date) and the
   * query arguments, each stored as a Long in a *timestamp column.
   */
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  /**
   * Deletes by _id alone; the entity's other fields play no part.
   */
  private final EntityDeletionOrUpdateAdapter<CoverageTimeStatsEntity> __deletionAdapterOfCoverageTimeStatsEntity;

  /**
   * Rewrites every column of the row whose _id matches the entity's.
   */
  private final EntityDeletionOrUpdateAdapter<CoverageTimeStatsEntity> __updateAdapterOfCoverageTimeStatsEntity;

  /**
   * Field initialisers run before this body, so the converters already exist when the anonymous
   * adapters below capture them.
   */
  public CoverageTimeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCoverageTimeStatsEntity = new EntityInsertionAdapter<CoverageTimeStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so such a row is inserted with no explicit id
        // and its value is left to the table's definition, while any other id, e.g. 42, is stored
        // as given. OR ABORT makes a constraint conflict fail this statement with an exception.
        return "INSERT OR ABORT INTO `coverage_time` (`coverage`,`duration_millis`,`duration`,`call_status`,`nr_state`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoverageTimeStatsEntity value) {
        // Each nullable value is bound with bindNull when the converter or getter yields null,
        // rather than passing null to bindString or bindLong.
        final String _tmp = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // Duration is written twice: parameter 2 (duration_millis) gets the converter's Long, and
        // parameter 3 (duration) gets the entity's readable text.
        final Long _tmp_1 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        if (value.getLocalDurationReadable() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalDurationReadable());
        }
        final String _tmp_2 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3 = __nrStateConverter.from(value.getLocalNrState());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // The id here and the update count at parameter 13 are bound as plain numbers with no null
        // branch.
        stmt.bindLong(6, value.getLocalId());
        // Date columns come in pairs: date, creation_date and update_date take readable strings,
        // while timestamp, creation_timestamp and update_timestamp take the converter's Long.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalDateReadable());
        }
        final Long _tmp_4 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_5 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_5);
        }
        final Long _tmp_6 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_6);
        }
        stmt.bindLong(13, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfCoverageTimeStatsEntity = new EntityDeletionOrUpdateAdapter<CoverageTimeStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Deleting an id that is not in the table removes nothing and raises no error.
        return "DELETE FROM `coverage_time` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoverageTimeStatsEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfCoverageTimeStatsEntity = new EntityDeletionOrUpdateAdapter<CoverageTimeStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // _id appears both in SET and in WHERE; the bind step below fills both from the same
        // getter.
        return "UPDATE OR ABORT `coverage_time` SET `coverage` = ?,`duration_millis` = ?,`duration` = ?,`call_status` = ?,`nr_state` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CoverageTimeStatsEntity value) {
        final String _tmp = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final Long _tmp_1 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp_1);
        }
        if (value.getLocalDurationReadable() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalDurationReadable());
        }
        final String _tmp_2 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3 = __nrStateConverter.from(value.getLocalNrState());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        // _id is written back to its own value here and bound again as parameter 14 for the WHERE
        // clause, so this update never moves a row to a new id.
        stmt.bindLong(6, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalDateReadable());
        }
        final Long _tmp_4 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_4);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_5 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_5 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_5);
        }
        final Long _tmp_6 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_6);
        }
        stmt.bindLong(13, value.getLocalUpdateCount());
        stmt.bindLong(14, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(CoverageTimeStatsEntity entity) {
    // Guards against calling this blocking method from inside a suspending transaction; the same
    // check opens every method.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally rolls the insert back.
      __insertionAdapterOfCoverageTimeStatsEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CoverageTimeStatsEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, which is dropped here, so callers cannot tell
      // whether a row matched.
      __deletionAdapterOfCoverageTimeStatsEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CoverageTimeStatsEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity whose _id matches no row updates nothing and succeeds silently.
      __updateAdapterOfCoverageTimeStatsEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CoverageTimeStatsEntity get(WeplanDate weplanDate, CoverageStat coverage, CallStatusStat callStatus,
      NrStateStat nrState) {
    // Matches on four exact values at once, so a row is found only when its timestamp, coverage,
    // call status and NR state all equal the arguments.
    final String _sql = "SELECT * FROM coverage_time WHERE timestamp = ? AND coverage = ? AND call_status = ? AND nr_state = ?";
    // Takes a pooled query with room for 4 arguments; it must be released once, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // Arguments go through the same converters used when writing, so they compare against the
    // stored forms. A null from a converter is bound as NULL, and because column = NULL is never
    // true in SQL, such a lookup finds no row.
    final Long _tmp = __weplanDateConverter.from(weplanDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1 = __coverageStatConverter.from(coverage);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    final String _tmp_2 = __callStatusStatConverter.from(callStatus);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 4;
    final String _tmp_3 = __nrStateConverter.from(nrState);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_3);
    }
    __db.assertNotSuspendingTransaction();
    // false asks DBUtil not to copy the cursor, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order of SELECT * does not matter; getColumnIndexOrThrow
      // throws if a column is absent.
      final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDurationReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_status");
      final int _cursorIndexOfNrState = CursorUtil.getColumnIndexOrThrow(_cursor, "nr_state");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      final CoverageTimeStatsEntity _result;
      // Only the first matching row is read. Any extra matches are ignored, and when no row
      // matches the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new CoverageTimeStatsEntity();
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverage);
        _result.setLocalCoverage(__coverageStatConverter.to(_tmp_4));
        final Long _tmp_5;
        // Numeric columns are checked with isNull first so that a stored NULL reaches the
        // converter as null rather than as a number.
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDuration);
        }
        _result.setLocalDuration(__timeDurationConverter.to(_tmp_5));
        // Text columns are passed to the setter without a null check.
        _result.setLocalDurationReadable(_cursor.getString(_cursorIndexOfDurationReadable));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfCallStatus);
        _result.setLocalCallStatus(__callStatusStatConverter.to(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfNrState);
        _result.setLocalNrState(__nrStateConverter.to(_tmp_7));
        // _id and update_count are read with getInt, with no null branch.
        _result.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
        _result.setLocalDateReadable(_cursor.getString(_cursorIndexOfDateReadable));
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfDate);
        }
        // The numeric timestamp, not the readable date text, rebuilds the entity's date.
        _result.setLocalDate(__weplanDateConverter.to(_tmp_8));
        _result.setLocalCreationDateReadable(_cursor.getString(_cursorIndexOfCreationDateReadable));
        _result.setLocalUpdateDateReadable(_cursor.getString(_cursorIndexOfUpdateDateReadable));
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _result.setLocalCreationDate(__weplanDateConverter.to(_tmp_9));
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _result.setLocalUpdateDate(__weplanDateConverter.to(_tmp_10));
        _result.setLocalUpdateCount(_cursor.getInt(_cursorIndexOfUpdateCount));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen even when mapping a row
      // throws; the statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CoverageTimeStatsEntity> getByDateInterval(WeplanDate dateStart, WeplanDate dateEnd) {
    // BETWEEN includes both ends: with dateStart converted to 1000 and dateEnd to 2000, rows at
    // 1000, 1500 and 2000 match but 2001 does not. If dateStart is greater than dateEnd, nothing
    // matches.
    final String _sql = "SELECT * FROM coverage_time WHERE timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = __weplanDateConverter.from(dateStart);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    // A null end date is bound as NULL, and BETWEEN with a NULL bound matches no row, so the
    // result is an empty list.
    final Long _tmp_1 = __weplanDateConverter.from(dateEnd);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up once before the loop and reused for every row.
      final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfDurationReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_status");
      final int _cursorIndexOfNrState = CursorUtil.getColumnIndexOrThrow(_cursor, "nr_state");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // The list is sized to the row count up front. No matches yields an empty list, never null.
      final List<CoverageTimeStatsEntity> _result = new ArrayList<CoverageTimeStatsEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, in the
      // order the database returns them, because the SQL has no ORDER BY.
      while(_cursor.moveToNext()) {
        final CoverageTimeStatsEntity _item;
        // Each row gets a new entity, so no two list items share an object.
        _item = new CoverageTimeStatsEntity();
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmp_2));
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmp_3));
        _item.setLocalDurationReadable(_cursor.getString(_cursorIndexOfDurationReadable));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCallStatus);
        _item.setLocalCallStatus(__callStatusStatConverter.to(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfNrState);
        _item.setLocalNrState(__nrStateConverter.to(_tmp_5));
        _item.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
        _item.setLocalDateReadable(_cursor.getString(_cursorIndexOfDateReadable));
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmp_6));
        _item.setLocalCreationDateReadable(_cursor.getString(_cursorIndexOfCreationDateReadable));
        _item.setLocalUpdateDateReadable(_cursor.getString(_cursorIndexOfUpdateDateReadable));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmp_7));
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmp_8));
        _item.setLocalUpdateCount(_cursor.getInt(_cursorIndexOfUpdateCount));
        // Rows are added even when their converted fields are null, so callers must handle null
        // properties on each item.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as in get: the cursor is closed and the statement returned to the pool before
      // the list reaches the caller.
      _cursor.close();
      _statement.release();
    }
  }
}
