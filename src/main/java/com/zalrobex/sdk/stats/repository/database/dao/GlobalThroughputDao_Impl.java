/*
 * Stores and reads throughput statistic rows in the `global_throughput` table through Room,
 * mapping each GlobalThroughputStatsEntity to nineteen columns. The constructor builds three
 * statement adapters once: one for insert, one for delete by `_id` and one for update by `_id`.
 * Each write method runs its adapter inside its own transaction. The two query methods bind an
 * inclusive range, run a SELECT and rebuild entities column by column. The converter fields are
 * the shared state: the same instances encode values on the way in and decode them on the way out.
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
import com.zalrobex.sdk.stats.repository.database.entity.GlobalThroughputStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GlobalThroughputDao on top of a RoomDatabase. Every method blocks the calling thread
 * until the database work finishes.
 */
@SuppressWarnings("unchecked")
public final class GlobalThroughputDao_Impl implements GlobalThroughputDao {
  /**
   * The single database handle used by all three adapters and by every method for transactions and
   * queries.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT statement; see createQuery for how a zero id is handled.
   */
  private final EntityInsertionAdapter<GlobalThroughputStatsEntity> __insertionAdapterOfGlobalThroughputStatsEntity;

  /**
   * Converts the connection value to a text column and back. Inserts, updates and both readers
   * share this one instance.
   */
  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  /**
   * Converts the coverage value to a text column and back, in the same way as the connection
   * converter.
   */
  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  /**
   * Converts the duration to a Long for `duration_millis` and back. A null Long from the converter
   * is stored as SQL NULL.
   */
  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  /**
   * Converts DataConsumption to a Long for `consumption_bytes`. getByConsumption also uses it to
   * bind its range bounds, so stored values and query bounds use the same scale.
   */
  private final DataConsumptionConverter __dataConsumptionConverter = new DataConsumptionConverter();

  /**
   * Converts the throughput type to text for the `type` column and back.
   */
  private final ThroughputTypeConverter __throughputTypeConverter = new ThroughputTypeConverter();

  /**
   * Converts the mobility value to text for the `mobility` column and back.
   */
  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  /**
   * Serializes the session stats object into the `session_stats` text column and parses it back on
   * read. A change to that format affects rows that are already stored.
   */
  private final JsonModelConverter.ThroughputSessionStatJson __throughputSessionStatJson = new JsonModelConverter.ThroughputSessionStatJson();

  /**
   * Converts WeplanDate to a Long and back. It serves three columns: `timestamp`,
   * `creation_timestamp` and `update_timestamp`. getByDateInterval also uses it for its bounds, so
   * the query compares values on the same scale as the stored `timestamp`.
   */
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  /**
   * Deletes a row by matching the entity's id; no other field of the entity is read.
   */
  private final EntityDeletionOrUpdateAdapter<GlobalThroughputStatsEntity> __deletionAdapterOfGlobalThroughputStatsEntity;

