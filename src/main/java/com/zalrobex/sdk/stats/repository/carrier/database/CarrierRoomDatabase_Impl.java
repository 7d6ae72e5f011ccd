/*
 * Room database implementation for a single `cell` table that stores latitude, longitude, azimuth
 * and technology, keyed by cell identifier plus technology. createOpenHelper gives the configured
 * SQLite helper factory a schema-version-1 delegate, which creates, drops, opens and validates
 * that table. createInvalidationTracker watches only `cell`. getCellDao lazily builds one shared
 * DAO. clearAllTables empties the table in a transaction, then checkpoints and vacuums the file.
 */
package com.zalrobex.sdk.stats.repository.carrier.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalrobex.sdk.stats.repository.carrier.database.dao.CarrierCellDao;
import com.zalrobex.sdk.stats.repository.carrier.database.dao.CarrierCellDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class CarrierRoomDatabase_Impl extends CarrierRoomDatabase {
    /**
     * Volatile, so a DAO published inside the lock is seen fully built by threads that read it
     * without the lock.
     */
    private volatile CarrierCellDao _carrierCellDao;

    @Override
    public void clearAllTables() {
        // Rejects calls made on the main thread, since the delete, checkpoint and vacuum below
        // block on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is skipped, and endTransaction then
            // rolls the transaction back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `cell`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes logged pages back to the main file before VACUUM. The
            // cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables and no views, so both maps are empty.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "cell");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
        final RoomOpenHelper _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The composite key lets one cell identifier appear once for each technology
                // value, and every column is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `cell` (`cell_nonencrypted` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `azimuth` INTEGER NOT NULL, `technology` INTEGER NOT NULL, PRIMARY KEY(`cell_nonencrypted`, `technology`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The stored identity hash must match the hash given to RoomOpenHelper below when
                // the database is opened again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '217a651833ccb33709d7fe3180b30033')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Destructive migration drops the table first, then tells each registered
                // callback.
                _db.execSQL("DROP TABLE IF EXISTS `cell`");
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The connection is stored before the invalidation tracker is set up on it and
                // before any listener runs.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // The expected schema mirrors createAllTables. Key positions are 1 for
                // cell_nonencrypted and 2 for technology, every other column is 0, and no column
                // has a default.
                final HashMap<String, TableInfo.Column> _columnsCell = new HashMap<>(5);
                _columnsCell.put("cell_nonencrypted", new TableInfo.Column("cell_nonencrypted", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCell.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCell.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCell.put("azimuth", new TableInfo.Column("azimuth", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCell.put("technology", new TableInfo.Column("technology", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCell = new HashSet<>(0);
                final HashSet<TableInfo.Index> _indicesCell = new HashSet<>(0);
                final TableInfo _infoCell = new TableInfo("cell", _columnsCell, _foreignKeysCell, _indicesCell);
                // Any difference from the on-disk table returns a failed result that holds both
                // the expected and the found descriptions.
                final TableInfo _existingCell = TableInfo.read(_db, "cell");
                if (! _infoCell.equals(_existingCell)) {
                    return new RoomOpenHelper.ValidationResult(false, "cell(com.zalrobex.sdk.stats.repository.carrier.database.entity.CarrierCellInfoEntity).\n"
                            + " Expected:\n" + _infoCell + "\n"
                            + " Found:\n" + _existingCell);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "217a651833ccb33709d7fe3180b30033", "65da0e3e54f682c69ccd41ec1a24334b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context).name(_configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public CarrierCellDao getCellDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // check stops two threads from each creating one.
        if (_carrierCellDao != null) {
            return _carrierCellDao;
        } else {
            synchronized(this) {
                if(_carrierCellDao == null) {
                    _carrierCellDao = new CarrierCellDao_Impl(this);
                }
                return _carrierCellDao;
            }
        }
    }
}
