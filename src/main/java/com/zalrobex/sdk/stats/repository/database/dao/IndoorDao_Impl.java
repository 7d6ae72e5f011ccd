/*
 * Stores and reads rows of the `indoor` SQLite table as IndoorStatEntity objects through a Room
 * database. The constructor builds three statement adapters: insert, delete by `_id`, and a
 * full-row update keyed by `_id`. Each one binds entity fields to positional parameters, turning
 * structured fields into strings through the converter fields, booleans into 1 or 0, and dates
 * into Long timestamps. insert, delete and update each run their adapter inside one transaction on
 * the shared database, and getByDateInterval selects rows by a timestamp range and reverses the
 * same conversions column by column. The write adapters and the read path share the same converter
 * instances, so each column is read back through the converter that wrote it.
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

import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CoverageStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter;
import com.zalrobex.sdk.stats.repository.database.converter.MobilityStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.RingerModeStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ScreenStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.IndoorStatEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is final and set once in the constructor, so one instance serves every call made
 * against the database it was given.
 */
public final class IndoorDao_Impl implements IndoorDao {
  /**
   * This database runs all statements and queries and supplies the begin, mark-successful and end
   * transaction calls used by the write methods.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<IndoorStatEntity> __insertionAdapterOfIndoorStatEntity;

  private final EntityDeletionOrUpdateAdapter<IndoorStatEntity> __deletionAdapterOfIndoorStatEntity;

  private final EntityDeletionOrUpdateAdapter<IndoorStatEntity> __updateAdapterOfIndoorStatEntity;

  /**
   * Each converter's from turns one entity field into the column value, and to turns the column
   * value back; a null result from from is stored as SQL NULL by the adapters below.
   */
  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  private final ScreenStatConverter __screenStatConverter = new ScreenStatConverter();

  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  private final JsonModelConverter.LocationStatJson __locationStatJson = new JsonModelConverter.LocationStatJson();

  private final RingerModeStatConverter __ringerModeStatConverter = new RingerModeStatConverter();