  /**
   * Rewrites every column of the row whose `_id` equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<GlobalThroughputStatsEntity> __updateAdapterOfGlobalThroughputStatsEntity;

  /**
   * The adapters only capture `__db` and the converter fields. Those fields are initialised in
   * their declarations, which Java runs before this constructor body, so the anonymous classes
   * always see ready converters.
   */
  public GlobalThroughputDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGlobalThroughputStatsEntity = new EntityInsertionAdapter<GlobalThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Nineteen columns match nineteen placeholders, and bind fills them by position 1 to 19. A
        // column added here needs a matching bind index, plus the same change in the update
        // adapter and the readers. `nullif(?, 0)` turns an id of 0 into NULL, which lets SQLite
        // choose the key if `_id` is an integer primary key. Under OR ABORT, a conflict such as a
        // duplicate `_id` makes the statement throw.
        return "INSERT OR ABORT INTO `global_throughput` (`foreground_package_name`,`throughput`,`connection`,`coverage`,`duration_millis`,`consumption_bytes`,`type`,`mobility`,`session_stats`,`wifi_available`,`cell_available`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          GlobalThroughputStatsEntity value) {
        // Each nullable value is checked first and bound with bindNull when absent. The framework
        // statement behind SupportSQLiteStatement rejects a null passed to bindString.
        if (value.getRawPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRawPackageName());
        }
        if (value.getLocalThroughput() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalThroughput());
        }
        final String _tmp;
        // Converter output, not the raw field, decides between NULL and a value here. A converter
        // that returns null for some input therefore stores NULL even if the entity field was set.
        _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final Long _tmp_2;
        // Numeric converter results are boxed Longs, so a null result becomes SQL NULL rather than
        // 0.
        _tmp_2 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dataConsumptionConverter.from(value.getLocalConsumption());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __throughputTypeConverter.from(value.getLocalType());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __throughputSessionStatJson.from(value.getLocalStats());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        final int _tmp_7;
        // Booleans are stored as integers: true binds 1 and false binds 0. The readers treat any
        // non-zero value as true.
        _tmp_7 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(10, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp_8);
        // The raw id is bound without a null check because it is a primitive. A value of 0 is
        // turned into NULL by the nullif in the SQL above.
        stmt.bindLong(12, value.getLocalId());
        // The readable date text and the numeric `timestamp` (index 14) are written independently.
        // Nothing here keeps them consistent; getByDateInterval filters on the numeric one only.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalDateReadable());
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_9);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_10;
        _tmp_10 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_10);
        }
        final Long _tmp_11;
        _tmp_11 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_11 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_11);
        }
        // `update_count` is written exactly as the entity holds it; this class never increments
        // it.
        stmt.bindLong(19, value.getLocalUpdateCount());
      }
    };
    // handle binds one entity and executes the DELETE. A row missing from the table simply matches
    // nothing.
    this.__deletionAdapterOfGlobalThroughputStatsEntity = new EntityDeletionOrUpdateAdapter<GlobalThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `global_throughput` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          GlobalThroughputStatsEntity value) {
        // Only the id is bound. An entity whose id is 0 or was never saved matches no row, so
        // nothing is deleted.
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // Uses the same field order and converters as the insert adapter. The SET list has nineteen
    // placeholders and the WHERE clause adds a twentieth.
    this.__updateAdapterOfGlobalThroughputStatsEntity = new EntityDeletionOrUpdateAdapter<GlobalThroughputStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Unlike the insert, `_id` is set from the plain bound value, with no nullif. Because that
        // value is the same id as in WHERE, the key of the matched row stays unchanged.
        return "UPDATE OR ABORT `global_throughput` SET `foreground_package_name` = ?,`throughput` = ?,`connection` = ?,`coverage` = ?,`duration_millis` = ?,`consumption_bytes` = ?,`type` = ?,`mobility` = ?,`session_stats` = ?,`wifi_available` = ?,`cell_available` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt,
          GlobalThroughputStatsEntity value) {
        // Indexes 1 to 19 mirror the insert binding exactly. Keeping the two in step keeps an
        // updated row identical to a freshly inserted one with the same fields.
        if (value.getRawPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getRawPackageName());
        }
        if (value.getLocalThroughput() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalThroughput());
        }
        final String _tmp;
        _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        final Long _tmp_2;
        _tmp_2 = __timeDurationConverter.from(value.getLocalDuration());
        if (_tmp_2 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __dataConsumptionConverter.from(value.getLocalConsumption());
        if (_tmp_3 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_3);
        }
        final String _tmp_4;
        _tmp_4 = __throughputTypeConverter.from(value.getLocalType());
        if (_tmp_4 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_4);
        }
        final String _tmp_5;
        _tmp_5 = __mobilityStatConverter.from(value.getLocalMobility());
        if (_tmp_5 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_5);
        }
        final String _tmp_6;
        _tmp_6 = __throughputSessionStatJson.from(value.getLocalStats());
        if (_tmp_6 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_6);
        }
        final int _tmp_7;
        _tmp_7 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(10, _tmp_7);
        final int _tmp_8;
        _tmp_8 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(11, _tmp_8);
        // Index 12 sets `_id` in the SET list, while index 20 below fills the WHERE clause. For id
        // 7, both are 7, so the row with `_id` 7 is rewritten and keeps key 7.
        stmt.bindLong(12, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalDateReadable());
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_9);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_10;
        _tmp_10 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_10 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindLong(17, _tmp_10);
        }
        final Long _tmp_11;
        _tmp_11 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_11 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, _tmp_11);
        }
        stmt.bindLong(19, value.getLocalUpdateCount());
        // Binds the WHERE placeholder that selects the row. If no row has this id, the UPDATE
        // changes nothing and raises no error.
        stmt.bindLong(20, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(final GlobalThroughputStatsEntity throughput) {
    // Throws if called from within a coroutine-based Room transaction, where this blocking call
    // must not run.
    __db.assertNotSuspendingTransaction();
    // Wrapping the single statement in a transaction means a failure in binding or execution
    // leaves the table untouched.
    __db.beginTransaction();
    try {
      // The key chosen by the database is not read back. The caller's entity object keeps whatever
      // id it held.
      __insertionAdapterOfGlobalThroughputStatsEntity.insert(throughput);
      // Marking success only after the insert means an exception skips this line, so
      // endTransaction rolls back instead of committing.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure; the transaction commits only if setTransactionSuccessful
      // was reached.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final GlobalThroughputStatsEntity throughput) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows affected, but this method discards it. Callers cannot
      // tell a deleted row from a missing one.
      __deletionAdapterOfGlobalThroughputStatsEntity.handle(throughput);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final GlobalThroughputStatsEntity throughput) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the count of changed rows is discarded, and the same commit or rollback
      // rule applies.
      __updateAdapterOfGlobalThroughputStatsEntity.handle(throughput);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<GlobalThroughputStatsEntity> getByDateInterval(final WeplanDate startDate,
      final WeplanDate endDate) {
    // BETWEEN includes both ends. If the date converter yields 1000 and 2000, rows with timestamp
    // 1000, 1500 and 2000 match but 2001 does not. If start is later than end, the list is empty.
    // Rows with a NULL timestamp never match.
    final String _sql = "SELECT * FROM global_throughput WHERE timestamp BETWEEN ? AND ?";
    // Takes a query object from Room's shared pool, sized for two arguments; the finally block
    // returns it with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __weplanDateConverter.from(startDate);
    // A null converter result binds NULL. In SQL a comparison with NULL is never true, so that
    // bound makes the whole query return an empty list.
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
    // Checked just before the query so a blocking read is never issued from inside a
    // coroutine-based Room transaction.
    __db.assertNotSuspendingTransaction();
    // Runs without copying the cursor and without a cancellation signal. The cursor is read lazily
    // in the loop below and closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. This way the result of
      // `SELECT *` does not depend on column order, and a missing column throws here instead of
      // being read wrongly.
      final int _cursorIndexOfRawPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "foreground_package_name");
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
      // getCount presizes the list to the row count; an empty result yields an empty list, never
      // null.
      final List<GlobalThroughputStatsEntity> _result = new ArrayList<GlobalThroughputStatsEntity>(_cursor.getCount());
      // Each row becomes a new entity filled through setters, in the same column order the insert
      // adapter binds.
      while(_cursor.moveToNext()) {
        final GlobalThroughputStatsEntity _item;
        _item = new GlobalThroughputStatsEntity();
        final String _tmpRawPackageName;
        // Text columns are passed straight to the entity; a NULL column is handed on as whatever
        // getString returns.
        _tmpRawPackageName = _cursor.getString(_cursorIndexOfRawPackageName);
        _item.setRawPackageName(_tmpRawPackageName);
        final String _tmpLocalThroughput;
        _tmpLocalThroughput = _cursor.getString(_cursorIndexOfLocalThroughput);
        _item.setLocalThroughput(_tmpLocalThroughput);
        final String _tmpTmpLocalConnection;
        _tmpTmpLocalConnection = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmpTmpLocalConnection));
        final String _tmpTmpLocalCoverage;
        _tmpTmpLocalCoverage = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmpTmpLocalCoverage));
        final Long _tmpTmpLocalDuration;
        // getLong has no null result, so isNull is checked first. This way a NULL column reaches
        // the converter as a null Long instead of a number.
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmpTmpLocalDuration = null;
        } else {
          _tmpTmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        // The converter decides what a null Long becomes in the entity, so a NULL duration is not
        // guaranteed to read back as null.
        _item.setLocalDuration(__timeDurationConverter.to(_tmpTmpLocalDuration));
        final Long _tmpTmpLocalConsumption;
        if (_cursor.isNull(_cursorIndexOfLocalConsumption)) {
          _tmpTmpLocalConsumption = null;
        } else {
          _tmpTmpLocalConsumption = _cursor.getLong(_cursorIndexOfLocalConsumption);
        }
        final DataConsumption _tmpLocalConsumption;
        _tmpLocalConsumption = __dataConsumptionConverter.to(_tmpTmpLocalConsumption);
        _item.setLocalConsumption(_tmpLocalConsumption);
        final String _tmpTmpLocalType;
        _tmpTmpLocalType = _cursor.getString(_cursorIndexOfLocalType);
        _item.setLocalType(__throughputTypeConverter.to(_tmpTmpLocalType));
        final String _tmpTmpLocalMobility;
        _tmpTmpLocalMobility = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmpTmpLocalMobility));
        final String _tmpTmpLocalStats;
        _tmpTmpLocalStats = _cursor.getString(_cursorIndexOfLocalStats);
        // The JSON converter parses the stored text back into the stats object, so text written
        // under another format depends on that converter accepting it.
        _item.setLocalStats(__throughputSessionStatJson.to(_tmpTmpLocalStats));
        final boolean _tmpLocalWifiAvailable;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable);
        // Any non-zero integer reads as true, for example 1 or 2, and 0 reads as false. This
        // mirrors the 1 or 0 written by the adapters.
        _tmpLocalWifiAvailable = _tmp_2 != 0;
        _item.setLocalWifiAvailable(_tmpLocalWifiAvailable);
        final boolean _tmpLocalCellAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLocalCellAvailable);
        _tmpLocalCellAvailable = _tmp_3 != 0;
        _item.setLocalCellAvailable(_tmpLocalCellAvailable);
        final int _tmpLocalId;
        // The id is read as an int and set on the entity, so later update or delete calls can
        // target this same row.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmpTmpLocalDate;
        // The same isNull-then-getLong pattern guards each date column before the date converter
        // turns it into a WeplanDate.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmpTmpLocalDate = null;
        } else {
          _tmpTmpLocalDate = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        final WeplanDate _tmpLocalDate;
        _tmpLocalDate = __weplanDateConverter.to(_tmpTmpLocalDate);
        _item.setLocalDate(_tmpLocalDate);
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmpTmpLocalCreationDate;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmpTmpLocalCreationDate = null;
        } else {
          _tmpTmpLocalCreationDate = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        final WeplanDate _tmpLocalCreationDate;
        _tmpLocalCreationDate = __weplanDateConverter.to(_tmpTmpLocalCreationDate);
        _item.setLocalCreationDate(_tmpLocalCreationDate);
        final Long _tmpTmpLocalUpdateDate;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmpTmpLocalUpdateDate = null;
        } else {
          _tmpTmpLocalUpdateDate = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        final WeplanDate _tmpLocalUpdateDate;
        _tmpLocalUpdateDate = __weplanDateConverter.to(_tmpTmpLocalUpdateDate);
        _item.setLocalUpdateDate(_tmpLocalUpdateDate);
        final int _tmpLocalUpdateCount;
        // `update_count` is copied as stored; reading does not change it.
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      // Returned after the loop has read every row. The finally block then closes the cursor, so
      // the list holds no reference to it.
      return _result;
    } finally {
      // The cursor is closed before the query object goes back to the pool. Both steps run even
      // when a column lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GlobalThroughputStatsEntity> getByConsumption(final DataConsumption minConsumption,
      final DataConsumption maxConsumption) {
    // The same inclusive range rule as getByDateInterval, applied to `consumption_bytes`. If the
    // bounds convert to 100 and 500, rows storing 100, 300 and 500 match while 499 does match and
    // 501 does not.
    final String _sql = "SELECT * FROM global_throughput WHERE consumption_bytes BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    // Bounds go through the same converter used when writing rows, so a DataConsumption compares
    // on the same Long scale as stored values. A null result gives an empty list.
    _tmp = __dataConsumptionConverter.from(minConsumption);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1;
    _tmp_1 = __dataConsumptionConverter.from(maxConsumption);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    // Apart from its WHERE clause and bound values, this method reads rows exactly as
    // getByDateInterval does. Changes to the row mapping have to be made in both.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolved by name once per query for the same reason as in getByDateInterval: `SELECT *`
      // column order is not relied on.
      final int _cursorIndexOfRawPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "foreground_package_name");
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
      final List<GlobalThroughputStatsEntity> _result = new ArrayList<GlobalThroughputStatsEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GlobalThroughputStatsEntity _item;
        _item = new GlobalThroughputStatsEntity();
        final String _tmpRawPackageName;
        _tmpRawPackageName = _cursor.getString(_cursorIndexOfRawPackageName);
        _item.setRawPackageName(_tmpRawPackageName);
        final String _tmpLocalThroughput;
        _tmpLocalThroughput = _cursor.getString(_cursorIndexOfLocalThroughput);
        _item.setLocalThroughput(_tmpLocalThroughput);
        final String _tmpTmpLocalConnection;
        _tmpTmpLocalConnection = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmpTmpLocalConnection));
        final String _tmpTmpLocalCoverage;
        _tmpTmpLocalCoverage = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmpTmpLocalCoverage));
        final Long _tmpTmpLocalDuration;
        if (_cursor.isNull(_cursorIndexOfLocalDuration)) {
          _tmpTmpLocalDuration = null;
        } else {
          _tmpTmpLocalDuration = _cursor.getLong(_cursorIndexOfLocalDuration);
        }
        _item.setLocalDuration(__timeDurationConverter.to(_tmpTmpLocalDuration));
        final Long _tmpTmpLocalConsumption;
        // The NULL check keeps a missing consumption from reaching the converter as a number. Such
        // rows are also never matched by this method's BETWEEN.
        if (_cursor.isNull(_cursorIndexOfLocalConsumption)) {
          _tmpTmpLocalConsumption = null;
        } else {
          _tmpTmpLocalConsumption = _cursor.getLong(_cursorIndexOfLocalConsumption);
        }
        final DataConsumption _tmpLocalConsumption;
        _tmpLocalConsumption = __dataConsumptionConverter.to(_tmpTmpLocalConsumption);
        _item.setLocalConsumption(_tmpLocalConsumption);
        final String _tmpTmpLocalType;
        _tmpTmpLocalType = _cursor.getString(_cursorIndexOfLocalType);
        _item.setLocalType(__throughputTypeConverter.to(_tmpTmpLocalType));
        final String _tmpTmpLocalMobility;
        _tmpTmpLocalMobility = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmpTmpLocalMobility));
        final String _tmpTmpLocalStats;
        _tmpTmpLocalStats = _cursor.getString(_cursorIndexOfLocalStats);
        _item.setLocalStats(__throughputSessionStatJson.to(_tmpTmpLocalStats));
        final boolean _tmpLocalWifiAvailable;
        final int _tmp_2;
        // Non-zero means true, matching the 1 or 0 written for the two availability flags.
        _tmp_2 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable);
        _tmpLocalWifiAvailable = _tmp_2 != 0;
        _item.setLocalWifiAvailable(_tmpLocalWifiAvailable);
        final boolean _tmpLocalCellAvailable;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfLocalCellAvailable);
        _tmpLocalCellAvailable = _tmp_3 != 0;
        _item.setLocalCellAvailable(_tmpLocalCellAvailable);
        final int _tmpLocalId;
        // The read id lets this entity be passed back to update or delete, which match on `_id`.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmpTmpLocalDate;
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmpTmpLocalDate = null;
        } else {
          _tmpTmpLocalDate = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        final WeplanDate _tmpLocalDate;
        _tmpLocalDate = __weplanDateConverter.to(_tmpTmpLocalDate);
        _item.setLocalDate(_tmpLocalDate);
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmpTmpLocalCreationDate;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmpTmpLocalCreationDate = null;
        } else {
          _tmpTmpLocalCreationDate = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        final WeplanDate _tmpLocalCreationDate;
        _tmpLocalCreationDate = __weplanDateConverter.to(_tmpTmpLocalCreationDate);
        _item.setLocalCreationDate(_tmpLocalCreationDate);
        final Long _tmpTmpLocalUpdateDate;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmpTmpLocalUpdateDate = null;
        } else {
          _tmpTmpLocalUpdateDate = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        final WeplanDate _tmpLocalUpdateDate;
        _tmpLocalUpdateDate = __weplanDateConverter.to(_tmpTmpLocalUpdateDate);
        _item.setLocalUpdateDate(_tmpLocalUpdateDate);
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in the other query, closing the cursor and then releasing the pooled statement happens
      // on every exit path.
      _cursor.close();
      _statement.release();
    }
  }
}
