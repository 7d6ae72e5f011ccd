/*
 * Reads rows of the cell table and turns each into a CarrierCellInfoEntity. One query matches a
 * list of cell keys and the other takes a single row. Both methods follow the same steps: they
 * acquire a pooled RoomSQLiteQuery, bind its arguments and run it through DBUtil.query. They then
 * resolve the five column indexes once, copy every column into the entity's setters and, in a
 * finally block, close the cursor and release the statement.
 */
package com.zalrobex.sdk.stats.repository.carrier.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import com.zalrobex.sdk.stats.repository.carrier.database.entity.CarrierCellInfoEntity;
import com.zalrobex.sdk.stats.repository.database.converter.CellTypeValueConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class CarrierCellDao_Impl implements CarrierCellDao {
  /**
   * Database handle shared by both queries; each query checks it against suspending transactions
   * before running.
   */
  private final RoomDatabase __db;

  /**
   * Turns the nullable Integer read from the technology column into the entity's cell type; both
   * read paths use this one instance.
   */
  private final CellTypeValueConverter __cellTypeValueConverter = new CellTypeValueConverter();

  public CarrierCellDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public List<CarrierCellInfoEntity> getByCellIdNonEncripted(List<String> cellList) {
    // Builds the IN list at run time because its length follows the input; for three cells the SQL
    // becomes "SELECT * FROM cell WHERE cell_nonencrypted IN (?,?,?)", and an empty list gives "IN
    // ()", which SQLite accepts and which matches no rows.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM cell WHERE cell_nonencrypted IN (");
    final int _inputSize = cellList.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count must equal the placeholders written above, or binding index 1..n would
    // run past the statement.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : cellList) {
      // A null key is bound as NULL, and under SQL IN semantics it matches no row; duplicate keys
      // still return each matching row once.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.assertNotSuspendingTransaction();
    // Passing false reads straight from the live cursor rather than copying it first, and null
    // means the query cannot be cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looking the indexes up by name before the loop makes a missing column fail at once with an
      // exception instead of per row.
      final int _cursorIndexOfLocalCellNonEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_nonencrypted");
      final int _cursorIndexOfLocalLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLocalLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocalAzimuth = CursorUtil.getColumnIndexOrThrow(_cursor, "azimuth");
      final int _cursorIndexOfLocalCellType = CursorUtil.getColumnIndexOrThrow(_cursor, "technology");
      final List<CarrierCellInfoEntity> _result = new ArrayList<CarrierCellInfoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CarrierCellInfoEntity _item_1;
        _item_1 = new CarrierCellInfoEntity();
        final String _tmpLocalCellNonEncrypted;
        _tmpLocalCellNonEncrypted = _cursor.getString(_cursorIndexOfLocalCellNonEncrypted);
        _item_1.setLocalCellNonEncrypted(_tmpLocalCellNonEncrypted);
        final double _tmpLocalLatitude;
        // A NULL latitude, longitude or azimuth reads back as 0 through these primitive getters,
        // so it cannot be told apart from a stored zero.
        _tmpLocalLatitude = _cursor.getDouble(_cursorIndexOfLocalLatitude);
        _item_1.setLocalLatitude(_tmpLocalLatitude);
        final double _tmpLocalLongitude;
        _tmpLocalLongitude = _cursor.getDouble(_cursorIndexOfLocalLongitude);
        _item_1.setLocalLongitude(_tmpLocalLongitude);
        final int _tmpLocalAzimuth;
        _tmpLocalAzimuth = _cursor.getInt(_cursorIndexOfLocalAzimuth);
        _item_1.setLocalAzimuth(_tmpLocalAzimuth);
        final Integer _tmp;
        // The isNull check keeps a missing technology value as null instead of letting getInt turn
        // it into 0 before conversion.
        if (_cursor.isNull(_cursorIndexOfLocalCellType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfLocalCellType);
        }
        _item_1.setLocalCellType(__cellTypeValueConverter.to(_tmp));
        _result.add(_item_1);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is closed and the pooled statement goes back
      // for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CarrierCellInfoEntity getFirst() {
    // With no ORDER BY, which row comes back is left to SQLite.
    final String _sql = "SELECT * FROM cell LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfLocalCellNonEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_nonencrypted");
      final int _cursorIndexOfLocalLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLocalLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocalAzimuth = CursorUtil.getColumnIndexOrThrow(_cursor, "azimuth");
      final int _cursorIndexOfLocalCellType = CursorUtil.getColumnIndexOrThrow(_cursor, "technology");
      final CarrierCellInfoEntity _result;
      // An empty table makes moveToFirst false, so the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new CarrierCellInfoEntity();
        final String _tmpLocalCellNonEncrypted;
        _tmpLocalCellNonEncrypted = _cursor.getString(_cursorIndexOfLocalCellNonEncrypted);
        _result.setLocalCellNonEncrypted(_tmpLocalCellNonEncrypted);
        final double _tmpLocalLatitude;
        _tmpLocalLatitude = _cursor.getDouble(_cursorIndexOfLocalLatitude);
        _result.setLocalLatitude(_tmpLocalLatitude);
        final double _tmpLocalLongitude;
        _tmpLocalLongitude = _cursor.getDouble(_cursorIndexOfLocalLongitude);
        _result.setLocalLongitude(_tmpLocalLongitude);
        final int _tmpLocalAzimuth;
        _tmpLocalAzimuth = _cursor.getInt(_cursorIndexOfLocalAzimuth);
        _result.setLocalAzimuth(_tmpLocalAzimuth);
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfLocalCellType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfLocalCellType);
        }
        _result.setLocalCellType(__cellTypeValueConverter.to(_tmp));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
