/*
 * Maps rows of the `ping` SQLite table to and from PingStatEntity objects through Room. The
 * constructor builds three statement adapters (insert, delete by id, update by id), and each binds
 * an entity's fields to numbered placeholders. getByDateInterval reads rows back column by column
 * into new entities. All paths share one set of converters: they turn the interval and the dates
 * into longs, and the connection, coverage, screen, call status and mobility values into strings,
 * then back again. Each write runs in its own transaction on the database passed to the
 * constructor.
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
import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter;
import com.zalrobex.sdk.stats.repository.database.converter.CoverageStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.MobilityStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.ScreenStatConverter;
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.PingStatEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

/**
 * Every public method runs its SQL synchronously on the calling thread and returns only after the
 * statement or query has finished.
 */
public final class PingDao_Impl implements PingDao {
  /**
   * The Room database that every adapter and query runs on; it also owns the transaction begun by
   * each write method.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT statement; only bind runs per entity, filling all 28 placeholders from that
   * entity's fields.
   */
  private final EntityInsertionAdapter<PingStatEntity> __insertionAdapterOfPingStatEntity;

  /**
   * Each converter instance is shared by the insert and update binders and by the read path, so a
   * value written through from() must come back unchanged through to() for a stored entity to read
   * back equal.
   */
  private final TimeDurationConverter __timeDurationConverter = new TimeDurationConverter();

  private final ConnectionConverter __connectionConverter = new ConnectionConverter();

  private final CoverageStatConverter __coverageStatConverter = new CoverageStatConverter();

  private final ScreenStatConverter __screenStatConverter = new ScreenStatConverter();

  private final CallStatusStatConverter __callStatusStatConverter = new CallStatusStatConverter();

  private final MobilityStatConverter __mobilityStatConverter = new MobilityStatConverter();

  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  /**
   * Deletes by primary key only; every other field of the entity passed in is ignored.
   */
  private final EntityDeletionOrUpdateAdapter<PingStatEntity> __deletionAdapterOfPingStatEntity;

  /**
   * Rewrites every column of the row whose `_id` matches the entity's id; an id that matches no
   * row changes nothing.
   */
  private final EntityDeletionOrUpdateAdapter<PingStatEntity> __updateAdapterOfPingStatEntity;

