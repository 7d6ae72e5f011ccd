/*
 * Stores LocationCellStatsEntity objects as rows of the location_cell table through Room and reads
 * them back. The constructor builds three statement adapters (insert, update and delete), each
 * pairing an SQL string with a bind method that copies entity fields into numbered placeholders.
 * Nested stat objects go through converters that turn them into strings, and dates go through a
 * converter that turns them into longs. insert, update and delete each wrap one adapter call in a
 * transaction. getByDateInterval runs a timestamp range query and rebuilds entities with the same
 * converter instances in reverse, so each converter's `to` must read back what its `from` wrote.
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

import com.zalrobex.sdk.stats.repository.database.converter.CallStatusStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CellStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter;
import com.zalrobex.sdk.stats.repository.database.converter.MobilityStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ScreenStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.LocationCellStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class LocationCellDao_Impl implements LocationCellDao {
  /**
   * Every adapter and query runs against this database, and it supplies the begin, success and end
   * transaction calls used by insert, update and delete.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and its bind method; it is used only by insert.
   */
  private final EntityInsertionAdapter<LocationCellStatsEntity> __insertionAdapterOfLocationCellStatsEntity;

  /**
   * Each converter's `from` turns an entity field into the value bound to a column, and `to` turns
   * a column value read back into the field; both adapters and getByDateInterval share these
   * instances.
   */
  private final JsonModelConverter.LocationStatJson __locationStatJson = new JsonModelConverter.LocationStatJson();

  private final CellStatConverter __cellStatConverter = new CellStatConverter();

  private final ScreenStatConverter __screenStatConverter = new ScreenStatConverter();

  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  private final CallStatusStatConverter __callStatusStatConverter = new CallStatusStatConverter();

  private final JsonModelConverter.ServiceStateStatJson __serviceStateStatJson = new JsonModelConverter.ServiceStateStatJson();

  private final JsonModelConverter.SimConnectionStatJson __simConnectionStatJson = new JsonModelConverter.SimConnectionStatJson();

  /**
   * A single instance serves three date columns (timestamp, creation_timestamp and
   * update_timestamp) and also converts the two bounds of getByDateInterval.
   */
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  /**
   * Matches rows by `_id` alone; it backs delete.
   */
  private final EntityDeletionOrUpdateAdapter<LocationCellStatsEntity> __deletionAdapterOfLocationCellStatsEntity;

  /**
   * Rewrites every column of the row whose `_id` matches; it backs update.
   */
  private final EntityDeletionOrUpdateAdapter<LocationCellStatsEntity> __updateAdapterOfLocationCellStatsEntity;

  public LocationCellDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Placeholder numbers 1 to 15 follow the column list in the SQL, so adding or moving a column
    // means renumbering every bind call below to match.
    this.__insertionAdapterOfLocationCellStatsEntity = new EntityInsertionAdapter<LocationCellStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so an entity that has not been given an
        // id yet is not written with the literal key 0. OR ABORT makes a constraint conflict fail
        // the statement with an exception instead of replacing the row.
        return "INSERT OR ABORT INTO `location_cell` (`location`,`cell`,`screen`,`mobility`,`call`,`service_state`,`sim_connection`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationCellStatsEntity value) {
        // A converter can return null, so NULL is bound explicitly with bindNull rather than
        // passing null to bindString; the same pattern repeats for each converted column.
        final String _tmp;
        _tmp = __locationStatJson.from(value.getLocalLocation());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __cellStatConverter.from(value.getLocalCell());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __screenStatConverter.from(value.getLocalScreen());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __serviceStateStatJson.from(value.getLocalServiceState());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __simConnectionStatJson.from(value.getLocalSimConnection());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        // The raw id is bound here even when it is 0; the nullif in the SQL handles that case.
        stmt.bindLong(8, value.getLocalId());
        // Readable date strings are bound as they are, without a converter; the matching numeric
        // timestamps come from the date converter.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalDateReadable());
        }
        final Long _tmp_7;
        // This fills the timestamp column, the only one that getByDateInterval filters on.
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
        // update_count is a primitive, so this column never receives NULL from this adapter.
        stmt.bindLong(15, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfLocationCellStatsEntity = new EntityDeletionOrUpdateAdapter<LocationCellStatsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_cell` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationCellStatsEntity value) {
        // Only the id is read from the entity, so its other fields do not need to match the stored
        // row for the delete to hit it.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfLocationCellStatsEntity = new EntityDeletionOrUpdateAdapter<LocationCellStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // There are 16 placeholders: 15 SET values in the same order as the insert, then the id
        // for the WHERE clause.
        return "UPDATE OR ABORT `location_cell` SET `location` = ?,`cell` = ?,`screen` = ?,`mobility` = ?,`call` = ?,`service_state` = ?,`sim_connection` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationCellStatsEntity value) {
        final String _tmp;
        _tmp = __locationStatJson.from(value.getLocalLocation());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __cellStatConverter.from(value.getLocalCell());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __screenStatConverter.from(value.getLocalScreen());
        if (_tmp_2 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_3 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __serviceStateStatJson.from(value.getLocalServiceState());
        if (_tmp_5 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __simConnectionStatJson.from(value.getLocalSimConnection());
        if (_tmp_6 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_6);
        }
        // `_id` is set to the same value the WHERE clause matches, so an update never moves a row
        // to another id.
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
        // For example, an entity with id 42 binds 42 at positions 8 and 16, so the row with `_id`
        // 42 is rewritten in place; if no such row exists, nothing changes and no error is raised.
        stmt.bindLong(16, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(final LocationCellStatsEntity entity) {
    // This check fails fast if the method is called from inside a suspending Room transaction,
    // where a blocking call like this one is not allowed.
    __db.assertNotSuspendingTransaction();
    // The transaction is committed only if setTransactionSuccessful runs before endTransaction in
    // the finally block; if the adapter throws, as on an ABORT conflict, endTransaction rolls the
    // work back and the exception propagates.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationCellStatsEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LocationCellStatsEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is dropped here, so deleting an entity
      // that is not in the table passes silently.
      __deletionAdapterOfLocationCellStatsEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LocationCellStatsEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is ignored here too, so a caller cannot tell from this method
      // whether any row was updated.
      __updateAdapterOfLocationCellStatsEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocationCellStatsEntity> getByDateInterval(final WeplanDate startDate,
      final WeplanDate endDate) {
    // BETWEEN includes both ends. For bounds that convert to 1000 and 2000, rows whose timestamp
    // is 1000, 1500 or 2000 are returned, while 999 and 2001 are not.
    final String _sql = "SELECT * FROM location_cell WHERE timestamp BETWEEN ? AND ?";
    // The query object comes from a shared pool sized for two arguments, and it must be released
    // in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // If a bound converts to null, NULL is bound, and a BETWEEN comparison with NULL is never true
    // in SQL, so the method returns an empty list.
    _tmp = __weplanDateConverter.from(startDate);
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
    // The query runs without copying the cursor and without a cancellation signal; rows are read
    // straight from the returned cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, because SELECT * does not fix
      // their order; a column missing from the table makes getColumnIndexOrThrow throw.
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfCell = CursorUtil.getColumnIndexOrThrow(_cursor, "cell");
      final int _cursorIndexOfScreen = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
      final int _cursorIndexOfMobility = CursorUtil.getColumnIndexOrThrow(_cursor, "mobility");
      final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call");
      final int _cursorIndexOfServiceState = CursorUtil.getColumnIndexOrThrow(_cursor, "service_state");
      final int _cursorIndexOfSimConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "sim_connection");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // The list is sized to the row count up front, and it is empty when no row matches.
      final List<LocationCellStatsEntity> _result = new ArrayList<LocationCellStatsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationCellStatsEntity _item;
        _item = new LocationCellStatsEntity();
        final String _tmp_2;
        // The raw column string, which may be null, is handed to the converter unchanged; the same
        // holds for each nested stat column below.
        _tmp_2 = _cursor.getString(_cursorIndexOfLocation);
        _item.setLocalLocation(__locationStatJson.to(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCell);
        _item.setLocalCell(__cellStatConverter.to(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfScreen);
        _item.setLocalScreen(__screenStatConverter.to(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfCallStatus);
        _item.setLocalCallStatus(__callStatusStatConverter.to(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfServiceState);
        _item.setLocalServiceState(__serviceStateStatJson.to(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfSimConnection);
        _item.setLocalSimConnection(__simConnectionStatJson.to(_tmp_8));
        final int _tmpLocalId;
        // The id is read as an int and set on the entity, so a later update or delete of this item
        // targets the same row.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_9;
        // isNull is checked before getLong so that a NULL timestamp reaches the converter as a
        // null Long rather than as a number; the two timestamps below follow the same rule.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmp_9));
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmp_10));
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmp_11));
        final int _tmpLocalUpdateCount;
        // update_count is copied back as stored; nothing here increments or checks it.
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The finally block closes the cursor and returns the pooled query even when a converter
      // throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }
}
