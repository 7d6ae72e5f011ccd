/*
 * Stores and reads app throughput statistics rows in the `app_throughput` SQLite table through
 * Room. The constructor builds three statement adapters (insert, delete, update) that bind each
 * entity field to a numbered SQL parameter. Two range queries turn every result row back into a
 * fresh entity. One set of converter instances is shared by all of these paths, so a column
 * written through a converter is always read back through the same one. Each write runs in its own
 * transaction. Each read acquires a pooled statement, binds two bounds, walks the cursor and then
 * releases both.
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

import com.zalrobex.sdk.stats.domain.model.DataConsumption;
import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CoverageStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.DataConsumptionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter;
import com.zalrobex.sdk.stats.repository.database.converter.MobilityStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ThroughputTypeConverter;
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.AppThroughputStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for `AppThroughputStatsEntity`; all of its database work goes through
 * the single `RoomDatabase` passed to the constructor.
 */
public final class AppThroughputDao_Impl implements AppThroughputDao {
  /**
   * Database used for every statement, transaction and query below; the adapters are bound to it
   * at construction.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement and knows how to bind one entity to its 20 parameters; `insert`
   * delegates to it.
   */
  private final EntityInsertionAdapter<AppThroughputStatsEntity> __insertionAdapterOfAppThroughputStatsEntity;

  /**
   * Holds the DELETE-by-id statement; only the entity's id is ever bound.
   */
  private final EntityDeletionOrUpdateAdapter<AppThroughputStatsEntity> __deletionAdapterOfAppThroughputStatsEntity;

  /**
   * Holds the UPDATE statement, which binds the same 20 values as the insert plus a 21st for the
   * WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter<AppThroughputStatsEntity> __updateAdapterOfAppThroughputStatsEntity;

  /**
   * Converter instances shared by the bind methods and the cursor readers; their `from` produces
   * the column value and `to` rebuilds the field, so a change to one direction must keep the other
   * able to read what is stored.
   */
  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  private final DataConsumptionConverter __dataConsumptionConverter = new DataConsumptionConverter();

  private final ThroughputTypeConverter __throughputTypeConverter = new ThroughputTypeConverter();

  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  /**
   * Turns the entity's session stats into a String for the `session_stats` column and back when
   * rows are read.
   */
  private final JsonModelConverter.ThroughputSessionStatJson __throughputSessionStatJson = new JsonModelConverter.ThroughputSessionStatJson();