  /**
   * Builds the three adapters once, here; their SQL text is fixed and reused, so changing a column
   * means editing the query strings and bind indexes together.
   */
  public PingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The placeholder order in createQuery and the indexes used in bind must stay in step: index n
    // fills the n-th column named in the INSERT list, so adding or moving a column means
    // renumbering both.
    this.__insertionAdapterOfPingStatEntity = new EntityInsertionAdapter<PingStatEntity>(__db) {
      @Override
      public String createQuery() {
        // The `_id` value passes through nullif(?, 0), so an entity whose id is still 0 stores
        // NULL in that column rather than 0, and any other id is stored as given. OR ABORT makes a
        // constraint violation, such as a duplicate id, fail the statement and throw.
        return "INSERT OR ABORT INTO `ping` (`url`,`ip`,`interval`,`count`,`connection`,`coverage`,`screen`,`call_status`,`mobility`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`,`packet_transmitted`,`packet_received`,`packet_loss`,`packet_time`,`latency_min`,`latency_max`,`latency_avg`,`latency_mdev`,`jitter_min`,`jitter_max`,`jitter_avg`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each converter's from() is called even when the entity field is null, so every converter
      // used here must accept a null input; a null result is then bound as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, PingStatEntity value) {
        if (value.getLocalUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalUrl());
        }
        if (value.getLocalIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalIp());
        }
        // A null interval becomes SQL NULL here, and the read path checks isNull before calling
        // to(), so the null survives the round trip.
        final Long _tmp = __timeDurationConverter.from(value.getLocalInterval());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // Count, and update count at index 17, are bound with no null check, unlike the string and
        // converted columns around them.
        stmt.bindLong(4, value.getLocalCount());
        final String _tmp_1 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = __screenStatConverter.from(value.getLocalScreenStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4 = __callStatusStatConverter.from(value.getLocalCallStatus());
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
        // The id is bound as a plain long; nullif in the SQL, not this code, handles the unsaved
        // value 0.
        stmt.bindLong(10, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalDateReadable());
        }
        // The entity's date goes into the `timestamp` column, which is the column
        // getByDateInterval filters on; its readable string form went into `date` at index 11.
        final Long _tmp_6 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_6);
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
        final Long _tmp_7 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_7 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_7);
        }
        final Long _tmp_8 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_8 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_8);
        }
        stmt.bindLong(17, value.getLocalUpdateCount());
        // Each embedded stat object spans several columns (packet 18–21, latency 22–25, jitter
        // 26–28). When the object is null, all of its columns are written as NULL, which is the
        // shape the read path maps back to a null object.
        final PingStatEntity.PacketStat _tmpLocalPacketStat = value.getLocalPacketStat();
        if (_tmpLocalPacketStat != null) {
          stmt.bindLong(18, _tmpLocalPacketStat.getLocalTransmitted());
          stmt.bindLong(19, _tmpLocalPacketStat.getLocalReceived());
          stmt.bindDouble(20, _tmpLocalPacketStat.getLocalLoss());
          stmt.bindLong(21, _tmpLocalPacketStat.getLocalTime());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        final PingStatEntity.LatencyStat _tmpLocalLatencyStat = value.getLocalLatencyStat();
        if (_tmpLocalLatencyStat != null) {
          stmt.bindDouble(22, _tmpLocalLatencyStat.getLocalMin());
          stmt.bindDouble(23, _tmpLocalLatencyStat.getLocalMax());
          stmt.bindDouble(24, _tmpLocalLatencyStat.getLocalAvg());
          stmt.bindDouble(25, _tmpLocalLatencyStat.getLocalMDev());
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        final PingStatEntity.JitterStat _tmpLocalJitterStat = value.getLocalJitterStat();
        if (_tmpLocalJitterStat != null) {
          stmt.bindDouble(26, _tmpLocalJitterStat.getLocalMin());
          stmt.bindDouble(27, _tmpLocalJitterStat.getLocalMax());
          stmt.bindDouble(28, _tmpLocalJitterStat.getLocalAvg());
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
      }
    };
    // bind fills only placeholder 1, the id, so two entities with the same id delete the same row.
    this.__deletionAdapterOfPingStatEntity = new EntityDeletionOrUpdateAdapter<PingStatEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ping` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingStatEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    // Its bind repeats the insert binder step for step and then adds the key for the WHERE clause.
    this.__updateAdapterOfPingStatEntity = new EntityDeletionOrUpdateAdapter<PingStatEntity>(__db) {
      @Override
      public String createQuery() {
        // The SET list repeats the insert's 28 columns in the same order, so indexes 1 to 28 in
        // bind match the insert binder's. `_id` is also set, to the same value it is matched on.
        // OR ABORT turns a constraint failure into a thrown error.
        return "UPDATE OR ABORT `ping` SET `url` = ?,`ip` = ?,`interval` = ?,`count` = ?,`connection` = ?,`coverage` = ?,`screen` = ?,`call_status` = ?,`mobility` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ?,`packet_transmitted` = ?,`packet_received` = ?,`packet_loss` = ?,`packet_time` = ?,`latency_min` = ?,`latency_max` = ?,`latency_avg` = ?,`latency_mdev` = ?,`jitter_min` = ?,`jitter_max` = ?,`jitter_avg` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PingStatEntity value) {
        if (value.getLocalUrl() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalUrl());
        }
        if (value.getLocalIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalIp());
        }
        // Same null handling as the insert binder; the two binders must be changed together or
        // updates and inserts will store a field differently.
        final Long _tmp = __timeDurationConverter.from(value.getLocalInterval());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        stmt.bindLong(4, value.getLocalCount());
        final String _tmp_1 = __connectionConverter.from(value.getLocalConnection());
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp_1);
        }
        final String _tmp_2 = __coverageStatConverter.from(value.getLocalCoverage());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final String _tmp_3 = __screenStatConverter.from(value.getLocalScreenStatus());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_3);
        }
        final String _tmp_4 = __callStatusStatConverter.from(value.getLocalCallStatus());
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
        stmt.bindLong(10, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocalDateReadable());
        }
        final Long _tmp_6 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_6 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_6);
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
        final Long _tmp_7 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_7 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, _tmp_7);
        }
        final Long _tmp_8 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_8 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_8);
        }
        stmt.bindLong(17, value.getLocalUpdateCount());
        final PingStatEntity.PacketStat _tmpLocalPacketStat = value.getLocalPacketStat();
        if (_tmpLocalPacketStat != null) {
          stmt.bindLong(18, _tmpLocalPacketStat.getLocalTransmitted());
          stmt.bindLong(19, _tmpLocalPacketStat.getLocalReceived());
          stmt.bindDouble(20, _tmpLocalPacketStat.getLocalLoss());
          stmt.bindLong(21, _tmpLocalPacketStat.getLocalTime());
        } else {
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
        }
        final PingStatEntity.LatencyStat _tmpLocalLatencyStat = value.getLocalLatencyStat();
        if (_tmpLocalLatencyStat != null) {
          stmt.bindDouble(22, _tmpLocalLatencyStat.getLocalMin());
          stmt.bindDouble(23, _tmpLocalLatencyStat.getLocalMax());
          stmt.bindDouble(24, _tmpLocalLatencyStat.getLocalAvg());
          stmt.bindDouble(25, _tmpLocalLatencyStat.getLocalMDev());
        } else {
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
        final PingStatEntity.JitterStat _tmpLocalJitterStat = value.getLocalJitterStat();
        if (_tmpLocalJitterStat != null) {
          stmt.bindDouble(26, _tmpLocalJitterStat.getLocalMin());
          stmt.bindDouble(27, _tmpLocalJitterStat.getLocalMax());
          stmt.bindDouble(28, _tmpLocalJitterStat.getLocalAvg());
        } else {
          stmt.bindNull(26);
          stmt.bindNull(27);
          stmt.bindNull(28);
        }
        // Placeholder 29 is the WHERE key; it reads the same id bound at index 10, so an update
        // can never move a row to a different id.
        stmt.bindLong(29, value.getLocalId());
      }
    };
  }

  /**
   * Returns every row whose `timestamp` lies between the two dates, bounds included, in no
   * guaranteed order since the query has no ORDER BY. Example: bounds of 1000 and 2000 after
   * conversion select rows stamped 1000, 1500 and 2000 but not 2001. If min exceeds max, or either
   * bound converts to null, no row matches and the list is empty.
   */
  @Override
  public List<PingStatEntity> getByDateInterval(final WeplanDate min, final WeplanDate max) {
    final String _sql = "SELECT * FROM ping WHERE timestamp BETWEEN ? AND ?";
    // Takes a pooled query object sized for the two arguments; it must be released exactly once
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The bounds go through the same converter used when writing `timestamp`, so the comparison
    // happens on the same long scale as the stored values.
    final Long _tmp = __weplanDateConverter.from(min);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = __weplanDateConverter.from(max);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    // Fails fast if called from inside a suspending transaction, where this blocking read is not
    // allowed.
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal; the returned cursor is closed in the finally
    // block even if mapping a row throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name because the query uses SELECT *; a column missing from the
      // table throws here before any row is read.
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfConnection = CursorUtil.getColumnIndexOrThrow(_cursor, "connection");
      final int _cursorIndexOfCoverage = CursorUtil.getColumnIndexOrThrow(_cursor, "coverage");
      final int _cursorIndexOfScreenStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "screen");
      final int _cursorIndexOfCallStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "call_status");
      final int _cursorIndexOfMobility = CursorUtil.getColumnIndexOrThrow(_cursor, "mobility");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      final int _cursorIndexOfLocalPacketStatTransmitted = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_transmitted");
      final int _cursorIndexOfLocalPacketStatReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_received");
      final int _cursorIndexOfLocalPacketStatLoss = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_loss");
      final int _cursorIndexOfLocalPacketStatTime = CursorUtil.getColumnIndexOrThrow(_cursor, "packet_time");
      final int _cursorIndexOfLocalLatencyStatMin = CursorUtil.getColumnIndexOrThrow(_cursor, "latency_min");
      final int _cursorIndexOfLocalLatencyStatMax = CursorUtil.getColumnIndexOrThrow(_cursor, "latency_max");
      final int _cursorIndexOfLocalLatencyStatAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "latency_avg");
      final int _cursorIndexOfLocalLatencyStatMDev = CursorUtil.getColumnIndexOrThrow(_cursor, "latency_mdev");
      final int _cursorIndexOfLocalJitterStatMin = CursorUtil.getColumnIndexOrThrow(_cursor, "jitter_min");
      final int _cursorIndexOfLocalJitterStatMax = CursorUtil.getColumnIndexOrThrow(_cursor, "jitter_max");
      final int _cursorIndexOfLocalJitterStatAvg = CursorUtil.getColumnIndexOrThrow(_cursor, "jitter_avg");
      // Sized from the row count so the list need not grow while it is filled.
      final List<PingStatEntity> _result = new ArrayList<PingStatEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PingStatEntity.PacketStat _tmpLocalPacketStat;
        // An embedded stat becomes null only when all of its columns are NULL. A row with all four
        // packet columns NULL gives a null PacketStat, while a row with only `packet_loss` set
        // still builds a PacketStat, reading the three NULL columns as numbers.
        if (_cursor.isNull(_cursorIndexOfLocalPacketStatTransmitted) && _cursor.isNull(_cursorIndexOfLocalPacketStatReceived) && _cursor.isNull(_cursorIndexOfLocalPacketStatLoss) && _cursor.isNull(_cursorIndexOfLocalPacketStatTime)) {
          _tmpLocalPacketStat = null;
        } else {
          final int _tmpLocalTransmitted;
          _tmpLocalTransmitted = _cursor.getInt(_cursorIndexOfLocalPacketStatTransmitted);
          final int _tmpLocalReceived;
          _tmpLocalReceived = _cursor.getInt(_cursorIndexOfLocalPacketStatReceived);
          final double _tmpLocalLoss;
          _tmpLocalLoss = _cursor.getDouble(_cursorIndexOfLocalPacketStatLoss);
          final int _tmpLocalTime;
          _tmpLocalTime = _cursor.getInt(_cursorIndexOfLocalPacketStatTime);
          _tmpLocalPacketStat = new PingStatEntity.PacketStat(_tmpLocalTransmitted,_tmpLocalReceived,_tmpLocalLoss,_tmpLocalTime);
        }
        final PingStatEntity.LatencyStat _tmpLocalLatencyStat;
        // Latency uses the same all-NULL rule over its four columns, the mean deviation included.
        if (_cursor.isNull(_cursorIndexOfLocalLatencyStatMin) && _cursor.isNull(_cursorIndexOfLocalLatencyStatMax) && _cursor.isNull(_cursorIndexOfLocalLatencyStatAvg) && _cursor.isNull(_cursorIndexOfLocalLatencyStatMDev)) {
          _tmpLocalLatencyStat = null;
        } else {
          final double _tmpLocalMin;
          _tmpLocalMin = _cursor.getDouble(_cursorIndexOfLocalLatencyStatMin);
          final double _tmpLocalMax;
          _tmpLocalMax = _cursor.getDouble(_cursorIndexOfLocalLatencyStatMax);
          final double _tmpLocalAvg;
          _tmpLocalAvg = _cursor.getDouble(_cursorIndexOfLocalLatencyStatAvg);
          final double _tmpLocalMDev;
          _tmpLocalMDev = _cursor.getDouble(_cursorIndexOfLocalLatencyStatMDev);
          _tmpLocalLatencyStat = new PingStatEntity.LatencyStat(_tmpLocalMin,_tmpLocalMax,_tmpLocalAvg,_tmpLocalMDev);
        }
        final PingStatEntity.JitterStat _tmpLocalJitterStat;
        // Jitter has only three columns (min, max, avg), so its all-NULL test checks three.
        if (_cursor.isNull(_cursorIndexOfLocalJitterStatMin) && _cursor.isNull(_cursorIndexOfLocalJitterStatMax) && _cursor.isNull(_cursorIndexOfLocalJitterStatAvg)) {
          _tmpLocalJitterStat = null;
        } else {
          final double _tmpLocalMin_1;
          _tmpLocalMin_1 = _cursor.getDouble(_cursorIndexOfLocalJitterStatMin);
          final double _tmpLocalMax_1;
          _tmpLocalMax_1 = _cursor.getDouble(_cursorIndexOfLocalJitterStatMax);
          final double _tmpLocalAvg_1;
          _tmpLocalAvg_1 = _cursor.getDouble(_cursorIndexOfLocalJitterStatAvg);
          _tmpLocalJitterStat = new PingStatEntity.JitterStat(_tmpLocalMin_1,_tmpLocalMax_1,_tmpLocalAvg_1);
        }
        // The entity is created empty and filled through setters; the three stat objects built
        // above are attached last.
        final PingStatEntity _item;
        _item = new PingStatEntity();
        final String _tmpLocalUrl;
        _tmpLocalUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setLocalUrl(_tmpLocalUrl);
        final String _tmpLocalIp;
        _tmpLocalIp = _cursor.getString(_cursorIndexOfIp);
        _item.setLocalIp(_tmpLocalIp);
        // The interval and the three timestamp columns are checked with isNull first, so a NULL
        // column reaches its converter as null instead of being read as a number.
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfInterval)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfInterval);
        }
        _item.setLocalInterval(__timeDurationConverter.to(_tmp_2));
        final int _tmpLocalCount;
        _tmpLocalCount = _cursor.getInt(_cursorIndexOfCount);
        _item.setLocalCount(_tmpLocalCount);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfConnection);
        // Each string converter's to() runs for every row, whatever the column holds, so it must
        // accept the value a NULL column yields.
        _item.setLocalConnection(__connectionConverter.to(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfCoverage);
        _item.setLocalCoverage(__coverageStatConverter.to(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfScreenStatus);
        _item.setLocalScreenStatus(__screenStatConverter.to(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfCallStatus);
        _item.setLocalCallStatus(__callStatusStatConverter.to(_tmp_6));
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfMobility);
        _item.setLocalMobility(__mobilityStatConverter.to(_tmp_7));
        final int _tmpLocalId;
        // The id is read as an int although the binders write it as a long.
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_8;
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_8 = null;
        } else {
          _tmp_8 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        final WeplanDate _tmpLocalDate;
        _tmpLocalDate = __weplanDateConverter.to(_tmp_8);
        _item.setLocalDate(_tmpLocalDate);
        final String _tmpLocalCreationDateReadable;
        _tmpLocalCreationDateReadable = _cursor.getString(_cursorIndexOfLocalCreationDateReadable);
        _item.setLocalCreationDateReadable(_tmpLocalCreationDateReadable);
        final String _tmpLocalUpdateDateReadable;
        _tmpLocalUpdateDateReadable = _cursor.getString(_cursorIndexOfLocalUpdateDateReadable);
        _item.setLocalUpdateDateReadable(_tmpLocalUpdateDateReadable);
        final Long _tmp_9;
        if (_cursor.isNull(_cursorIndexOfLocalCreationDate)) {
          _tmp_9 = null;
        } else {
          _tmp_9 = _cursor.getLong(_cursorIndexOfLocalCreationDate);
        }
        final WeplanDate _tmpLocalCreationDate;
        _tmpLocalCreationDate = __weplanDateConverter.to(_tmp_9);
        _item.setLocalCreationDate(_tmpLocalCreationDate);
        final Long _tmp_10;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_10 = null;
        } else {
          _tmp_10 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        final WeplanDate _tmpLocalUpdateDate;
        _tmpLocalUpdateDate = __weplanDateConverter.to(_tmp_10);
        _item.setLocalUpdateDate(_tmpLocalUpdateDate);
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        _item.setLocalPacketStat(_tmpLocalPacketStat);
        _item.setLocalLatencyStat(_tmpLocalLatencyStat);
        _item.setLocalJitterStat(_tmpLocalJitterStat);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts one entity in its own transaction; the new row's id is neither returned nor written
   * back to the entity, so the entity keeps id 0 if it had it.
   */
  @Override
  public void insert(final PingStatEntity pingStat) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful must come after the statement succeeds and before endTransaction.
    // endTransaction commits only if the transaction was marked and otherwise rolls back, as
    // happens when insert throws.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPingStatEntity.insert(pingStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the row with the entity's id in its own transaction; zero matching rows is not an
   * error, and the affected-row count from handle is discarded.
   */
  @Override
  public void delete(final PingStatEntity pingStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPingStatEntity.handle(pingStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row having the entity's id with all of the entity's current values,
   * nulls included, in one transaction. A missing row leaves the table unchanged without error.
   */
  @Override
  public void update(final PingStatEntity pingStat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but it is discarded, so callers cannot tell
      // whether the id existed.
      __updateAdapterOfPingStatEntity.handle(pingStat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
