/*
 * Maps CallStatEntity objects to and from the call table. Three statement adapters, built once in
 * the constructor, hold the INSERT, DELETE and UPDATE SQL with matching bind code. The write
 * methods run these adapters inside their own transaction. getByDateInterval binds two converted
 * dates, reads the matching rows and rebuilds one entity per row. All of these paths share the six
 * converter fields, which map enums, durations and dates to the String or Long values stored in
 * columns. Bind positions must stay in line with each column list, so an added column means
 * changing both adapters and the read mapping.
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

import com.zalrobex.sdk.stats.repository.database.converter.CallStatTypeConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CoverageStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.MobilityStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.CallStatEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CallDao_Impl implements CallDao {
  /**
   * Database handle used to build the adapters and to open every transaction and query.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement; its bind method fills positions 1 to 15 in the order of
   * the column list in createQuery.
   */
  private final EntityInsertionAdapter<CallStatEntity> __insertionAdapterOfCallStatEntity;

  /**
   * Deletes by primary key only, so the other fields of the entity passed in play no part.
   */
  private final EntityDeletionOrUpdateAdapter<CallStatEntity> __deletionAdapterOfCallStatEntity;

  /**
   * Rewrites every column of the row whose _id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<CallStatEntity> __updateAdapterOfCallStatEntity;

  /**
   * Converters are single instances shared by the insert, update and read code, so they must give
   * the same mapping on each path.
   */
  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  private final CallStatTypeConverter __callStatTypeConverter = new CallStatTypeConverter();

  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  public CallDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallStatEntity = new EntityInsertionAdapter<CallStatEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in _id when the entity's id is 0, so an entity that has not
        // been given an id never inserts a literal 0 key; a clash on any other key aborts the
        // statement.
        return "INSERT OR ABORT INTO `call` (`coverage`,`connection`,`type`,`duration`,`csfb`,`offhook_time`,`mobility`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallStatEntity value) {
        // Each converted value may come back null, so every object field picks bindNull or a typed
        // bind; bindString and bindLong are never handed null.
        final String _tmp;
        _tmp = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __callStatTypeConverter.from(value.getLocalType());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_3);
        }
        final int _tmp_4;
        // The boolean csfb flag is stored as 1 or 0 because SQLite has no boolean type; the read
        // path turns any nonzero value back into true.
        _tmp_4 = value.getLocalCsfb() ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        final Long _tmp_5;
        _tmp_5 = __timeDurationConverter.from(value.getLocalOffhookTime());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        // The id is bound as a plain long with no null check, since getLocalId gives a primitive
        // here.
        stmt.bindLong(8, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalDateReadable());
        }
        final Long _tmp_7;
        _tmp_7 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_7 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_7);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_8;
        _tmp_8 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_8);
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_9);
        }
        stmt.bindLong(15, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfCallStatEntity = new EntityDeletionOrUpdateAdapter<CallStatEntity>(__db) {
      @Override
      public String createQuery() {
        // Position 1 receives the entity's id, bound in the method below.
        return "DELETE FROM `call` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallStatEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfCallStatEntity = new EntityDeletionOrUpdateAdapter<CallStatEntity>(__db) {
      @Override
      public String createQuery() {
        // Takes 16 arguments: 1 to 15 set the columns in the insert order and 16 is the WHERE key;
        // _id is also set to the same id, so the key is left unchanged.
        return "UPDATE OR ABORT `call` SET `coverage` = ?,`connection` = ?,`type` = ?,`duration` = ?,`csfb` = ?,`offhook_time` = ?,`mobility` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallStatEntity value) {
        final String _tmp;
        _tmp = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __callStatTypeConverter.from(value.getLocalType());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_3);
        }
        final int _tmp_4;
        _tmp_4 = value.getLocalCsfb() ? 1 : 0;
        stmt.bindLong(5, _tmp_4);
        final Long _tmp_5;
        _tmp_5 = __timeDurationConverter.from(value.getLocalOffhookTime());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        // Writing the id into the SET list keeps positions 9 to 15 in step with the insert order,
        // which lets both bind methods share one layout.
        stmt.bindLong(8, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalDateReadable());
        }
        final Long _tmp_7;
        _tmp_7 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_7 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp_7);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_8;
        _tmp_8 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_8 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_8);
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_9);
        }
        stmt.bindLong(15, value.getLocalUpdateCount());
        // The WHERE key uses the same id as position 8, so the update touches only the row this
        // entity was read from.
        stmt.bindLong(16, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(CallStatEntity callStat) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    __db.beginTransaction();
    try {
      // Under INSERT OR ABORT a constraint clash throws out of this call rather than replacing the
      // existing row.
      __insertionAdapterOfCallStatEntity.insert(callStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CallStatEntity callStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of rows affected, which is ignored here, so deleting an entity
      // with no row in the table finishes without error.
      __deletionAdapterOfCallStatEntity.handle(callStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CallStatEntity callStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCallStatEntity.handle(callStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CallStatEntity> getByDateInterval(WeplanDate startDate, WeplanDate endDate) {
    // BETWEEN includes both ends and compares the Long form of each date in the timestamp column;
    // a start later than the end matches nothing.
    final String _sql = "SELECT * FROM call WHERE timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __weplanDateConverter.from(startDate);
    // If the converter returns null for a date, NULL is bound, and any comparison with NULL leaves
    // the result empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __weplanDateConverter.from(endDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column names differ from entity fields: the column named date holds the readable text,
      // while the column named timestamp holds the value that setLocalDate restores.
      final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCsfb = CursorUtil.getColumnIndexOrThrow(_cursor, "csfb");
      final int _cursorIndexOfOffhookTime = CursorUtil.getColumnIndexOrThrow(_cursor, "offhook_time");
      final int _cursorIndexOfMobility = CursorUtil.getColumnIndexOrThrow(_cursor, "mobility");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // getCount sizes the list to the exact row count, so it never grows while rows are added.
      final List<CallStatEntity> _result = new ArrayList<CallStatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CallStatEntity _item;
        _item = new CallStatEntity();
        final String _tmpLocalCoverage;
        _tmpLocalCoverage = _cursor.getString(_cursorIndexOfCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmpLocalCoverage));
        final String _tmpLocalConnection;
        _tmpLocalConnection = _cursor.getString(_cursorIndexOfConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmpLocalConnection));
        final String _tmpLocalType;
        _tmpLocalType = _cursor.getString(_cursorIndexOfType);
        _item.setLocalType(__callStatTypeConverter.to(_tmpLocalType));
        final Long _tmp_2;
        // Nullable Long columns are checked with isNull first, so a missing duration reaches the
        // converter as null rather than 0.
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmp_2));
        final boolean _tmpLocalCsfb;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfCsfb);
        _tmpLocalCsfb = _tmp_3 != 0;
        _item.setLocalCsfb(_tmpLocalCsfb);
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfOffhookTime)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfOffhookTime);
        }
        _item.setLocalOffhookTime(__timeDurationConverter.to(_tmp_4));
        final String _tmpLocalMobility;
        _tmpLocalMobility = _cursor.getString(_cursorIndexOfMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmpLocalMobility));
        final int _tmpLocalId;
        // The id is read with getInt, so it is narrowed to int when the entity is rebuilt.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmp_5));
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfUpdateDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmp_7));
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally happens on both a normal return
      // and an exception in the mapping loop.
      _cursor.close();
      _statement.release();
    }
  }
}
