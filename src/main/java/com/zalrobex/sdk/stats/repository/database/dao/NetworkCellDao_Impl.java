/*
 * Stores and reads network-cell statistics rows in the `network_cell` table through Room. The
 * constructor builds three statement adapters: an insert, a delete keyed on `_id` and a full-row
 * update keyed on `_id`. Each adapter binds entity fields to SQL parameters by position, turning
 * typed fields into text or longs through the converter fields. The insert, delete and update
 * methods each wrap one adapter call in a transaction. getByDateInterval reads back rows whose
 * `timestamp` lies in an inclusive range and rebuilds entities with the same converters used in
 * reverse, so each converter's `from` output must be what its `to` accepts.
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
import com.zalrobex.sdk.stats.repository.database.converter.CellTypeStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter;
import com.zalrobex.sdk.stats.repository.database.converter.NetworkStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.NetworkCellStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkCellDao_Impl implements NetworkCellDao {
  // Database that owns every statement here; each public method first asserts it is not inside a
  // suspending transaction.
  private final RoomDatabase __db;

  // Writes one entity per call using the column list and bind order defined in the constructor.
  private final EntityInsertionAdapter<NetworkCellStatsEntity> __insertionAdapterOfNetworkCellStatsEntity;

  // Each converter instance serves both the write binds (`from`) and the row reads (`to`), so
  // changing one direction without the other breaks round-tripping of that column.
  private final CellTypeStatConverter __cellTypeStatConverter = new CellTypeStatConverter();

  private final CellStatConverter __cellStatConverter = new CellStatConverter();

  private final NetworkStatConverter __networkStatConverter = new NetworkStatConverter();

  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  // The location value is stored as text produced by this JSON converter and parsed back by it on
  // read.
  private final JsonModelConverter.LocationStatJson __locationStatJson = new JsonModelConverter.LocationStatJson();

  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  private final CallStatusStatConverter __callStatusStatConverter = new CallStatusStatConverter();

  // Shared by four places: the `timestamp`, `creation_timestamp` and `update_timestamp` columns,
  // and the two bounds of the date-interval query.
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  // Deletes by primary key only; no other entity field affects which row is removed.
  private final EntityDeletionOrUpdateAdapter<NetworkCellStatsEntity> __deletionAdapterOfNetworkCellStatsEntity;

  // Rewrites every column of the row whose `_id` equals the entity's id.
  private final EntityDeletionOrUpdateAdapter<NetworkCellStatsEntity> __updateAdapterOfNetworkCellStatsEntity;

  public NetworkCellDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkCellStatsEntity = new EntityInsertionAdapter<NetworkCellStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw and undo this statement. `nullif(?, 0)`
        // writes NULL into `_id` when the entity's id is 0, leaving the key for the database to
        // fill; a nonzero id is written as given, so reusing an existing id aborts.
        return "INSERT OR ABORT INTO `network_cell` (`cellId`,`cellType`,`cell`,`network`,`connection`,`location`,`duration`,`call_status`,`hint`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkCellStatsEntity value) {
        // The cell id is a primitive, so it is always bound as a number and never as NULL.
        stmt.bindLong(1, value.getLocalCellId());
        // A converter that returns null causes NULL to be bound, because a null string cannot be
        // passed to `bindString`.
        final String _tmp = __cellTypeStatConverter.from(value.getLocalCellType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = __cellStatConverter.from(value.getLocalCell());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __networkStatConverter.from(value.getLocalNetwork());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4 = __locationStatJson.from(value.getLocalLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        // Duration is stored as a number rather than text; a null conversion result becomes NULL.
        final Long _tmp_5 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_5);
        }
        final String _tmp_6 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
        // The hint is stored as given, without a converter.
        if (value.getLocalHint() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalHint());
        }
        // This id fills the `nullif(?, 0)` slot, so a value of 0 is what requests a
        // database-assigned key.
        stmt.bindLong(10, value.getLocalId());
        // The date is stored twice: the readable string goes to `date` and the converted number
        // goes to `timestamp`, which is the column the interval query filters on.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalDateReadable());
        }
        final Long _tmp_7 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_7);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalUpdateDateReadable());
        }
        // The creation and update dates follow the same pattern: a readable string at 13 and 14,
        // and a converted number at 15 and 16.
        final Long _tmp_8 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_8 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_8);
        }
        final Long _tmp_9 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_9);
        }
        // The update count is a primitive and is always bound as a number.
        stmt.bindLong(17, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfNetworkCellStatsEntity = new EntityDeletionOrUpdateAdapter<NetworkCellStatsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `network_cell` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkCellStatsEntity value) {
        // The single parameter is the entity's id; if no row has that id, nothing is deleted and
        // no error is raised.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfNetworkCellStatsEntity = new EntityDeletionOrUpdateAdapter<NetworkCellStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict throw. The 18th parameter is the WHERE key, bound
        // after the 17 SET values.
        return "UPDATE OR ABORT `network_cell` SET `cellId` = ?,`cellType` = ?,`cell` = ?,`network` = ?,`connection` = ?,`location` = ?,`duration` = ?,`call_status` = ?,`hint` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkCellStatsEntity value) {
        // Bindings 1 to 17 mirror the insert adapter, except that `_id` is bound as is without
        // `nullif`, so an entity with id 0 only matches a row whose `_id` is 0.
        stmt.bindLong(1, value.getLocalCellId());
        final String _tmp = __cellTypeStatConverter.from(value.getLocalCellType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1 = __cellStatConverter.from(value.getLocalCell());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2 = __networkStatConverter.from(value.getLocalNetwork());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4 = __locationStatJson.from(value.getLocalLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        final Long _tmp_5 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_5);
        }
        final String _tmp_6 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
        if (value.getLocalHint() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalHint());
        }
        stmt.bindLong(10, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalDateReadable());
        }
        final Long _tmp_7 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_7 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_7);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_8 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_8 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_8);
        }
        final Long _tmp_9 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_9);
        }
        stmt.bindLong(17, value.getLocalUpdateCount());
        // Binds the same id as position 10, so a successful update never changes the row's key.
        stmt.bindLong(18, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(final NetworkCellStatsEntity network) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfNetworkCellStatsEntity.insert(network);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NetworkCellStatsEntity network) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfNetworkCellStatsEntity.handle(network);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NetworkCellStatsEntity network) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfNetworkCellStatsEntity.handle(network);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<NetworkCellStatsEntity> getByDateInterval(final WeplanDate start, final WeplanDate end) {
    final String _sql = "SELECT * FROM network_cell WHERE timestamp BETWEEN ? AND ?";
    // Takes a pooled query object sized for two arguments; it is returned to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = __weplanDateConverter.from(start);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = __weplanDateConverter.from(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // `SELECT *` does not matter. A missing column throws here, before any row is read.
      final int _cursorIndexOfLocalCellId = CursorUtil.getColumnIndexOrThrow(_cursor, "cellId");
      final int _cursorIndexOfLocalCellType = CursorUtil.getColumnIndexOrThrow(_cursor, "cellType");
      final int _cursorIndexOfLocalCell = CursorUtil.getColumnIndexOrThrow(_cursor, "cell");
      final int _cursorIndexOfLocalNetwork = CursorUtil.getColumnIndexOrThrow(_cursor, "network");
      final int _cursorIndexOfLocalConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfLocalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfLocalCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_status");
      final int _cursorIndexOfLocalHint = CursorUtil.getColumnIndexOrThrow(_cursor, "hint");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // Preallocates the list to the row count. The list is empty, not null, when nothing matches.
      final List<NetworkCellStatsEntity> _result = new ArrayList<NetworkCellStatsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NetworkCellStatsEntity _item;
        _item = new NetworkCellStatsEntity();
        final long _tmpLocalCellId;
        // The cell id is read with getLong, so a NULL cell would come back as 0.
        _tmpLocalCellId = _cursor.getLong(_cursorIndexOfLocalCellId);
        _item.setLocalCellId(_tmpLocalCellId);
        final String _tmp_2;
        // Text columns are read with getString, which yields null for NULL, and that null is
        // passed straight to the converter.
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalCellType);
        _item.setLocalCellType(__cellTypeStatConverter.to(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLocalCell);
        _item.setLocalCell(__cellStatConverter.to(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfLocalNetwork);
        _item.setLocalNetwork(__networkStatConverter.to(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfLocalLocation);
        _item.setLocalLocation(__locationStatJson.to(_tmp_6));
        final Long _tmp_7;
        // Numeric columns that can be NULL are checked first, because getLong would turn NULL into
        // 0 and hand the converter a real value.
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfLocalCallStatus);
        _item.setLocalCallStatus(__callStatusStatConverter.to(_tmp_8));
        final String _tmpLocalHint;
        _tmpLocalHint = _cursor.getString(_cursorIndexOfLocalHint);
        _item.setLocalHint(_tmpLocalHint);
        final int _tmpLocalId;
        // The id is read as an int to match the entity's setter, even though the adapters bind it
        // as a long.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_9;
        // A NULL timestamp reaches the date converter as null and not as 0.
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
        // The update count is read as an int, so a NULL in that column becomes 0.
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if a converter throws partway through: the cursor is closed and the query object
      // goes back to its pool, in that order.
      _cursor.close();
      _statement.release();
    }
  }
}
