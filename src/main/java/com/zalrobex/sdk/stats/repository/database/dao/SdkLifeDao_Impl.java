/*
 * Maps SdkLifeStatEntity objects to and from rows of the `sdk_life` table through the Room
 * runtime. The constructor builds three statement adapters (insert, delete-by-id, update-by-id),
 * and each public write method runs its adapter inside its own transaction. Two converter
 * instances are shared by every adapter and by the query: one turns the event value into a string
 * column, the other turns WeplanDate values into nullable long timestamps and back.
 * getByDateInterval runs a raw SELECT over the `timestamp` column and rebuilds one entity per row
 * by reading each column by name.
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

import com.zalrobex.sdk.stats.repository.database.converter.SdkEventConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.SdkLifeStatEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

public final class SdkLifeDao_Impl implements SdkLifeDao {
  private final RoomDatabase __db;

  /**
   * Writes all nine columns of an entity, with a local id of 0 written as NULL instead of 0
   * through nullif.
   */
  private final EntityInsertionAdapter<SdkLifeStatEntity> __insertionAdapterOfSdkLifeStatEntity;

  /**
   * Deletes by `_id` alone, so the other fields of the passed entity have no effect on which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter<SdkLifeStatEntity> __deletionAdapterOfSdkLifeStatEntity;

  /**
   * Overwrites all nine columns of the row whose `_id` matches the entity's local id.
   */
  private final EntityDeletionOrUpdateAdapter<SdkLifeStatEntity> __updateAdapterOfSdkLifeStatEntity;

  /**
   * Shared by both write adapters and the query, so events and dates take the same form on the way
   * in and on the way out.
   */
  private final SdkEventConverter __sdkEventConverter = new SdkEventConverter();

  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  public SdkLifeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSdkLifeStatEntity = new EntityInsertionAdapter<SdkLifeStatEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement instead of replacing or skipping
        // the row, and the exception reaches insert().
        return "INSERT OR ABORT INTO `sdk_life` (`event`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SdkLifeStatEntity value) {
        // Placeholders are bound by position, so each index has to match the column order in
        // createQuery: 1 event, 2 _id, 3 date, 4 timestamp, 5 creation_date, 6 update_date, 7
        // creation_timestamp, 8 update_timestamp, 9 update_count.
        final String _tmp;
        _tmp = __sdkEventConverter.from(value.getLocalSdkEvent());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // Bound as a plain long; a value of 0 here becomes NULL through the nullif in the SQL.
        stmt.bindLong(2, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalDateReadable());
        }
        final Long _tmp_1;
        // A null return from the converter leads to bindNull, so the column stores SQL NULL rather
        // than a default number.
        _tmp_1 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_2;
        _tmp_2 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        stmt.bindLong(9, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfSdkLifeStatEntity = new EntityDeletionOrUpdateAdapter<SdkLifeStatEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sdk_life` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SdkLifeStatEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfSdkLifeStatEntity = new EntityDeletionOrUpdateAdapter<SdkLifeStatEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `sdk_life` SET `event` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SdkLifeStatEntity value) {
        // Binds the same nine SET values in the same order as the insert adapter; parameter 10
        // then fills the WHERE clause.
        final String _tmp;
        _tmp = __sdkEventConverter.from(value.getLocalSdkEvent());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        // The id is also written into the SET list, so the matched row keeps its id, because the
        // WHERE clause uses that same value.
        stmt.bindLong(2, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalDateReadable());
        }
        final Long _tmp_1;
        _tmp_1 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_2;
        _tmp_2 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_3 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_3);
        }
        stmt.bindLong(9, value.getLocalUpdateCount());
        // Selects which row is changed; if no row has this id, the statement changes nothing and
        // no exception comes from that.
        stmt.bindLong(10, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(final SdkLifeStatEntity entity) {
    // Blocking write: the assertion makes Room throw if this runs inside a suspending (coroutine)
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSdkLifeStatEntity.insert(entity);
      // Marked successful only once the adapter returns without throwing; otherwise endTransaction
      // in the finally block rolls the insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SdkLifeStatEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the id and runs the DELETE; an entity with no matching row leaves the table
      // unchanged.
      __deletionAdapterOfSdkLifeStatEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final SdkLifeStatEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with insert, an exception from the adapter skips setTransactionSuccessful, so
      // endTransaction rolls the change back.
      __updateAdapterOfSdkLifeStatEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SdkLifeStatEntity> getByDateInterval(final WeplanDate start, final WeplanDate end) {
    // BETWEEN includes both ends: with start 1000 and end 2000, rows stamped 1000, 1500 and 2000
    // all match. If start is after end, the result is empty.
    final String _sql = "SELECT * FROM sdk_life WHERE timestamp BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __weplanDateConverter.from(start);
    // A null converted bound is bound as NULL; BETWEEN against NULL is never true, so the query
    // then returns no rows.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __weplanDateConverter.from(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the read outside any explicit transaction and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, not position, so a column order in the table that differs
      // from the entity does not matter; a missing column throws here before any row is read.
      final int _cursorIndexOfLocalSdkEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "event");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // Pre-sized to the row count; an empty result gives an empty list, never null.
      final List<SdkLifeStatEntity> _result = new ArrayList<SdkLifeStatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SdkLifeStatEntity _item;
        _item = new SdkLifeStatEntity();
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalSdkEvent);
        _item.setLocalSdkEvent(__sdkEventConverter.to(_tmp_2));
        // The id is read as an int.
        _item.setLocalId(_cursor.getInt(_cursorIndexOfLocalId));
        _item.setLocalDateReadable(_cursor.getString(_cursorIndexOfLocalDateReadable));
        final Long _tmp_3;
        // isNull is checked first because getLong would give 0 for a NULL column, which the date
        // converter would then treat as a real timestamp.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmp_3));
        _item.setLocalCreationDateReadable(_cursor.getString(_cursorIndexOfLocalCreationDateReadable));
        _item.setLocalUpdateDateReadable(_cursor.getString(_cursorIndexOfLocalUpdateDateReadable));
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmp_5));
        _item.setLocalUpdateCount(_cursor.getInt(_cursorIndexOfLocalUpdateCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released back to Room's shared pool; both
      // run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