  /**
   * Date converter used for three columns (`timestamp`, `creation_timestamp`, `update_timestamp`)
   * and for the bounds of the date interval query, so stored values and query bounds share one
   * numeric scale.
   */
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  /**
   * Builds the three adapters eagerly; each anonymous adapter captures this object's converter
   * fields, which are initialised before the constructor body runs.
   */
  public AppThroughputDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppThroughputStatsEntity = new EntityInsertionAdapter<AppThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict abort the statement and throw, and nullif(?, 0)
        // binds NULL for `_id` when the entity id is 0, so an entity that still has the default id
        // does not write 0 as its key.
        return "INSERT OR ABORT INTO `app_throughput` (`app_name`,`app_package`,`throughput`,`connection`,`coverage`,`duration_millis`,`consumption_bytes`,`type`,`mobility`,`session_stats`,`wifi_available`,`cell_available`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppThroughputStatsEntity value) {
        // `bindString` rejects null, so every nullable text field is checked first and bound as
        // SQL NULL instead.
        if (value.getLocalAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalAppName());
        }
        if (value.getLocalAppPackage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalAppPackage());
        }
        if (value.getLocalThroughput() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalThroughput());
        }
        // Converted values are checked as well, because a converter may return null for a missing
        // field, and that is stored as NULL.
        final String _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Duration is stored as a Long in `duration_millis`; a null result leaves the column NULL
        // rather than 0.
        final Long _tmp_2 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        // Consumption is stored as a Long in `consumption_bytes`, which `getByConsumption` filters
        // on.
        final Long _tmp_3 = __dataConsumptionConverter.from(value.getLocalConsumption());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        final String _tmp_4 = __throughputTypeConverter.from(value.getLocalType());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        // Session stats are serialised to a single String column; a null result is stored as NULL.
        final String _tmp_6 = __throughputSessionStatJson.from(value.getLocalStats());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        // Booleans have no SQLite type, so they are stored as 1 for true and 0 for false; the
        // readers treat any non-zero value as true.
        final int _tmp_7 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        final int _tmp_8 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(12, _tmp_8);
        // Bound unconditionally as a primitive; the SQL wrapper turns 0 into NULL, so an id of 7
        // is stored as 7 while an id of 0 is not.
        stmt.bindLong(13, value.getLocalId());
        // The readable date text goes to the `date` column, while the converted value of the same
        // entity date goes to `timestamp` at parameter 15.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalDateReadable());
        }
        // This is the value `getByDateInterval` compares against; a null conversion leaves the row
        // out of every date range.
        final Long _tmp_9 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_9 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_9);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLocalUpdateDateReadable());
        }
        // Creation and update dates each have a readable text column (16, 17) and a converted
        // numeric column (18, 19), bound as separate parameters.
        final Long _tmp_10 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_10);
        }
        final Long _tmp_11 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_11 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_11);
        }
        // Update count is bound as stored; it is not incremented here.
        stmt.bindLong(20, value.getLocalUpdateCount());
      }
    };
    // Deletion matches only on `_id`; every other field of the passed entity is ignored.
    this.__deletionAdapterOfAppThroughputStatsEntity = new EntityDeletionOrUpdateAdapter<AppThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // An id with no matching row deletes nothing and raises no error.
        return "DELETE FROM `app_throughput` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppThroughputStatsEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // Update rewrites every column of the row whose `_id` equals the entity's id, using OR ABORT
    // so a constraint conflict throws.
    this.__updateAdapterOfAppThroughputStatsEntity = new EntityDeletionOrUpdateAdapter<AppThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `app_throughput` SET `app_name` = ?,`app_package` = ?,`throughput` = ?,`connection` = ?,`coverage` = ?,`duration_millis` = ?,`consumption_bytes` = ?,`type` = ?,`mobility` = ?,`session_stats` = ?,`wifi_available` = ?,`cell_available` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppThroughputStatsEntity value) {
        if (value.getLocalAppName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalAppName());
        }
        if (value.getLocalAppPackage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalAppPackage());
        }
        if (value.getLocalThroughput() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalThroughput());
        }
        final String _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final Long _tmp_2 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final Long _tmp_3 = __dataConsumptionConverter.from(value.getLocalConsumption());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        final String _tmp_4 = __throughputTypeConverter.from(value.getLocalType());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6 = __throughputSessionStatJson.from(value.getLocalStats());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        final int _tmp_7 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        final int _tmp_8 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(12, _tmp_8);
        // Unlike the insert, `_id` is bound without nullif, so the row keeps its own id value.
        stmt.bindLong(13, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalDateReadable());
        }
        final Long _tmp_9 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_9 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_9);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_10 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_10);
        }
        final Long _tmp_11 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_11 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_11);
        }
        stmt.bindLong(20, value.getLocalUpdateCount());
        // The WHERE parameter; with an entity id of 7 the statement sets `_id` = 7 on the row
        // whose `_id` is 7, and an id with no row updates nothing.
        stmt.bindLong(21, value.getLocalId());
      }
    };
  }

  /**
   * Writes one row inside a transaction; the assert first rejects a call made from within a
   * coroutine-based Room transaction, where this blocking call could deadlock.
   */
  @Override
  public void insert(final AppThroughputStatsEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, for example on an ABORT conflict, `setTransactionSuccessful` is
      // skipped and `endTransaction` rolls back.
      __insertionAdapterOfAppThroughputStatsEntity.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally so the transaction is always closed; it commits only when the success flag
      // was set.
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with the entity's id; the affected-row count returned by `handle` is
   * discarded, so callers cannot tell whether a row existed.
   */
  @Override
  public void delete(final AppThroughputStatsEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfAppThroughputStatsEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row with the entity's values; as with delete, the affected-row count is
   * discarded and a missing row passes silently.
   */
  @Override
  public void update(final AppThroughputStatsEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfAppThroughputStatsEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns rows whose `timestamp` lies in the inclusive range of the two converted dates; if the
   * dates convert to 1000 and 2000, rows with 1000, 1500 and 2000 match, while from after to, or a
   * null bound, yields an empty list.
   */
  @Override
  public List<AppThroughputStatsEntity> getByDateInterval(WeplanDate fromDate, WeplanDate toDate) {
    final String _sql = "SELECT * FROM app_throughput WHERE timestamp BETWEEN ? AND ?";
    // Takes a statement with room for two arguments from Room's shared pool; it must be released,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = __weplanDateConverter.from(fromDate);
    // A null conversion is bound as NULL; any comparison with NULL is not true, so no row matches.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = __weplanDateConverter.from(toDate);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the cursor stays
    // open until the finally block.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, not per row; a missing column
      // throws before any row is read.
      final int _cursorIndexOfLocalAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfLocalAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
      final int _cursorIndexOfLocalThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfLocalConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfLocalCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfLocalConsumption = CursorUtil.getColumnIndexOrThrow(_cursor, "consumption_bytes");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLocalMobility = CursorUtil.getColumnIndexOrThrow(_cursor, "mobility");
      final int _cursorIndexOfLocalStats = CursorUtil.getColumnIndexOrThrow(_cursor, "session_stats");
      final int _cursorIndexOfLocalWifiAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_available");
      final int _cursorIndexOfLocalCellAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_available");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // Presized to the row count; when nothing matches, the loop is skipped and an empty list is
      // returned, never null.
      final List<AppThroughputStatsEntity> _result = new ArrayList<AppThroughputStatsEntity>(_cursor.getCount());
      // Each row builds a new entity through the no-argument constructor and its setters, so
      // fields without a column keep their default values.
      while(_cursor.moveToNext()) {
        final AppThroughputStatsEntity _item;
        _item = new AppThroughputStatsEntity();
        final String _tmpLocalAppName;
        // `getString` yields null for a NULL column, so nullable text fields are passed through as
        // null.
        _tmpLocalAppName = _cursor.getString(_cursorIndexOfLocalAppName);
        _item.setLocalAppName(_tmpLocalAppName);
        final String _tmpLocalAppPackage;
        _tmpLocalAppPackage = _cursor.getString(_cursorIndexOfLocalAppPackage);
        _item.setLocalAppPackage(_tmpLocalAppPackage);
        final String _tmpLocalThroughput;
        _tmpLocalThroughput = _cursor.getString(_cursorIndexOfLocalThroughput);
        _item.setLocalThroughput(_tmpLocalThroughput);
        final String _tmpLocalConnection;
        _tmpLocalConnection = _cursor.getString(_cursorIndexOfLocalConnection);
        // Stored text is handed to the converter's `to`, the reverse of the `from` used when
        // binding.
        _item.setLocalConnection(__connectionConverter.to(_tmpLocalConnection));
        final String _tmpLocalCoverage;
        _tmpLocalCoverage = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmpLocalCoverage));
        final Long _tmpLocalDuration;
        // `getLong` returns 0 for a NULL column, so `isNull` is checked first to keep a missing
        // duration distinct from a zero one.
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmpLocalDuration = null;
        } else {
          _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmpLocalDuration));
        final Long _tmpLocalConsumption;
        // Same NULL check for consumption, so a missing value reaches the converter as null rather
        // than 0 bytes.
        if (_cursor.isNull(_cursorIndexOfLocalConsumption)) {
          _tmpLocalConsumption = null;
        } else {
          _tmpLocalConsumption = _cursor.getLong(_cursorIndexOfLocalConsumption);
        }
        _item.setLocalConsumption(__dataConsumptionConverter.to(_tmpLocalConsumption));
        final String _tmpLocalType;
        _tmpLocalType = _cursor.getString(_cursorIndexOfLocalType);
        _item.setLocalType(__throughputTypeConverter.to(_tmpLocalType));
        final String _tmpLocalMobility;
        _tmpLocalMobility = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmpLocalMobility));
        final String _tmpLocalStats;
        _tmpLocalStats = _cursor.getString(_cursorIndexOfLocalStats);
        _item.setLocalStats(__throughputSessionStatJson.to(_tmpLocalStats));
        final boolean _tmpLocalWifiAvailable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable);
        // Any non-zero stored value counts as true, not only the 1 written by the adapters.
        _tmpLocalWifiAvailable = _tmp_2 != 0;
        _item.setLocalWifiAvailable(_tmpLocalWifiAvailable);
        final boolean _tmpLocalCellAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLocalCellAvailable);
        _tmpLocalCellAvailable = _tmp_3 != 0;
        _item.setLocalCellAvailable(_tmpLocalCellAvailable);
        final int _tmpLocalId;
        // Id is read with `getInt` although written with `bindLong`; values beyond the int range
        // would not survive the read.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmpLocalDate;
        // The numeric date is read with the same NULL guard before conversion, so a NULL timestamp
        // becomes a null argument to the converter.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmpLocalDate = null;
        } else {
          _tmpLocalDate = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmpLocalDate));
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmpLocalCreationDate;
        // Creation and update dates follow the same pattern: NULL check, `getLong`, then the
        // shared date converter.
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmpLocalCreationDate = null;
        } else {
          _tmpLocalCreationDate = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmpLocalCreationDate));
        final Long _tmpLocalUpdateDate;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmpLocalUpdateDate = null;
        } else {
          _tmpLocalUpdateDate = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmpLocalUpdateDate));
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      // Returned before the finally block runs, so the cursor is closed and the statement released
      // only after all rows have been mapped.
      return _result;
    } finally {
      // Both steps run on every path, including exceptions from the converters, so the cursor is
      // closed and the pooled statement goes back for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose `consumption_bytes` lies in the inclusive range of the two converted
   * bounds; rows with NULL consumption never match, and the rows are mapped to entities as in
   * `getByDateInterval`.
   */
  @Override
  public List<AppThroughputStatsEntity> getByConsumption(DataConsumption from, DataConsumption to) {
    final String _sql = "SELECT * FROM app_throughput WHERE consumption_bytes BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Bounds use the same converter that wrote the column, so the comparison is on the stored byte
    // values.
    final Long _tmp = __dataConsumptionConverter.from(from);
    if (_tmp == null) {
      // A null bound leaves the BETWEEN unmatched for every row, giving an empty list.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = __dataConsumptionConverter.from(to);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // Same query call as the date query: no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column lookup by name is repeated here, so a renamed column must be changed in both
      // readers as well as in both adapters.
      final int _cursorIndexOfLocalAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfLocalAppPackage = CursorUtil.getColumnIndexOrThrow(_cursor, "app_package");
      final int _cursorIndexOfLocalThroughput = CursorUtil.getColumnIndexOrThrow(_cursor, "throughput");
      final int _cursorIndexOfLocalConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfLocalCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfLocalDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_millis");
      final int _cursorIndexOfLocalConsumption = CursorUtil.getColumnIndexOrThrow(_cursor, "consumption_bytes");
      final int _cursorIndexOfLocalType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfLocalMobility = CursorUtil.getColumnIndexOrThrow(_cursor, "mobility");
      final int _cursorIndexOfLocalStats = CursorUtil.getColumnIndexOrThrow(_cursor, "session_stats");
      final int _cursorIndexOfLocalWifiAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_available");
      final int _cursorIndexOfLocalCellAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_available");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // Presized to the matched row count; no matching rows gives an empty list.
      final List<AppThroughputStatsEntity> _result = new ArrayList<AppThroughputStatsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppThroughputStatsEntity _item;
        _item = new AppThroughputStatsEntity();
        final String _tmpLocalAppName;
        _tmpLocalAppName = _cursor.getString(_cursorIndexOfLocalAppName);
        _item.setLocalAppName(_tmpLocalAppName);
        final String _tmpLocalAppPackage;
        _tmpLocalAppPackage = _cursor.getString(_cursorIndexOfLocalAppPackage);
        _item.setLocalAppPackage(_tmpLocalAppPackage);
        final String _tmpLocalThroughput;
        _tmpLocalThroughput = _cursor.getString(_cursorIndexOfLocalThroughput);
        _item.setLocalThroughput(_tmpLocalThroughput);
        final String _tmpLocalConnection;
        _tmpLocalConnection = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmpLocalConnection));
        final String _tmpLocalCoverage;
        _tmpLocalCoverage = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmpLocalCoverage));
        final Long _tmpLocalDuration;
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmpLocalDuration = null;
        } else {
          _tmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmpLocalDuration));
        final Long _tmpLocalConsumption;
        // The NULL check matters here too: although NULL rows are excluded by the filter, the
        // mapping code keeps the general guard.
        if (_cursor.isNull(_cursorIndexOfLocalConsumption)) {
          _tmpLocalConsumption = null;
        } else {
          _tmpLocalConsumption = _cursor.getLong(_cursorIndexOfLocalConsumption);
        }
        _item.setLocalConsumption(__dataConsumptionConverter.to(_tmpLocalConsumption));
        final String _tmpLocalType;
        _tmpLocalType = _cursor.getString(_cursorIndexOfLocalType);
        _item.setLocalType(__throughputTypeConverter.to(_tmpLocalType));
        final String _tmpLocalMobility;
        _tmpLocalMobility = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmpLocalMobility));
        final String _tmpLocalStats;
        _tmpLocalStats = _cursor.getString(_cursorIndexOfLocalStats);
        _item.setLocalStats(__throughputSessionStatJson.to(_tmpLocalStats));
        final boolean _tmpLocalWifiAvailable;
        final int _tmp_2;
        // Stored flags become booleans by testing for non-zero, as in the date query.
        _tmp_2 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable);
        _tmpLocalWifiAvailable = _tmp_2 != 0;
        _item.setLocalWifiAvailable(_tmpLocalWifiAvailable);
        final boolean _tmpLocalCellAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLocalCellAvailable);
        _tmpLocalCellAvailable = _tmp_3 != 0;
        _item.setLocalCellAvailable(_tmpLocalCellAvailable);
        final int _tmpLocalId;
        // Id read as int, matching the date query's mapping.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmpLocalDate;
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmpLocalDate = null;
        } else {
          _tmpLocalDate = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmpLocalDate));
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmpLocalCreationDate;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmpLocalCreationDate = null;
        } else {
          _tmpLocalCreationDate = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmpLocalCreationDate));
        final Long _tmpLocalUpdateDate;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmpLocalUpdateDate = null;
        } else {
          _tmpLocalUpdateDate = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmpLocalUpdateDate));
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      // The list is returned before the finally block closes the cursor; the entities are fully
      // built by then and hold no cursor reference.
      return _result;
    } finally {
      // Closes the cursor and returns the statement to the pool on every path, as in
      // `getByDateInterval`.
      _cursor.close();
      _statement.release();
    }
  }
}
