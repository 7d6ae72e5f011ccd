/*
 * Persists LegacyAppThroughputStatsEntity objects in the legacy_app_throughput table of a
 * RoomDatabase and reads them back. The constructor builds one insert, one delete and one update
 * statement adapter, and the insert and update adapters bind the same twenty columns in the same
 * order. Each write method runs its adapter inside its own transaction on the shared database. The
 * two query methods bind an inclusive range, select whole rows and rebuild each entity. They use
 * the same converter instances that the writers use, so a value is compared and decoded in the
 * same stored form it was written in.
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
import com.zalrobex.sdk.stats.repository.database.entity.LegacyAppThroughputStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements LegacyAppThroughputDao over the given database. Each instance owns its converters and
 * adapters, and all of them are created once, either at field initialisation or in the
 * constructor.
 */
public final class LegacyAppThroughputDao_Impl implements LegacyAppThroughputDao {
  /**
   * Database that every statement, cursor and transaction in this class runs against. It is also
   * passed to each adapter so they compile their statements on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes one entity per call with the INSERT built in createQuery below, binding values through
   * the bind method that follows it.
   */
  private final EntityInsertionAdapter<LegacyAppThroughputStatsEntity> __insertionAdapterOfLegacyAppThroughputStatsEntity;

  /**
   * Removes rows by primary key only; no other field of the entity affects which row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<LegacyAppThroughputStatsEntity> __deletionAdapterOfLegacyAppThroughputStatsEntity;

  /**
   * Overwrites every column of the row whose _id equals the entity's id, including _id itself.
   */
  private final EntityDeletionOrUpdateAdapter<LegacyAppThroughputStatsEntity> __updateAdapterOfLegacyAppThroughputStatsEntity;

  /**
   * Field converters are kept as instance fields so the adapters and both queries share them. A
   * value written by bind is therefore read back in getByDateInterval and getByConsumption through
   * the same converter's to method.
   */
  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  /**
   * Also used to turn the query bounds of getByConsumption into the numeric form stored in
   * consumption_bytes, so the comparison works on like values.
   */
  private final DataConsumptionConverter __dataConsumptionConverter = new DataConsumptionConverter();

  private final ThroughputTypeConverter __throughputTypeConverter = new ThroughputTypeConverter();

  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  /**
   * Turns the session stats object to and from a string stored in the session_stats column.
   */
  private final JsonModelConverter.ThroughputSessionStatJson __throughputSessionStatJson = new JsonModelConverter.ThroughputSessionStatJson();