  /**
   * Handles the timestamp, creation_timestamp and update_timestamp columns and the two query
   * bounds, mapping dates to a nullable Long and back.
   */
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  public IndoorDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIndoorStatEntity = new EntityInsertionAdapter<IndoorStatEntity>(__db) {
      @Override
      public String createQuery() {
        // On a constraint conflict, OR ABORT makes the insert throw instead of replacing or
        // skipping the row. nullif(?, 0) sends NULL for an id of 0, so an entity with localId 0
        // never writes a literal 0 key, while localId 42 is written as 42.
        return "INSERT OR ABORT INTO `indoor` (`connection`,`coverage`,`screen`,`mobility`,`location`,`wifi_available`,`cell_available`,`ringer_mode`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndoorStatEntity value) {
        final String _tmp;
        _tmp = __connectionConverter.from(value.getLocalConnection());
        // A null from the converter becomes SQL NULL, and on read the null string is passed back
        // to the same converter's to.
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __screenStatConverter.from(value.getLocalScreenStat());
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
        _tmp_4 = __locationStatJson.from(value.getLocalLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        final int _tmp_5;
        // Booleans are stored as 1 or 0; the read path treats any nonzero value as true.
        _tmp_5 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(6, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(7, _tmp_6);
        final String _tmp_7;
        _tmp_7 = __ringerModeStatConverter.from(value.getLocalRingerMode());
        if (_tmp_7 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_7);
        }
        // The id is always bound as a long, and the nullif in the INSERT turns 0 into NULL.
        stmt.bindLong(9, value.getLocalId());
        // The readable date text is kept as given in `date`; only the numeric `timestamp` in
        // parameter 11 is used by the range query below.
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalDateReadable());
        }
        final Long _tmp_8;
        _tmp_8 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_8 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_8);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_9);
        }
        final Long _tmp_10;
        _tmp_10 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_10);
        }
        // The update count is written exactly as held by the entity; nothing in this class changes
        // it.
        stmt.bindLong(16, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfIndoorStatEntity = new EntityDeletionOrUpdateAdapter<IndoorStatEntity>(__db) {
      @Override
      public String createQuery() {
        // Only `_id` takes part in the match, so the other fields of the passed entity are
        // ignored, and an id that matches no row deletes nothing.
        return "DELETE FROM `indoor` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndoorStatEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfIndoorStatEntity = new EntityDeletionOrUpdateAdapter<IndoorStatEntity>(__db) {
      @Override
      public String createQuery() {
        // All sixteen columns, `_id` among them, are overwritten for the row whose `_id` equals
        // parameter 17. OR ABORT makes a constraint conflict throw.
        return "UPDATE OR ABORT `indoor` SET `connection` = ?,`coverage` = ?,`screen` = ?,`mobility` = ?,`location` = ?,`wifi_available` = ?,`cell_available` = ?,`ringer_mode` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      // Parameters 1 to 16 are bound the same way and in the same order as the insert adapter, so
      // a column change has to be made in both adapters.
      @Override
      public void bind(SupportSQLiteStatement stmt, IndoorStatEntity value) {
        final String _tmp;
        _tmp = __connectionConverter.from(value.getLocalConnection());
        if (_tmp == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_1 == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = __screenStatConverter.from(value.getLocalScreenStat());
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
        _tmp_4 = __locationStatJson.from(value.getLocalLocation());
        if (_tmp_4 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_4);
        }
        final int _tmp_5;
        _tmp_5 = value.getLocalWifiAvailable() ? 1 : 0;
        stmt.bindLong(6, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.getLocalCellAvailable() ? 1 : 0;
        stmt.bindLong(7, _tmp_6);
        final String _tmp_7;
        _tmp_7 = __ringerModeStatConverter.from(value.getLocalRingerMode());
        if (_tmp_7 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_7);
        }
        stmt.bindLong(9, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalDateReadable());
        }
        final Long _tmp_8;
        _tmp_8 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_8 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_8);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_9;
        _tmp_9 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_9 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_9);
        }
        final Long _tmp_10;
        _tmp_10 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_10 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_10);
        }
        stmt.bindLong(16, value.getLocalUpdateCount());
        // The WHERE key is the same id that parameter 9 sets, so an update rewrites a row in place
        // and never moves it to another id.
        stmt.bindLong(17, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(final IndoorStatEntity indoor) {
    // Room throws here when this blocking method is called while a suspending transaction is in
    // progress.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // setTransactionSuccessful is reached only if the insert did not throw. endTransaction in the
    // finally block then commits, or otherwise rolls back, so an aborted insert leaves the table
    // unchanged.
    try {
      __insertionAdapterOfIndoorStatEntity.insert(indoor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final IndoorStatEntity indoor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the delete inside the transaction opened above.
      __deletionAdapterOfIndoorStatEntity.handle(indoor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final IndoorStatEntity indoor) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failed update rolls back through the same finally pattern, so a conflict leaves the old
      // row intact.
      __updateAdapterOfIndoorStatEntity.handle(indoor);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * BETWEEN includes both ends. With bounds converted to 1000 and 2000, rows whose timestamp is
   * 1000, 1500 or 2000 match and 2001 does not. If start is later than end, or a bound converts to
   * null, no row matches. Rows with a NULL timestamp never match.
   */
  @Override
  public List<IndoorStatEntity> getByDateInterval(final WeplanDate start, final WeplanDate end) {
    final String _sql = "SELECT * FROM indoor WHERE timestamp BETWEEN ? AND ?";
    // The statement is taken from Room's pool with room for two arguments and is returned to the
    // pool in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __weplanDateConverter.from(start);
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
    // The false argument reads rows straight from the cursor without copying it, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop. Because the query uses SELECT
      // *, the index numbers follow the table layout, and a missing column throws here rather than
      // inside the loop.
      final int _cursorIndexOfLocalConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfLocalCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfLocalScreenStat = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
      final int _cursorIndexOfLocalMobility = CursorUtil.getColumnIndexOrThrow(_cursor, "mobility");
      final int _cursorIndexOfLocalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLocalWifiAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi_available");
      final int _cursorIndexOfLocalCellAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_available");
      final int _cursorIndexOfLocalRingerMode = CursorUtil.getColumnIndexOrThrow(_cursor, "ringer_mode");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // The list is presized to the cursor's row count, and with no matching rows it is returned
      // empty rather than null.
      final List<IndoorStatEntity> _result = new ArrayList<IndoorStatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IndoorStatEntity _item;
        _item = new IndoorStatEntity();
        final String _tmp_2;
        // getString gives null for a NULL column, so the converter's to receives null for a value
        // that was stored as NULL.
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalConnection);
        _item.setLocalConnection(__connectionConverter.to(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfLocalCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfLocalScreenStat);
        _item.setLocalScreenStat(__screenStatConverter.to(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfLocalMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfLocalLocation);
        _item.setLocalLocation(__locationStatJson.to(_tmp_6));
        final boolean _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfLocalWifiAvailable) != 0;
        _item.setLocalWifiAvailable(_tmp_7);
        final boolean _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfLocalCellAvailable) != 0;
        _item.setLocalCellAvailable(_tmp_8);
        final String _tmp_9;
        _tmp_9 = _cursor.getString(_cursorIndexOfLocalRingerMode);
        _item.setLocalRingerMode(__ringerModeStatConverter.to(_tmp_9));
        final int _tmp_10;
        _tmp_10 = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmp_10);
        final String _tmp_11;
        _tmp_11 = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmp_11);
        final Long _tmp_12;
        // This isNull check is needed because getLong on a NULL column reads as 0, which the date
        // converter would turn into a real date instead of null.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_12 = null;
        } else {
          _tmp_12 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        _item.setLocalDate(__weplanDateConverter.to(_tmp_12));
        final String _tmp_13;
        _tmp_13 = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmp_13);
        final String _tmp_14;
        _tmp_14 = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmp_14);
        final Long _tmp_15;
        // The same NULL guard applies to the creation timestamp, so an entity saved without a
        // creation date reads back without one.
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_15 = null;
        } else {
          _tmp_15 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        _item.setLocalCreationDate(__weplanDateConverter.to(_tmp_15));
        final Long _tmp_16;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_16 = null;
        } else {
          _tmp_16 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        _item.setLocalUpdateDate(__weplanDateConverter.to(_tmp_16));
        final int _tmp_17;
        // The update count is read back exactly as stored, which completes the round trip of the
        // sixteen columns the adapters write.
        _tmp_17 = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmp_17);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is released, and both run even when a converter
      // throws partway through the rows.
      _cursor.close();
      _statement.release();
    }
  }
}
