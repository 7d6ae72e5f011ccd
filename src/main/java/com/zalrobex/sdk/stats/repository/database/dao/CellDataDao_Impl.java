/*
 * Stores and reads the statistics records of CellDataStatsEntity in the SQLite table cell_data
 * through Room. The constructor builds three statement adapters: one inserts, one deletes by `_id`
 * and one updates by `_id`. Their bind methods turn each entity property into a numbered SQL
 * parameter, passing object-typed values through converter instances held as fields. The two query
 * methods work the other way round: they look up columns by name and decode each value with the
 * `to` method of the same converters. Each write runs in its own transaction, and every public
 * method first asserts that it is not running inside a suspending transaction.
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

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat;
import com.zalrobex.sdk.stats.domain.model.ConnectionStat;
import com.zalrobex.sdk.stats.domain.model.NetworkStat;
import com.zalrobex.sdk.stats.repository.database.converter.CallStatusStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CellStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CellTypeStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter;
import com.zalrobex.sdk.stats.repository.database.converter.NetworkStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.CellDataStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CellDataDao_Impl implements CellDataDao {
  // The database that owns every statement. The adapters are built against it, and every
  // transaction and query in this class goes through it.
  private final RoomDatabase __db;

  // Prepared INSERT OR ABORT adapter. A constraint conflict aborts the statement and throws,
  // instead of replacing or skipping the row.
  private final EntityInsertionAdapter<CellDataStatsEntity> __insertionAdapterOfCellDataStatsEntity;

  // Deletes by `_id` alone. No other property of the passed entity affects which row is removed.
  private final EntityDeletionOrUpdateAdapter<CellDataStatsEntity> __deletionAdapterOfCellDataStatsEntity;

  // Rewrites every column of the row whose `_id` matches the entity's id.
  private final EntityDeletionOrUpdateAdapter<CellDataStatsEntity> __updateAdapterOfCellDataStatsEntity;

  // Each converter is created once per DAO and shared by all adapters and queries. Its `from`
  // method encodes a value for a SQL parameter and its `to` method decodes a column value. The two
  // must stay inverse, or rows written here will read back differently.
  private final CellTypeStatConverter __cellTypeStatConverter = new CellTypeStatConverter();

  private final CellStatConverter __cellStatConverter = new CellStatConverter();

  private final NetworkStatConverter __networkStatConverter = new NetworkStatConverter();

  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  // Encodes the location property to the text stored in the `location` column.
  private final JsonModelConverter.LocationStatJson __locationStatJson = new JsonModelConverter.LocationStatJson();

  // Turns the duration into a Long, so the `duration` column holds an integer or NULL.
  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  private final CallStatusStatConverter __callStatusStatConverter = new CallStatusStatConverter();

  // Used for the `timestamp`, `creation_timestamp` and `update_timestamp` columns and for the date
  // arguments of both queries. A query only matches rows if it encodes dates exactly as the writes
  // do.
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  // Builds the three adapters as anonymous classes. Each captures the converter fields, which are
  // already set because field initializers run before this body.
  public CellDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCellDataStatsEntity = new EntityInsertionAdapter<CellDataStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the meaning of bind indices 1 to 17 below, so the list and the
        // bind method must change together. `nullif(?, 0)` turns an `_id` of 0 into NULL; any
        // other id is stored as given.
        return "INSERT OR ABORT INTO `cell_data` (`cellId`,`cellType`,`cell`,`network`,`connection`,`location`,`duration`,`call_status`,`hint`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CellDataStatsEntity value) {
        // cellId is a primitive long, so it is bound directly with no null branch.
        stmt.bindLong(1, value.getLocalCellId());
        final String _tmp;
        // A converter may return null, for example when the property itself is null. In that case
        // SQL NULL is bound rather than a string. The same pattern repeats for every converted
        // column.
        _tmp = __cellTypeStatConverter.from(value.getLocalCellType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __cellStatConverter.from(value.getLocalCell());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __networkStatConverter.from(value.getLocalNetwork());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __locationStatJson.from(value.getLocalLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        // Duration is the one converted property bound as an integer rather than text.
        final Long _tmp_5;
        _tmp_5 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __callStatusStatConverter.from(value.getLocalCallStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_6);
        }
        // hint is stored as plain text with no converter.
        if (value.getLocalHint() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalHint());
        }
        // Bound raw as parameter 10. The nullif in the SQL, not this call, decides whether 0
        // reaches the table.
        stmt.bindLong(10, value.getLocalId());
        // The readable `date` text and the numeric `timestamp` come from two separate getters.
        // Nothing here checks that they describe the same moment.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalDateReadable());
        }
        final Long _tmp_7;
        // getLocalDate feeds the `timestamp` column, which is the column both queries filter on.
        _tmp_7 = __weplanDateConverter.from(value.getLocalDate());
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
        final Long _tmp_8;
        _tmp_8 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_8 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_8);
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_9);
        }
        // update_count is a primitive int and is always bound.
        stmt.bindLong(17, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfCellDataStatsEntity = new EntityDeletionOrUpdateAdapter<CellDataStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Only parameter 1 exists, so bind below supplies just the id.
        return "DELETE FROM `cell_data` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CellDataStatsEntity value) {
        // If no row has this id, the statement deletes nothing and raises no error.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfCellDataStatsEntity = new EntityDeletionOrUpdateAdapter<CellDataStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // `_id` appears in the SET list and again in the WHERE clause. Both take the entity's id,
        // so the key of the matched row is rewritten to the same value.
        return "UPDATE OR ABORT `cell_data` SET `cellId` = ?,`cellType` = ?,`cell` = ?,`network` = ?,`connection` = ?,`location` = ?,`duration` = ?,`call_status` = ?,`hint` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CellDataStatsEntity value) {
        // Indices 1 to 17 bind the same way as the insert adapter. The one difference is that the
        // SQL has no nullif around `_id`, so an id of 0 is bound and compared as 0.
        stmt.bindLong(1, value.getLocalCellId());
        final String _tmp;
        _tmp = __cellTypeStatConverter.from(value.getLocalCellType());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __cellStatConverter.from(value.getLocalCell());
        if (_tmp_1 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __networkStatConverter.from(value.getLocalNetwork());
        if (_tmp_2 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_3 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __locationStatJson.from(value.getLocalLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_4);
        }
        final Long _tmp_5;
        _tmp_5 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_5 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __callStatusStatConverter.from(value.getLocalCallStatus());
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
        // SET `_id` to the entity's own id. This matches parameter 18, so the row keeps its key.
        stmt.bindLong(10, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalDateReadable());
        }
        final Long _tmp_7;
        _tmp_7 = __weplanDateConverter.from(value.getLocalDate());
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
        final Long _tmp_8;
        _tmp_8 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_8 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_8);
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_9 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_9);
        }
        stmt.bindLong(17, value.getLocalUpdateCount());
        // Parameter 18 is the WHERE key that selects the row to overwrite.
        stmt.bindLong(18, value.getLocalId());
      }
    };
  }

  // Inserts one entity as a new row.
  @Override
  public void insert(final CellDataStatsEntity data) {
    // Room throws here if the call is made inside a suspending transaction. The remaining steps
    // begin a transaction, run the insert and commit.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCellDataStatsEntity.insert(data);
      // Marks the transaction for commit. If the insert throws, this line is skipped, so the
      // finally block ends the transaction without success and the insert is rolled back before
      // the exception propagates.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes the row with the entity's id inside its own transaction. The count of deleted rows is
  // not returned.
  @Override
  public void delete(final CellDataStatsEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCellDataStatsEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the stored row that has the entity's id. If no row has that id, nothing changes and
  // no error is raised.
  @Override
  public void update(final CellDataStatsEntity data) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfCellDataStatsEntity.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Finds a row by exact match on five columns: timestamp, cellType, cellId, connection and
  // network. LIMIT 1 returns at most one row, or null if none matches. A parameter that encodes to
  // null is bound as NULL, and `= NULL` is never true in SQL, so such a call returns null.
  @Override
  public CellDataStatsEntity get(final WeplanDate date, final CellTypeStat cellType,
      final long cellId, final ConnectionStat connection, final NetworkStat network) {
    final String _sql = "SELECT * FROM cell_data WHERE timestamp = ? AND cellType = ? AND cellId = ? AND connection = ? AND network = ? LIMIT 1";
    // Takes a pooled statement sized for 5 arguments. The finally block below must release it back
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    final Long _tmp;
    // The date is encoded with the same converter the writes use for `timestamp`, so equality only
    // holds for identically encoded values.
    _tmp = __weplanDateConverter.from(date);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final String _tmp_1;
    _tmp_1 = __cellTypeStatConverter.from(cellType);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_1);
    }
    _argIndex = 3;
    // cellId is primitive and always bound as a number.
    _statement.bindLong(_argIndex, cellId);
    _argIndex = 4;
    final String _tmp_2;
    _tmp_2 = __connectionConverter.from(connection);
    if (_tmp_2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_2);
    }
    _argIndex = 5;
    final String _tmp_3;
    _tmp_3 = __networkStatConverter.from(network);
    if (_tmp_3 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, _tmp_3);
    }
    // The query runs outside any transaction this method opens.
    __db.assertNotSuspendingTransaction();
    // The cursor must be closed in the finally block whether or not a row is found.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order of `SELECT *` does not matter. A missing column
      // throws instead of silently reading the wrong one.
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
      final CellDataStatsEntity _result;
      // An empty result leaves the cursor with no first row, and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new CellDataStatsEntity();
        final long _tmpLocalCellId;
        _tmpLocalCellId = _cursor.getLong(_cursorIndexOfLocalCellId);
        _result.setLocalCellId(_tmpLocalCellId);
        final String _tmpLocalCellType;
        _tmpLocalCellType = _cursor.getString(_cursorIndexOfLocalCellType);
        // The raw string, which may be null, is handed to the converter, and the converter decides
        // what a null column becomes.
        _result.setLocalCellType(__cellTypeStatConverter.to(_tmpLocalCellType));
        final String _tmpLocalCell;
        _tmpLocalCell = _cursor.getString(_cursorIndexOfLocalCell);
        _result.setLocalCell(__cellStatConverter.to(_tmpLocalCell));
        final String _tmpLocalNetwork;
        _tmpLocalNetwork = _cursor.getString(_cursorIndexOfLocalNetwork);
        _result.setLocalNetwork(__networkStatConverter.to(_tmpLocalNetwork));
        final String _tmpLocalConnection;
        _tmpLocalConnection = _cursor.getString(_cursorIndexOfLocalConnection);
        _result.setLocalConnection(__connectionConverter.to(_tmpLocalConnection));
        final String _tmpLocalLocation;
        _tmpLocalLocation = _cursor.getString(_cursorIndexOfLocalLocation);
        _result.setLocalLocation(__locationStatJson.to(_tmpLocalLocation));
        final Long _tmp_4;
        // The isNull check keeps a NULL duration as a null Long, so the converter sees null rather
        // than 0.
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _result.setLocalDuration(__timeDurationConverter.to(_tmp_4));
        final String _tmpLocalCallStatus;
        _tmpLocalCallStatus = _cursor.getString(_cursorIndexOfLocalCallStatus);
        _result.setLocalCallStatus(__callStatusStatConverter.to(_tmpLocalCallStatus));
        final String _tmpLocalHint;
        _tmpLocalHint = _cursor.getString(_cursorIndexOfLocalHint);
        _result.setLocalHint(_tmpLocalHint);
        final int _tmpLocalId;
        // `_id` is read as an int, while the adapters bind it with bindLong.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _result.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _result.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_5;
        // A NULL `timestamp` decodes from null rather than from 0. The same check is used for the
        // creation and update timestamps below.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _result.setLocalDate(__weplanDateConverter.to(_tmp_5));
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _result.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _result.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        _result.setLocalCreationDate(__weplanDateConverter.to(_tmp_6));
        final Long _tmp_7;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        _result.setLocalUpdateDate(__weplanDateConverter.to(_tmp_7));
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _result.setLocalUpdateCount(_tmpLocalUpdateCount);
      } else {
        // No matching row, so the method returns null.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs on success, on a null
      // result and on exceptions, so the pooled statement is always returned.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose `timestamp` lies in the inclusive range from min to max. For example,
  // min = 100 and max = 200 matches timestamps of 100, 150 and 200. If min is greater than max, or
  // either bound encodes to null, the result is an empty list.
  @Override
  public List<CellDataStatsEntity> getByDateInterval(final WeplanDate min,
      final WeplanDate max) {
    final String _sql = "SELECT * FROM cell_data WHERE timestamp BETWEEN ? AND ?";
    // Pooled statement with two arguments, the lower and upper bound. It is released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // Both bounds go through the date converter, matching how inserts and updates encode
    // `timestamp`.
    _tmp = __weplanDateConverter.from(min);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __weplanDateConverter.from(max);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor is closed in finally after the loop, whether or not the loop completes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once, before the loop, and reused for every row.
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
      // The list is presized to the row count. With no matching rows it stays empty, and the
      // method never returns null.
      final List<CellDataStatsEntity> _result = new ArrayList<CellDataStatsEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. The SQL has no
      // ORDER BY, so row order is not guaranteed.
      while(_cursor.moveToNext()) {
        final CellDataStatsEntity _item;
        // A new entity for each row. The decoding below mirrors get, including the isNull checks
        // that keep NULL numeric columns as null.
        _item = new CellDataStatsEntity();
        final long _tmpLocalCellId;
        _tmpLocalCellId = _cursor.getLong(_cursorIndexOfLocalCellId);
        _item.setLocalCellId(_tmpLocalCellId);
        final String _tmpLocalCellType;
        _tmpLocalCellType = _cursor.getString(_cursorIndexOfLocalCellType);
        _item.setLocalCellType(__cellTypeStatConverter.to(_tmpLocalCellType));
        final String _tmpLocalCell;
        _tmpLocalCell = _cursor.getString(_cursorIndexOfLocalCell);
        _item.setLocalCell(__cellStatConverter.to(_tmpLocalCell));
        final String _tmpLocalNetwork;
        _tmpLocalNetwork = _cursor.getString(_cursorIndexOfLocalNetwork);
        _item.setLocalNetwork(__networkStatConverter.to(_tmpLocalNetwork));
        final String _tmpLocalConnection;
        _tmpLocalConnection = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmpLocalConnection));
        final String _tmpLocalLocation;
        _tmpLocalLocation = _cursor.getString(_cursorIndexOfLocalLocation);
        _item.setLocalLocation(__locationStatJson.to(_tmpLocalLocation));
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmp_2));
        final String _tmpLocalCallStatus;
        _tmpLocalCallStatus = _cursor.getString(_cursorIndexOfLocalCallStatus);
        _item.setLocalCallStatus(__callStatusStatConverter.to(_tmpLocalCallStatus));
        final String _tmpLocalHint;
        _tmpLocalHint = _cursor.getString(_cursorIndexOfLocalHint);
        _item.setLocalHint(_tmpLocalHint);
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmp_3));
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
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
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        // Each fully populated entity is appended in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cleanup mirrors get: the cursor is closed and the pooled statement released on every path.
      _cursor.close();
      _statement.release();
    }
  }
}