  /**
   * Used for three stored columns (timestamp, creation_timestamp, update_timestamp) and for both
   * bounds in getByDateInterval.
   */
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  /**
   * The adapters are created here rather than at declaration because they need the database
   * parameter.
   */
  public LegacyAppThroughputDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLegacyAppThroughputStatsEntity = new EntityInsertionAdapter<LegacyAppThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict, such as a duplicate key, fail this statement
        // instead of replacing the row. The nullif(?, 0) on the _id slot makes an entity whose id
        // is 0 send NULL rather than 0, while an id of 7 is sent as 7.
        return "INSERT OR ABORT INTO `legacy_app_throughput` (`app_name`,`app_package`,`throughput`,`connection`,`coverage`,`duration_millis`,`consumption_bytes`,`type`,`mobility`,`session_stats`,`wifi_available`,`cell_available`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      // Placeholder numbers must follow the column list in the INSERT above exactly. For example,
      // index 13 is _id and index 20 is update_count; moving a bind call without editing the SQL
      // would store values in the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          LegacyAppThroughputStatsEntity value) {
        // Each nullable value is tested first so that a missing value is stored as SQL NULL.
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
        // Typed fields go through their converter first, and the converted value is null-checked,
        // not the original field. This means the converter's output alone decides whether the
        // column gets NULL.
        final String _tmp;
        _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        // Duration and consumption convert to Long and are bound as integers, which lets
        // getByConsumption compare consumption_bytes numerically.
        final Long _tmp_2;
        _tmp_2 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dataConsumptionConverter.from(value.getLocalConsumption());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __throughputTypeConverter.from(value.getLocalType());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        // The session stats become a string through the JSON converter before binding.
        final String _tmp_6;
        _tmp_6 = __throughputSessionStatJson.from(value.getLocalStats());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        // Booleans have no SQL type here, so true is stored as 1 and false as 0. The readers treat
        // any nonzero value as true.
        final int _tmp_7;
        _tmp_7 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(12, _tmp_8);
        // The id is bound as a plain long; the nullif in the SQL is what turns 0 into NULL.
        stmt.bindLong(13, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalDateReadable());
        }
        // The date field goes into the numeric timestamp column, which getByDateInterval filters
        // on. The readable string at index 14 goes into the separate date column and is not used
        // for filtering.
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalDate());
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
        final Long _tmp_10;
        _tmp_10 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_10);
        }
        final Long _tmp_11;
        _tmp_11 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_11 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_11);
        }
        // update_count is a primitive and always bound, so it is never NULL on insert.
        stmt.bindLong(20, value.getLocalUpdateCount());
      }
    };
    // Deletion adapter, whose statement depends only on the key.
    this.__deletionAdapterOfLegacyAppThroughputStatsEntity = new EntityDeletionOrUpdateAdapter<LegacyAppThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Deletes at most the one row with this _id; when no row matches, nothing is removed and
        // no error is raised.
        return "DELETE FROM `legacy_app_throughput` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          LegacyAppThroughputStatsEntity value) {
        // Only the id is read from the entity, so a partly filled entity with the right id is
        // enough to delete the row.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // Update adapter, which mirrors the insert column list and adds a key match.
    this.__updateAdapterOfLegacyAppThroughputStatsEntity = new EntityDeletionOrUpdateAdapter<LegacyAppThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, so the whole entity must be filled; a field left null becomes
        // NULL in the row. The 21st placeholder in the WHERE clause selects the row by its current
        // _id.
        return "UPDATE OR ABORT `legacy_app_throughput` SET `app_name` = ?,`app_package` = ?,`throughput` = ?,`connection` = ?,`coverage` = ?,`duration_millis` = ?,`consumption_bytes` = ?,`type` = ?,`mobility` = ?,`session_stats` = ?,`wifi_available` = ?,`cell_available` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      // Indices 1 to 20 repeat the insert binding exactly, and index 21 then binds the key for the
      // WHERE clause.
      @Override
      public void bind(SupportSQLiteStatement stmt,
          LegacyAppThroughputStatsEntity value) {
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
        final String _tmp;
        _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dataConsumptionConverter.from(value.getLocalConsumption());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __throughputTypeConverter.from(value.getLocalType());
        if (_tmp_4 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_5 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __throughputSessionStatJson.from(value.getLocalStats());
        if (_tmp_6 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_6);
        }
        final int _tmp_7;
        _tmp_7 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(12, _tmp_8);
        // Unlike insert, there is no nullif here. An id of 0 is written and matched as 0, so it
        // only updates a row whose _id is 0.
        stmt.bindLong(13, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalDateReadable());
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalDate());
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
        final Long _tmp_10;
        _tmp_10 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_10);
        }
        final Long _tmp_11;
        _tmp_11 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_11 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindLong(19, _tmp_11);
        }
        // update_count is written exactly as given; nothing in this class increments it.
        stmt.bindLong(20, value.getLocalUpdateCount());
        // The same id that set _id at index 13 is used to find the row, so the key of the row
        // never changes through this method.
        stmt.bindLong(21, value.getLocalId());
      }
    };
  }

  /**
   * Inserts one entity in its own transaction.
   */
  @Override
  public void insert(LegacyAppThroughputStatsEntity throughputStats) {
    // Guards against calling this blocking method inside a suspending transaction on the database.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the insert throws, for example on an OR ABORT conflict, setTransactionSuccessful is
    // skipped. endTransaction then rolls back and the exception reaches the caller.
    try {
      __insertionAdapterOfLegacyAppThroughputStatsEntity.insert(throughputStats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes by id inside a transaction. The number of affected rows returned by handle is
   * discarded, so the caller cannot tell whether a row existed.
   */
  @Override
  public void delete(LegacyAppThroughputStatsEntity throughputStats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds only the id and runs the DELETE once for this entity.
      __deletionAdapterOfLegacyAppThroughputStatsEntity.handle(throughputStats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites the row with the entity's id inside a transaction. If no row has that id, nothing
   * changes and nothing signals it to the caller.
   */
  @Override
  public void update(LegacyAppThroughputStatsEntity throughputStats) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected row count is ignored, as it is in delete.
      __updateAdapterOfLegacyAppThroughputStatsEntity.handle(throughputStats);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row whose timestamp lies between the converted bounds, with both ends included.
   * For example, bounds converting to 1000 and 2000 return rows stamped 1000, 1500 and 2000 but
   * not 2001. If start converts above end, the list is empty.
   */
  @Override
  public List<LegacyAppThroughputStatsEntity> getByDateInterval(WeplanDate start, WeplanDate end) {
    // BETWEEN runs against the numeric timestamp column written from the entity date, not the
    // readable date string.
    final String _sql = "SELECT * FROM legacy_app_throughput WHERE timestamp BETWEEN ? AND ?";
    // The query object is acquired with room for two arguments and must be released; the finally
    // block below does that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __weplanDateConverter.from(start);
    // A bound that converts to null is bound as NULL; a BETWEEN comparison with NULL is never
    // true, so that call returns an empty list.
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
    // Runs the query without copying the cursor and without a cancellation signal. Rows are read
    // straight from this cursor, which is closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // here, before any row is read.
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
      // The list is sized to the row count up front; when no rows match, an empty list is returned
      // rather than null.
      final List<LegacyAppThroughputStatsEntity> _result = new ArrayList<LegacyAppThroughputStatsEntity>(_cursor.getCount());
      // Builds one new entity per row and sets each field from its column, undoing the conversions
      // made in bind.
      while (_cursor.moveToNext()) {
        final LegacyAppThroughputStatsEntity _item;
        _item = new LegacyAppThroughputStatsEntity();
        final String _tmpLocalAppName;
        _tmpLocalAppName = _cursor.getString(_cursorIndexOfLocalAppName);
        _item.setLocalAppName(_tmpLocalAppName);
        final String _tmpLocalAppPackage;
        _tmpLocalAppPackage = _cursor.getString(_cursorIndexOfLocalAppPackage);
        _item.setLocalAppPackage(_tmpLocalAppPackage);
        final String _tmpLocalThroughput;
        _tmpLocalThroughput = _cursor.getString(_cursorIndexOfLocalThroughput);
        _item.setLocalThroughput(_tmpLocalThroughput);
        // The stored string is passed to the converter's to method even when the column is NULL,
        // so the converter decides what a NULL column becomes.
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmp_3));
        final Long _tmp_4;
        // The NULL test comes first because getLong on a NULL column would yield 0 instead of
        // null, and the converter would receive a real value.
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmp_4));
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLocalConsumption)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLocalConsumption);
        }
        final DataConsumption _tmpLocalConsumption;
        _tmpLocalConsumption = __dataConsumptionConverter.to(_tmp_5);
        _item.setLocalConsumption(_tmpLocalConsumption);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfLocalType);
        _item.setLocalType(__throughputTypeConverter.to(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfLocalStats);
        _item.setLocalStats(__throughputSessionStatJson.to(_tmp_8));
        final boolean _tmpLocalWifiAvailable;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable);
        // Any nonzero integer reads back as true, matching the 1 or 0 written by bind.
        _tmpLocalWifiAvailable = _tmp_9 != 0;
        _item.setLocalWifiAvailable(_tmpLocalWifiAvailable);
        final boolean _tmpLocalCellAvailable;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfLocalCellAvailable);
        _tmpLocalCellAvailable = _tmp_10 != 0;
        _item.setLocalCellAvailable(_tmpLocalCellAvailable);
        final int _tmpLocalId;
        // The id is read with getInt even though bind writes it as a long, so an id above the int
        // range would not read back unchanged.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_11;
        // The same NULL-first pattern applies to all three timestamp columns before they go
        // through the date converter.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        final WeplanDate _tmpLocalDate;
        _tmpLocalDate = __weplanDateConverter.to(_tmp_11);
        _item.setLocalDate(_tmpLocalDate);
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        final WeplanDate _tmpLocalCreationDate;
        _tmpLocalCreationDate = __weplanDateConverter.to(_tmp_12);
        _item.setLocalCreationDate(_tmpLocalCreationDate);
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        final WeplanDate _tmpLocalUpdateDate;
        _tmpLocalUpdateDate = __weplanDateConverter.to(_tmp_13);
        _item.setLocalUpdateDate(_tmpLocalUpdateDate);
        final int _tmpLocalUpdateCount;
        // update_count is read as a primitive int, so a NULL in that column would come back as 0.
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      // The finally block still runs after this return, closing the cursor and releasing the
      // query.
      return _result;
    } finally {
      // The cursor is closed before the query is released, and both happen even if a column lookup
      // or a converter throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows whose consumption_bytes lies between the converted bottom and top values, with
   * both ends included. Each row is mapped into an entity exactly as in getByDateInterval.
   */
  @Override
  public List<LegacyAppThroughputStatsEntity> getByConsumption(DataConsumption bottom,
      DataConsumption top) {
    // Filtering is on the numeric consumption column, which bind fills through the same converter
    // used for these bounds.
    final String _sql = "SELECT * FROM legacy_app_throughput WHERE consumption_bytes BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // For example, if bottom converts to 0 and top to 500, rows storing 0, 250 and 500 match and
    // 501 does not. If bottom converts above top, no rows match.
    _tmp = __dataConsumptionConverter.from(bottom);
    // As with the date query, a bound converting to null leaves BETWEEN never true, so the result
    // is empty.
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __dataConsumptionConverter.from(top);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // Same direct, uncopied cursor as the date query; it is closed in finally below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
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
      // The list is presized to the row count and is empty, never null, when nothing matches.
      final List<LegacyAppThroughputStatsEntity> _result = new ArrayList<LegacyAppThroughputStatsEntity>(_cursor.getCount());
      // Each row becomes a fresh entity; the per-column steps must stay in step with the other
      // query and with bind.
      while (_cursor.moveToNext()) {
        final LegacyAppThroughputStatsEntity _item;
        _item = new LegacyAppThroughputStatsEntity();
        final String _tmpLocalAppName;
        _tmpLocalAppName = _cursor.getString(_cursorIndexOfLocalAppName);
        _item.setLocalAppName(_tmpLocalAppName);
        final String _tmpLocalAppPackage;
        _tmpLocalAppPackage = _cursor.getString(_cursorIndexOfLocalAppPackage);
        _item.setLocalAppPackage(_tmpLocalAppPackage);
        final String _tmpLocalThroughput;
        _tmpLocalThroughput = _cursor.getString(_cursorIndexOfLocalThroughput);
        _item.setLocalThroughput(_tmpLocalThroughput);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmp_3));
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmp_4));
        final Long _tmp_5;
        // A NULL consumption column becomes a null Long before conversion rather than 0.
        if (_cursor.isNull(_cursorIndexOfLocalConsumption)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLocalConsumption);
        }
        final DataConsumption _tmpLocalConsumption;
        _tmpLocalConsumption = __dataConsumptionConverter.to(_tmp_5);
        _item.setLocalConsumption(_tmpLocalConsumption);
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfLocalType);
        _item.setLocalType(__throughputTypeConverter.to(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfLocalStats);
        _item.setLocalStats(__throughputSessionStatJson.to(_tmp_8));
        final boolean _tmpLocalWifiAvailable;
        final int _tmp_9;
        _tmp_9 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable);
        _tmpLocalWifiAvailable = _tmp_9 != 0;
        _item.setLocalWifiAvailable(_tmpLocalWifiAvailable);
        final boolean _tmpLocalCellAvailable;
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfLocalCellAvailable);
        _tmpLocalCellAvailable = _tmp_10 != 0;
        _item.setLocalCellAvailable(_tmpLocalCellAvailable);
        final int _tmpLocalId;
        // The id is read as an int here too.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_11;
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_11 = null;
        } else {
          _tmp_11 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        final WeplanDate _tmpLocalDate;
        _tmpLocalDate = __weplanDateConverter.to(_tmp_11);
        _item.setLocalDate(_tmpLocalDate);
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmp_12;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        final WeplanDate _tmpLocalCreationDate;
        _tmpLocalCreationDate = __weplanDateConverter.to(_tmp_12);
        _item.setLocalCreationDate(_tmpLocalCreationDate);
        final Long _tmp_13;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_13 = null;
        } else {
          _tmp_13 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        final WeplanDate _tmpLocalUpdateDate;
        _tmpLocalUpdateDate = __weplanDateConverter.to(_tmp_13);
        _item.setLocalUpdateDate(_tmpLocalUpdateDate);
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      // The finally block runs after the list is built.
      return _result;
    } finally {
      // Cleanup happens even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
