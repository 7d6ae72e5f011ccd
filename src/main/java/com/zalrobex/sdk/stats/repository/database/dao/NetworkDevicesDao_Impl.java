/*
 * Persists network-device statistics rows in the `network_devices` table and reads them back by
 * time range. The constructor builds three prepared-statement adapters (insert, delete, update) on
 * the shared database. Each write method runs its adapter inside its own transaction. Those
 * adapters and the single query share two converters: one turns the location object to and from a
 * text column, the other turns WeplanDate values to and from nullable Long columns. An entity
 * written through insert or update and read back through getByDateInterval goes through the same
 * converters in opposite directions.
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

import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter;
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter;
import com.zalrobex.sdk.stats.repository.database.entity.NetworkDevicesStatsEntity;
import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NetworkDevicesDao_Impl implements NetworkDevicesDao {
  // Database handle shared by all adapters and queries; every public method asserts on it before
  // touching the table and uses it for transactions and cursors.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NetworkDevicesStatsEntity> __insertionAdapterOfNetworkDevicesStatsEntity;

  // Shared by insert, update and the query so that the location text written to the `location`
  // column is parsed back by the same instance's `to` method.
  private final JsonModelConverter.LocationStatJson __locationStatJson = new JsonModelConverter.LocationStatJson();

  // Converts each of the three WeplanDate fields to a Long for binding and back again when
  // reading. It also converts the two query bounds, so bounds and stored timestamps use the same
  // scale.
  private final WeplanDateConverter __weplanDateConverter = new WeplanDateConverter();

  private final EntityDeletionOrUpdateAdapter<NetworkDevicesStatsEntity> __deletionAdapterOfNetworkDevicesStatsEntity;

  private final EntityDeletionOrUpdateAdapter<NetworkDevicesStatsEntity> __updateAdapterOfNetworkDevicesStatsEntity;

  // All three adapters are created once here and reused. Their bind methods rely on placeholder
  // positions matching the column lists in their SQL, so a column added to one query must be added
  // at the same position in its bind method.
  public NetworkDevicesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkDevicesStatsEntity = new EntityInsertionAdapter<NetworkDevicesStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 is passed through nullif and written as NULL rather than 0. OR ABORT makes a
        // constraint violation fail this statement instead of replacing or ignoring the row.
        return "INSERT OR ABORT INTO `network_devices` (`ssid`,`bssid`,`ip`,`connected_devices_count`,`location`,`_id`,`date`,`timestamp`,`creation_date`,`update_date`,`creation_timestamp`,`update_timestamp`,`update_count`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkDevicesStatsEntity value) {
        // Each nullable string is bound as SQL NULL when absent, because binding a null Java
        // string directly is not accepted by the statement.
        if (value.getLocalSsid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalSsid());
        }
        if (value.getLocalBssid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalBssid());
        }
        if (value.getLocalIp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalIp());
        }
        // Count, id and update count are bound as plain numbers with no null branch, so these
        // columns always receive a value.
        stmt.bindLong(4, value.getLocalConnectedDevicesCount());
        final String _tmp;
        // The location is serialized before binding; a null result from the converter stores NULL
        // in `location`.
        _tmp = __locationStatJson.from(value.getLocalLocation());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalDateReadable());
        }
        final Long _tmp_1;
        // The date converter may return null (for example for a missing date), in which case
        // placeholder 8 is bound to NULL instead of unboxing a null Long.
        _tmp_1 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_2;
        _tmp_2 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
        stmt.bindLong(13, value.getLocalUpdateCount());
      }
    };
    this.__deletionAdapterOfNetworkDevicesStatsEntity = new EntityDeletionOrUpdateAdapter<NetworkDevicesStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id identifies the row to delete; the other entity fields are ignored. An id
        // with no matching row deletes nothing.
        return "DELETE FROM `network_devices` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkDevicesStatsEntity value) {
        stmt.bindLong(1, value.getLocalId());
      }
    };
    this.__updateAdapterOfNetworkDevicesStatsEntity = new EntityDeletionOrUpdateAdapter<NetworkDevicesStatsEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, `_id` included, is overwritten from the entity. The row is found by the
        // same id, so `_id` keeps its value.
        return "UPDATE OR ABORT `network_devices` SET `ssid` = ?,`bssid` = ?,`ip` = ?,`connected_devices_count` = ?,`location` = ?,`_id` = ?,`date` = ?,`timestamp` = ?,`creation_date` = ?,`update_date` = ?,`creation_timestamp` = ?,`update_timestamp` = ?,`update_count` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NetworkDevicesStatsEntity value) {
        // Placeholders 1 to 13 mirror the insert binding exactly, except that the id here is bound
        // as-is with no nullif.
        if (value.getLocalSsid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getLocalSsid());
        }
        if (value.getLocalBssid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLocalBssid());
        }
        if (value.getLocalIp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocalIp());
        }
        stmt.bindLong(4, value.getLocalConnectedDevicesCount());
        final String _tmp;
        _tmp = __locationStatJson.from(value.getLocalLocation());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        stmt.bindLong(6, value.getLocalId());
        if (value.getLocalDateReadable() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLocalDateReadable());
        }
        final Long _tmp_1;
        _tmp_1 = __weplanDateConverter.from(value.getLocalDate());
        if (_tmp_1 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, _tmp_1);
        }
        if (value.getLocalCreationDateReadable() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLocalCreationDateReadable());
        }
        if (value.getLocalUpdateDateReadable() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLocalUpdateDateReadable());
        }
        final Long _tmp_2;
        _tmp_2 = __weplanDateConverter.from(value.getLocalCreationDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, _tmp_2);
        }
        final Long _tmp_3;
        _tmp_3 = __weplanDateConverter.from(value.getLocalUpdateDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_3);
        }
        stmt.bindLong(13, value.getLocalUpdateCount());
        // The 14th placeholder is the WHERE key; binding a different id here than at 6 would move
        // the row to a new key.
        stmt.bindLong(14, value.getLocalId());
      }
    };
  }

  @Override
  public void insert(final NetworkDevicesStatsEntity stat) {
    // Fails fast when called from inside a suspending transaction, which this blocking call must
    // not join.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
      // finally block rolls the write back.
      __insertionAdapterOfNetworkDevicesStatsEntity.insert(stat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final NetworkDevicesStatsEntity stat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE bound with this entity's id; failure rolls back as in insert.
      __deletionAdapterOfNetworkDevicesStatsEntity.handle(stat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final NetworkDevicesStatsEntity stat) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE with all 14 placeholders bound from this entity. A row that no
      // longer exists updates nothing without raising an error.
      __updateAdapterOfNetworkDevicesStatsEntity.handle(stat);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every row whose `timestamp` lies within the two bounds, inclusive at both ends. For
  // bounds converting to 1000 and 2000, rows at exactly 1000 or 2000 are included. A start greater
  // than the end yields an empty list.
  @Override
  public List<NetworkDevicesStatsEntity> getByDateInterval(final WeplanDate start,
      final WeplanDate end) {
    final String _sql = "SELECT * FROM network_devices WHERE timestamp BETWEEN ? AND ?";
    // The query is taken from a pool sized for two arguments; it must be released after use, as
    // done in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp;
    _tmp = __weplanDateConverter.from(start);
    // A bound that converts to null is bound as NULL. In SQL, BETWEEN with a NULL bound is never
    // true, so the method then returns an empty list.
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
    // Runs the query directly on the database without a cancellation signal; the cursor must be
    // closed by the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop, and reused for every row. A missing
      // column throws here instead of yielding wrong data.
      final int _cursorIndexOfLocalSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfLocalBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfLocalIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
      final int _cursorIndexOfLocalConnectedDevicesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "connected_devices_count");
      final int _cursorIndexOfLocalLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfLocalId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfLocalDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfLocalDate = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLocalCreationDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_date");
      final int _cursorIndexOfLocalUpdateDateReadable = CursorUtil.getColumnIndexOrThrow(_cursor, "update_date");
      final int _cursorIndexOfLocalCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "creation_timestamp");
      final int _cursorIndexOfLocalUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "update_timestamp");
      final int _cursorIndexOfLocalUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
      // The list is pre-sized to the cursor's row count, so an empty result returns an empty list,
      // never null.
      final List<NetworkDevicesStatsEntity> _result = new ArrayList<NetworkDevicesStatsEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NetworkDevicesStatsEntity _item;
        _item = new NetworkDevicesStatsEntity();
        final String _tmpLocalSsid;
        _tmpLocalSsid = _cursor.getString(_cursorIndexOfLocalSsid);
        _item.setLocalSsid(_tmpLocalSsid);
        final String _tmpLocalBssid;
        _tmpLocalBssid = _cursor.getString(_cursorIndexOfLocalBssid);
        _item.setLocalBssid(_tmpLocalBssid);
        final String _tmpLocalIp;
        _tmpLocalIp = _cursor.getString(_cursorIndexOfLocalIp);
        _item.setLocalIp(_tmpLocalIp);
        final int _tmpLocalConnectedDevicesCount;
        _tmpLocalConnectedDevicesCount = _cursor.getInt(_cursorIndexOfLocalConnectedDevicesCount);
        _item.setLocalConnectedDevicesCount(_tmpLocalConnectedDevicesCount);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfLocalLocation);
        // The stored text is parsed back into the location object by the same converter used when
        // binding.
        _item.setLocalLocation(__locationStatJson.to(_tmp_2));
        final int _tmpLocalId;
        _tmpLocalId = _cursor.getInt(_cursorIndexOfLocalId);
        _item.setLocalId(_tmpLocalId);
        final String _tmpLocalDateReadable;
        _tmpLocalDateReadable = _cursor.getString(_cursorIndexOfLocalDateReadable);
        _item.setLocalDateReadable(_tmpLocalDateReadable);
        final Long _tmp_3;
        // isNull is checked before getLong so that a NULL timestamp reaches the converter as null
        // instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfLocalDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLocalDate);
        }
        final WeplanDate _tmpLocalDate;
        // The converter receives null or the stored Long and builds the entity's WeplanDate from
        // it; the creation and update dates below follow the same two steps.
        _tmpLocalDate = __weplanDateConverter.to(_tmp_3);
        _item.setLocalDate(_tmpLocalDate);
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
        final WeplanDate _tmpLocalCreationDate;
        _tmpLocalCreationDate = __weplanDateConverter.to(_tmp_4);
        _item.setLocalCreationDate(_tmpLocalCreationDate);
        final Long _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLocalUpdateDate)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getLong(_cursorIndexOfLocalUpdateDate);
        }
        final WeplanDate _tmpLocalUpdateDate;
        _tmpLocalUpdateDate = __weplanDateConverter.to(_tmp_5);
        _item.setLocalUpdateDate(_tmpLocalUpdateDate);
        final int _tmpLocalUpdateCount;
        _tmpLocalUpdateCount = _cursor.getInt(_cursorIndexOfLocalUpdateCount);
        _item.setLocalUpdateCount(_tmpLocalUpdateCount);
        // Entities are appended in cursor order; the SQL has no ORDER BY, so callers should not
        // rely on any particular ordering.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen even when reading a row
      // throws, so neither is leaked.
      _cursor.close();
      _statement.release();
    }
  }
}
