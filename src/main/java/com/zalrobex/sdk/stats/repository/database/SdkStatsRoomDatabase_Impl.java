/*
 * Manages one SQLite database of twelve tables through Room. Every table ends with the same eight
 * columns, from an autoincrement _id to update_count. createOpenHelper builds a RoomOpenHelper
 * delegate at schema version 7 that creates, drops, validates and opens these tables, and it
 * stamps an identity hash that must match the one handed to RoomOpenHelper.
 * createInvalidationTracker registers the same twelve tables for change notification, and
 * clearAllTables empties them all in one transaction before compacting the file. Each DAO getter
 * builds its implementation once, lazily, under a lock on this object, so all callers share one
 * DAO instance per type.
 */
package com.zalrobex.sdk.stats.repository.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.zalrobex.sdk.stats.repository.database.dao.AppThroughputDao;
import com.zalrobex.sdk.stats.repository.database.dao.AppThroughputDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.CallDao;
import com.zalrobex.sdk.stats.repository.database.dao.CallDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.CellDataDao;
import com.zalrobex.sdk.stats.repository.database.dao.CellDataDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.CoverageTimeDao;
import com.zalrobex.sdk.stats.repository.database.dao.CoverageTimeDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.GlobalThroughputDao;
import com.zalrobex.sdk.stats.repository.database.dao.GlobalThroughputDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.IndoorDao;
import com.zalrobex.sdk.stats.repository.database.dao.IndoorDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.LegacyAppThroughputDao;
import com.zalrobex.sdk.stats.repository.database.dao.LegacyAppThroughputDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.LocationCellDao;
import com.zalrobex.sdk.stats.repository.database.dao.LocationCellDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.NetworkCellDao;
import com.zalrobex.sdk.stats.repository.database.dao.NetworkCellDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.NetworkDevicesDao;
import com.zalrobex.sdk.stats.repository.database.dao.NetworkDevicesDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.PingDao;
import com.zalrobex.sdk.stats.repository.database.dao.PingDao_Impl;
import com.zalrobex.sdk.stats.repository.database.dao.SdkLifeDao;
import com.zalrobex.sdk.stats.repository.database.dao.SdkLifeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database whose own state is only the twelve volatile DAO fields, each null until its
 * getter first runs; the connection, callbacks and transaction methods it uses come from Room's
 * base database class.
 */
public final class SdkStatsRoomDatabase_Impl extends SdkStatsRoomDatabase {
  /**
   * Cached DAO, null until the first call. It is volatile so that a thread taking the unlocked
   * fast path in getCoverageTimeDao sees a fully constructed instance rather than a reference
   * published before construction finished.
   */
  private volatile CoverageTimeDao _coverageTimeDao;

  /**
   * Written once, inside synchronized(this), by getGlobalThroughputDao; like every DAO field here
   * it is never reset afterwards.
   */
  private volatile GlobalThroughputDao _globalThroughputDao;

  /**
   * Written once by getAppThroughputDao; after that, reads skip the lock.
   */
  private volatile AppThroughputDao _appThroughputDao;

  /**
   * Written once by getLegacyAppThroughputDao; it is a separate field from the AppThroughputDao
   * one, so the two never share an instance.
   */
  private volatile LegacyAppThroughputDao _legacyAppThroughputDao;

  private volatile PingDao _pingDao;

  private volatile CallDao _callDao;

  private volatile SdkLifeDao _sdkLifeDao;

  private volatile NetworkCellDao _networkCellDao;

  private volatile CellDataDao _cellDataDao;

  private volatile IndoorDao _indoorDao;

  private volatile NetworkDevicesDao _networkDevicesDao;

  /**
   * Last of twelve DAO fields, one for each table name registered in createInvalidationTracker.
   */
  private volatile LocationCellDao _locationCellDao;

  /**
   * Builds the SQLite open helper by wrapping the create, drop, validate and open hooks below in a
   * RoomOpenHelper, then passing that callback, with the configured name, to the configured
   * factory. Nothing is opened here; the hooks run later, when a database is first requested from
   * the helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 7 with the version stored in the file to choose between
    // creating, migrating or simply opening. Raising it without a matching migration or a
    // destructive fallback makes Room refuse to open an older file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs on a file with no schema yet. It creates every table, then room_master_table, then
      // records the identity hash. IF NOT EXISTS lets a rerun after dropAllTables skip any table
      // that is still present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // All twelve tables end with the same eight columns, _id through update_count.
        // AUTOINCREMENT makes SQLite keep the highest used _id in sqlite_sequence, so ids of
        // deleted rows are not handed out again. The nullable columns here are duration and the
        // three date texts. Any change must be mirrored in the coverage_time map in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `coverage_time` (`coverage` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `duration` TEXT, `call_status` TEXT NOT NULL, `nr_state` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // global_throughput has nineteen columns, the same count as its validation map. throughput
        // and session_stats are its only nullable columns outside the shared block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `global_throughput` (`foreground_package_name` TEXT NOT NULL, `throughput` TEXT, `connection` TEXT NOT NULL, `coverage` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `consumption_bytes` INTEGER NOT NULL, `type` TEXT NOT NULL, `mobility` TEXT NOT NULL, `session_stats` TEXT, `wifi_available` INTEGER NOT NULL, `cell_available` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // app_throughput has the global_throughput columns, except that app_name and app_package
        // replace foreground_package_name, for twenty columns in all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `app_throughput` (`app_name` TEXT NOT NULL, `app_package` TEXT NOT NULL, `throughput` TEXT, `connection` TEXT NOT NULL, `coverage` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `consumption_bytes` INTEGER NOT NULL, `type` TEXT NOT NULL, `mobility` TEXT NOT NULL, `session_stats` TEXT, `wifi_available` INTEGER NOT NULL, `cell_available` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // Declared with exactly the app_throughput column list, but as a separate table: rows in
        // one never appear in the other, and each keeps its own AUTOINCREMENT counter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `legacy_app_throughput` (`app_name` TEXT NOT NULL, `app_package` TEXT NOT NULL, `throughput` TEXT, `connection` TEXT NOT NULL, `coverage` TEXT NOT NULL, `duration_millis` INTEGER NOT NULL, `consumption_bytes` INTEGER NOT NULL, `type` TEXT NOT NULL, `mobility` TEXT NOT NULL, `session_stats` TEXT, `wifi_available` INTEGER NOT NULL, `cell_available` INTEGER NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // ping is the widest table, at twenty-eight columns, and the only one whose own
        // measurement columns come after the shared block. Every REAL column is NOT NULL, so a row
        // must supply each loss, latency and jitter value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ping` (`url` TEXT NOT NULL, `ip` TEXT NOT NULL, `interval` INTEGER NOT NULL, `count` INTEGER NOT NULL, `connection` TEXT NOT NULL, `coverage` TEXT NOT NULL, `screen` TEXT NOT NULL, `call_status` TEXT NOT NULL, `mobility` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `packet_transmitted` INTEGER NOT NULL, `packet_received` INTEGER NOT NULL, `packet_loss` REAL NOT NULL, `packet_time` INTEGER NOT NULL, `latency_min` REAL NOT NULL, `latency_max` REAL NOT NULL, `latency_avg` REAL NOT NULL, `latency_mdev` REAL NOT NULL, `jitter_min` REAL NOT NULL, `jitter_max` REAL NOT NULL, `jitter_avg` REAL NOT NULL)");
        // In call, duration is INTEGER NOT NULL, while coverage_time declares a nullable TEXT
        // duration next to its integer duration_millis; the two columns share only the name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `call` (`coverage` TEXT NOT NULL, `connection` TEXT NOT NULL, `type` TEXT NOT NULL, `duration` INTEGER NOT NULL, `csfb` INTEGER NOT NULL, `offhook_time` INTEGER NOT NULL, `mobility` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // sdk_life is the smallest table: event plus the shared block, nine columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sdk_life` (`event` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // network_cell and cell_data below are declared with the same seventeen columns; location
        // and hint are their only nullable columns outside the shared block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `network_cell` (`cellId` INTEGER NOT NULL, `cellType` TEXT NOT NULL, `cell` TEXT NOT NULL, `network` TEXT NOT NULL, `connection` TEXT NOT NULL, `location` TEXT, `duration` INTEGER NOT NULL, `call_status` TEXT NOT NULL, `hint` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cell_data` (`cellId` INTEGER NOT NULL, `cellType` TEXT NOT NULL, `cell` TEXT NOT NULL, `network` TEXT NOT NULL, `connection` TEXT NOT NULL, `location` TEXT, `duration` INTEGER NOT NULL, `call_status` TEXT NOT NULL, `hint` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // indoor has sixteen columns, and location is its only nullable column outside the shared
        // block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `indoor` (`connection` TEXT NOT NULL, `coverage` TEXT NOT NULL, `screen` TEXT NOT NULL, `mobility` TEXT NOT NULL, `location` TEXT, `wifi_available` INTEGER NOT NULL, `cell_available` INTEGER NOT NULL, `ringer_mode` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // network_devices has thirteen columns; ssid, bssid and ip are all NOT NULL, so a row
        // needs all three strings.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `network_devices` (`ssid` TEXT NOT NULL, `bssid` TEXT NOT NULL, `ip` TEXT NOT NULL, `connected_devices_count` INTEGER NOT NULL, `location` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // location_cell reverses the pattern of the cell tables: location is NOT NULL and cell is
        // nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_cell` (`location` TEXT NOT NULL, `cell` TEXT, `screen` TEXT NOT NULL, `mobility` TEXT NOT NULL, `call` TEXT NOT NULL, `service_state` TEXT NOT NULL, `sim_connection` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `creation_date` TEXT, `update_date` TEXT, `creation_timestamp` INTEGER NOT NULL, `update_timestamp` INTEGER NOT NULL, `update_count` INTEGER NOT NULL)");
        // room_master_table is Room's own bookkeeping table. It is not registered with the
        // invalidation tracker, not dropped by dropAllTables and not cleared by clearAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row, so rebuilding after a destructive
        // migration overwrites the stored hash instead of failing on the primary key. The string
        // must equal the identity hash passed to RoomOpenHelper at the end of this delegate, which
        // RoomOpenHelper compares against on open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f4690c21c8f61d65ab76e500afd4c392')");
      }

      // Drops the twelve entity tables but keeps room_master_table, whose row createAllTables
      // overwrites later. IF EXISTS tolerates a file where some tables were never created.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drop order is unconstrained, because no table declares a foreign key.
        _db.execSQL("DROP TABLE IF EXISTS `coverage_time`");
        _db.execSQL("DROP TABLE IF EXISTS `global_throughput`");
        _db.execSQL("DROP TABLE IF EXISTS `app_throughput`");
        _db.execSQL("DROP TABLE IF EXISTS `legacy_app_throughput`");
        _db.execSQL("DROP TABLE IF EXISTS `ping`");
        _db.execSQL("DROP TABLE IF EXISTS `call`");
        _db.execSQL("DROP TABLE IF EXISTS `sdk_life`");
        _db.execSQL("DROP TABLE IF EXISTS `network_cell`");
        _db.execSQL("DROP TABLE IF EXISTS `cell_data`");
        _db.execSQL("DROP TABLE IF EXISTS `indoor`");
        _db.execSQL("DROP TABLE IF EXISTS `network_devices`");
        _db.execSQL("DROP TABLE IF EXISTS `location_cell`");
        // mCallbacks holds the callbacks registered on the Room builder and may be null, hence the
        // guard. Each callback is told about the destructive migration only after all drops, so it
        // sees an empty schema.
        if (mCallbacks != null) {
          // The size is read once and the list is walked by index, so the callbacks run in list
          // order.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Forwards creation to the registered callbacks. RoomOpenHelper calls it after
      // createAllTables, so the callbacks can already write to every table.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on each open, once the version and identity checks have passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live connection in the base class before the tracker and the callbacks run,
        // so work they start goes through this opened database.
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection so that changes to the tables
        // listed in createInvalidationTracker can be detected.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migration steps and removes Room's FTS sync triggers. No table here is an FTS
      // table, so normally nothing is removed.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: with no views or FTS tables, nothing needs restoring after migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the live schema with the expected layout one table at a time, in createAllTables
      // order, and returns on the first mismatch, so a faulty coverage_time hides any mismatch in
      // later tables. RoomOpenHelper treats an invalid result as fatal and reports the message,
      // which carries both layouts.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity 13 equals this table's column count; each map below is likewise sized to
        // its table's column count.
        final HashMap<String, TableInfo.Column> _columnsCoverageTime = new HashMap<String, TableInfo.Column>(13);
        // Column arguments are the name, the declared type, the NOT NULL flag, the primary-key
        // position (0 means not in the key), the default (null means none) and the origin. For
        // example, coverage is expected as TEXT, required, outside the key and with no default,
        // matching `coverage` TEXT NOT NULL above.
        _columnsCoverageTime.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // duration is the only column of coverage_time outside the shared block with notNull
        // false, matching its plain TEXT declaration; changing only one side breaks validation.
        _columnsCoverageTime.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("call_status", new TableInfo.Column("call_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("nr_state", new TableInfo.Column("nr_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // _id takes key position 1 as the sole primary-key column; every other table's _id entry
        // uses the same values.
        _columnsCoverageTime.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCoverageTime.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are expected, so an extra foreign key or index on the table
        // in the file makes the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCoverageTime = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCoverageTime = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCoverageTime = new TableInfo("coverage_time", _columnsCoverageTime, _foreignKeysCoverageTime, _indicesCoverageTime);
        final TableInfo _existingCoverageTime = TableInfo.read(_db, "coverage_time");
        // TableInfo equality compares the table name, columns, foreign keys and indices; the order
        // in which columns were put into the map plays no part.
        if (!_infoCoverageTime.equals(_existingCoverageTime)) {
          // The message names the table, then the entity class in parentheses, then the expected
          // and found dumps on separate lines.
          return new RoomOpenHelper.ValidationResult(false, "coverage_time(com.zalrobex.sdk.stats.repository.database.entity.CoverageTimeStatsEntity).\n"
                  + " Expected:\n" + _infoCoverageTime + "\n"
                  + " Found:\n" + _existingCoverageTime);
        }
        // Expects nineteen columns for global_throughput; throughput and session_stats are
        // expected nullable.
        final HashMap<String, TableInfo.Column> _columnsGlobalThroughput = new HashMap<String, TableInfo.Column>(19);
        _columnsGlobalThroughput.put("foreground_package_name", new TableInfo.Column("foreground_package_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("throughput", new TableInfo.Column("throughput", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("consumption_bytes", new TableInfo.Column("consumption_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("session_stats", new TableInfo.Column("session_stats", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("wifi_available", new TableInfo.Column("wifi_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("cell_available", new TableInfo.Column("cell_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGlobalThroughput.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGlobalThroughput = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGlobalThroughput = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGlobalThroughput = new TableInfo("global_throughput", _columnsGlobalThroughput, _foreignKeysGlobalThroughput, _indicesGlobalThroughput);
        final TableInfo _existingGlobalThroughput = TableInfo.read(_db, "global_throughput");
        if (!_infoGlobalThroughput.equals(_existingGlobalThroughput)) {
          return new RoomOpenHelper.ValidationResult(false, "global_throughput(com.zalrobex.sdk.stats.repository.database.entity.GlobalThroughputStatsEntity).\n"
                  + " Expected:\n" + _infoGlobalThroughput + "\n"
                  + " Found:\n" + _existingGlobalThroughput);
        }
        // Expects twenty columns for app_throughput. While both CREATE statements agree, this map
        // must stay identical to the legacy_app_throughput map below.
        final HashMap<String, TableInfo.Column> _columnsAppThroughput = new HashMap<String, TableInfo.Column>(20);
        _columnsAppThroughput.put("app_name", new TableInfo.Column("app_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("app_package", new TableInfo.Column("app_package", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("throughput", new TableInfo.Column("throughput", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("consumption_bytes", new TableInfo.Column("consumption_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("session_stats", new TableInfo.Column("session_stats", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("wifi_available", new TableInfo.Column("wifi_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("cell_available", new TableInfo.Column("cell_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppThroughput.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppThroughput = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppThroughput = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppThroughput = new TableInfo("app_throughput", _columnsAppThroughput, _foreignKeysAppThroughput, _indicesAppThroughput);
        final TableInfo _existingAppThroughput = TableInfo.read(_db, "app_throughput");
        if (!_infoAppThroughput.equals(_existingAppThroughput)) {
          return new RoomOpenHelper.ValidationResult(false, "app_throughput(com.zalrobex.sdk.stats.repository.database.entity.AppThroughputStatsEntity).\n"
                  + " Expected:\n" + _infoAppThroughput + "\n"
                  + " Found:\n" + _existingAppThroughput);
        }
        // The same twenty expected columns, checked against the separate legacy_app_throughput
        // table.
        final HashMap<String, TableInfo.Column> _columnsLegacyAppThroughput = new HashMap<String, TableInfo.Column>(20);
        _columnsLegacyAppThroughput.put("app_name", new TableInfo.Column("app_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("app_package", new TableInfo.Column("app_package", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("throughput", new TableInfo.Column("throughput", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("duration_millis", new TableInfo.Column("duration_millis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("consumption_bytes", new TableInfo.Column("consumption_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("session_stats", new TableInfo.Column("session_stats", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("wifi_available", new TableInfo.Column("wifi_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("cell_available", new TableInfo.Column("cell_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLegacyAppThroughput.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLegacyAppThroughput = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLegacyAppThroughput = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLegacyAppThroughput = new TableInfo("legacy_app_throughput", _columnsLegacyAppThroughput, _foreignKeysLegacyAppThroughput, _indicesLegacyAppThroughput);
        final TableInfo _existingLegacyAppThroughput = TableInfo.read(_db, "legacy_app_throughput");
        if (!_infoLegacyAppThroughput.equals(_existingLegacyAppThroughput)) {
          return new RoomOpenHelper.ValidationResult(false, "legacy_app_throughput(com.zalrobex.sdk.stats.repository.database.entity.LegacyAppThroughputStatsEntity).\n"
                  + " Expected:\n" + _infoLegacyAppThroughput + "\n"
                  + " Found:\n" + _existingLegacyAppThroughput);
        }
        // Expects twenty-eight columns for ping. The packet, latency and jitter entries follow
        // update_count, as in the CREATE statement, although map order is not compared.
        final HashMap<String, TableInfo.Column> _columnsPing = new HashMap<String, TableInfo.Column>(28);
        _columnsPing.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("screen", new TableInfo.Column("screen", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("call_status", new TableInfo.Column("call_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("packet_transmitted", new TableInfo.Column("packet_transmitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("packet_received", new TableInfo.Column("packet_received", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The REAL entries are floating-point values, while packet_transmitted, packet_received
        // and packet_time remain INTEGER; a type mismatch in either direction fails validation.
        _columnsPing.put("packet_loss", new TableInfo.Column("packet_loss", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("packet_time", new TableInfo.Column("packet_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("latency_min", new TableInfo.Column("latency_min", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("latency_max", new TableInfo.Column("latency_max", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("latency_avg", new TableInfo.Column("latency_avg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("latency_mdev", new TableInfo.Column("latency_mdev", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("jitter_min", new TableInfo.Column("jitter_min", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("jitter_max", new TableInfo.Column("jitter_max", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPing.put("jitter_avg", new TableInfo.Column("jitter_avg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPing = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPing = new TableInfo("ping", _columnsPing, _foreignKeysPing, _indicesPing);
        final TableInfo _existingPing = TableInfo.read(_db, "ping");
        if (!_infoPing.equals(_existingPing)) {
          return new RoomOpenHelper.ValidationResult(false, "ping(com.zalrobex.sdk.stats.repository.database.entity.PingStatEntity).\n"
                  + " Expected:\n" + _infoPing + "\n"
                  + " Found:\n" + _existingPing);
        }
        // Expects fifteen columns for call, with duration as INTEGER, unlike the TEXT duration
        // expected for coverage_time.
        final HashMap<String, TableInfo.Column> _columnsCall = new HashMap<String, TableInfo.Column>(15);
        _columnsCall.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("csfb", new TableInfo.Column("csfb", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("offhook_time", new TableInfo.Column("offhook_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCall.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCall = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCall = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCall = new TableInfo("call", _columnsCall, _foreignKeysCall, _indicesCall);
        final TableInfo _existingCall = TableInfo.read(_db, "call");
        if (!_infoCall.equals(_existingCall)) {
          return new RoomOpenHelper.ValidationResult(false, "call(com.zalrobex.sdk.stats.repository.database.entity.CallStatEntity).\n"
                  + " Expected:\n" + _infoCall + "\n"
                  + " Found:\n" + _existingCall);
        }
        // Expects nine columns for sdk_life: event plus the shared eight.
        final HashMap<String, TableInfo.Column> _columnsSdkLife = new HashMap<String, TableInfo.Column>(9);
        _columnsSdkLife.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSdkLife.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSdkLife = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSdkLife = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSdkLife = new TableInfo("sdk_life", _columnsSdkLife, _foreignKeysSdkLife, _indicesSdkLife);
        final TableInfo _existingSdkLife = TableInfo.read(_db, "sdk_life");
        if (!_infoSdkLife.equals(_existingSdkLife)) {
          return new RoomOpenHelper.ValidationResult(false, "sdk_life(com.zalrobex.sdk.stats.repository.database.entity.SdkLifeStatEntity).\n"
                  + " Expected:\n" + _infoSdkLife + "\n"
                  + " Found:\n" + _existingSdkLife);
        }
        // Expects seventeen columns for network_cell, the same as the cell_data map that follows,
        // with location and hint nullable.
        final HashMap<String, TableInfo.Column> _columnsNetworkCell = new HashMap<String, TableInfo.Column>(17);
        _columnsNetworkCell.put("cellId", new TableInfo.Column("cellId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("cellType", new TableInfo.Column("cellType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("cell", new TableInfo.Column("cell", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("call_status", new TableInfo.Column("call_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("hint", new TableInfo.Column("hint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkCell.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkCell = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkCell = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkCell = new TableInfo("network_cell", _columnsNetworkCell, _foreignKeysNetworkCell, _indicesNetworkCell);
        final TableInfo _existingNetworkCell = TableInfo.read(_db, "network_cell");
        if (!_infoNetworkCell.equals(_existingNetworkCell)) {
          return new RoomOpenHelper.ValidationResult(false, "network_cell(com.zalrobex.sdk.stats.repository.database.entity.NetworkCellStatsEntity).\n"
                  + " Expected:\n" + _infoNetworkCell + "\n"
                  + " Found:\n" + _existingNetworkCell);
        }
        // cell_data is checked only after the first eight tables have matched.
        final HashMap<String, TableInfo.Column> _columnsCellData = new HashMap<String, TableInfo.Column>(17);
        _columnsCellData.put("cellId", new TableInfo.Column("cellId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("cellType", new TableInfo.Column("cellType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("cell", new TableInfo.Column("cell", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("network", new TableInfo.Column("network", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("call_status", new TableInfo.Column("call_status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("hint", new TableInfo.Column("hint", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCellData.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCellData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCellData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCellData = new TableInfo("cell_data", _columnsCellData, _foreignKeysCellData, _indicesCellData);
        final TableInfo _existingCellData = TableInfo.read(_db, "cell_data");
        if (!_infoCellData.equals(_existingCellData)) {
          return new RoomOpenHelper.ValidationResult(false, "cell_data(com.zalrobex.sdk.stats.repository.database.entity.CellDataStatsEntity).\n"
                  + " Expected:\n" + _infoCellData + "\n"
                  + " Found:\n" + _existingCellData);
        }
        // Expects sixteen columns for indoor, with ringer_mode required and location optional.
        final HashMap<String, TableInfo.Column> _columnsIndoor = new HashMap<String, TableInfo.Column>(16);
        _columnsIndoor.put("connection", new TableInfo.Column("connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("coverage", new TableInfo.Column("coverage", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("screen", new TableInfo.Column("screen", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("wifi_available", new TableInfo.Column("wifi_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("cell_available", new TableInfo.Column("cell_available", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("ringer_mode", new TableInfo.Column("ringer_mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsIndoor.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndoor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndoor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIndoor = new TableInfo("indoor", _columnsIndoor, _foreignKeysIndoor, _indicesIndoor);
        final TableInfo _existingIndoor = TableInfo.read(_db, "indoor");
        if (!_infoIndoor.equals(_existingIndoor)) {
          return new RoomOpenHelper.ValidationResult(false, "indoor(com.zalrobex.sdk.stats.repository.database.entity.IndoorStatEntity).\n"
                  + " Expected:\n" + _infoIndoor + "\n"
                  + " Found:\n" + _existingIndoor);
        }
        // Expects thirteen columns for network_devices; connected_devices_count is a required
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsNetworkDevices = new HashMap<String, TableInfo.Column>(13);
        _columnsNetworkDevices.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("bssid", new TableInfo.Column("bssid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("ip", new TableInfo.Column("ip", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("connected_devices_count", new TableInfo.Column("connected_devices_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkDevices.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkDevices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkDevices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkDevices = new TableInfo("network_devices", _columnsNetworkDevices, _foreignKeysNetworkDevices, _indicesNetworkDevices);
        final TableInfo _existingNetworkDevices = TableInfo.read(_db, "network_devices");
        if (!_infoNetworkDevices.equals(_existingNetworkDevices)) {
          return new RoomOpenHelper.ValidationResult(false, "network_devices(com.zalrobex.sdk.stats.repository.database.entity.NetworkDevicesStatsEntity).\n"
                  + " Expected:\n" + _infoNetworkDevices + "\n"
                  + " Found:\n" + _existingNetworkDevices);
        }
        // Expects fifteen columns for location_cell. location is marked required (true) and cell
        // optional (false), the reverse of the two cell tables.
        final HashMap<String, TableInfo.Column> _columnsLocationCell = new HashMap<String, TableInfo.Column>(15);
        _columnsLocationCell.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("cell", new TableInfo.Column("cell", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("screen", new TableInfo.Column("screen", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("mobility", new TableInfo.Column("mobility", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("call", new TableInfo.Column("call", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("service_state", new TableInfo.Column("service_state", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("sim_connection", new TableInfo.Column("sim_connection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("creation_date", new TableInfo.Column("creation_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("creation_timestamp", new TableInfo.Column("creation_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("update_timestamp", new TableInfo.Column("update_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationCell.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationCell = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationCell = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationCell = new TableInfo("location_cell", _columnsLocationCell, _foreignKeysLocationCell, _indicesLocationCell);
        final TableInfo _existingLocationCell = TableInfo.read(_db, "location_cell");
        if (!_infoLocationCell.equals(_existingLocationCell)) {
          return new RoomOpenHelper.ValidationResult(false, "location_cell(com.zalrobex.sdk.stats.repository.database.entity.LocationCellStatsEntity).\n"
                  + " Expected:\n" + _infoLocationCell + "\n"
                  + " Found:\n" + _existingLocationCell);
        }
        // Reached only when all twelve tables match; a valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f4690c21c8f61d65ab76e500afd4c392", "1b068450d67c8f07dea32d14d82ede9b");
    // Combines the application context and the database name from the Room configuration with the
    // callback; under SupportSQLiteOpenHelper, a null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
      .name(configuration.name)
      .callback(_openCallback)
      .build();
    // The factory chosen on the Room builder decides which SQLite implementation backs the
    // returned helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Registers the twelve entity tables with Room's invalidation tracker so that observers of
   * queries on them can be notified of changes; room_master_table is not registered.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables to map to their content tables and no
    // views whose underlying tables need tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names are spelled exactly as in createAllTables, backticks aside, and listed in
    // the same order.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "coverage_time","global_throughput","app_throughput","legacy_app_throughput","ping","call","sdk_life","network_cell","cell_data","indoor","network_devices","location_cell");
  }

  /**
   * Deletes every row from all twelve tables in one transaction, then checkpoints and compacts the
   * file. It throws when called on the main thread, unless the builder allowed main-thread
   * queries.
   */
  @Override
  public void clearAllTables() {
    // The check runs before the writable database is fetched, so a main-thread call fails before
    // any file access.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which can run the create, migrate
    // and open hooks above before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base-class transaction methods rather than calling _db directly, so the deletes
      // commit or roll back as one unit and Room's invalidation tracker can report the change when
      // the transaction ends.
      super.beginTransaction();
      // DELETE without WHERE empties the table but keeps its schema and its AUTOINCREMENT counter,
      // so new rows continue numbering after the highest _id ever used.
      _db.execSQL("DELETE FROM `coverage_time`");
      _db.execSQL("DELETE FROM `global_throughput`");
      _db.execSQL("DELETE FROM `app_throughput`");
      _db.execSQL("DELETE FROM `legacy_app_throughput`");
      _db.execSQL("DELETE FROM `ping`");
      _db.execSQL("DELETE FROM `call`");
      _db.execSQL("DELETE FROM `sdk_life`");
      _db.execSQL("DELETE FROM `network_cell`");
      _db.execSQL("DELETE FROM `cell_data`");
      _db.execSQL("DELETE FROM `indoor`");
      _db.execSQL("DELETE FROM `network_devices`");
      _db.execSQL("DELETE FROM `location_cell`");
      // Reached only if all twelve deletes succeed. If one throws, this is skipped and
      // endTransaction rolls back every earlier delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the transaction is released even when a delete fails.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes back into the main database file; it has no
      // effect when the journal is not in WAL mode. The cursor is closed at once because only the
      // side effect is needed. This also runs after a rollback.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // If clearAllTables was called inside an outer transaction, that transaction is still open
      // here. SQLite cannot VACUUM inside a transaction, so the compaction is skipped in that
      // case.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file so that pages freed by the deletes are released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Returns the single CoverageTimeDao_Impl for this database, creating it on first call with
   * double-checked locking.
   */
  @Override
  public CoverageTimeDao getCoverageTimeDao() {
    // Lock-free fast path once the field is set; the volatile read guarantees the constructed
    // object's state is visible.
    if (_coverageTimeDao != null) {
      return _coverageTimeDao;
    } else {
      // Locks on the database object itself, the one monitor all twelve getters share, so threads
      // racing on any getters create DAOs one at a time.
      synchronized(this) {
        // Checked again under the lock because another thread may have stored a DAO between the
        // unlocked read and taking the monitor; without this, two instances could be built and
        // different callers could hold different objects.
        if(_coverageTimeDao == null) {
          _coverageTimeDao = new CoverageTimeDao_Impl(this);
        }
        // Returns the value stored in the field, so a caller that waited on the lock gets the
        // instance the first thread created.
        return _coverageTimeDao;
      }
    }
  }

  /**
   * Same lazy, single-instance scheme for GlobalThroughputDao_Impl, which is constructed with this
   * database.
   */
  @Override
  public GlobalThroughputDao getGlobalThroughputDao() {
    if (_globalThroughputDao != null) {
      return _globalThroughputDao;
    } else {
      synchronized(this) {
        if(_globalThroughputDao == null) {
          _globalThroughputDao = new GlobalThroughputDao_Impl(this);
        }
        return _globalThroughputDao;
      }
    }
  }

  /**
   * Builds the AppThroughputDao_Impl on first call and returns that one instance from then on.
   */
  @Override
  public AppThroughputDao getAppThroughputDao() {
    if (_appThroughputDao != null) {
      return _appThroughputDao;
    } else {
      synchronized(this) {
        if(_appThroughputDao == null) {
          _appThroughputDao = new AppThroughputDao_Impl(this);
        }
        return _appThroughputDao;
      }
    }
  }

  /**
   * The LegacyAppThroughputDao_Impl is a distinct object from the AppThroughputDao instance,
   * although their two tables share a layout.
   */
  @Override
  public LegacyAppThroughputDao getLegacyAppThroughputDao() {
    if (_legacyAppThroughputDao != null) {
      return _legacyAppThroughputDao;
    } else {
      synchronized(this) {
        if(_legacyAppThroughputDao == null) {
          _legacyAppThroughputDao = new LegacyAppThroughputDao_Impl(this);
        }
        return _legacyAppThroughputDao;
      }
    }
  }

  /**
   * Creates the PingDao_Impl lazily, under the shared lock.
   */
  @Override
  public PingDao getPingDao() {
    if (_pingDao != null) {
      return _pingDao;
    } else {
      synchronized(this) {
        if(_pingDao == null) {
          _pingDao = new PingDao_Impl(this);
        }
        return _pingDao;
      }
    }
  }

  /**
   * Creates the CallDao_Impl lazily; a thread that loses the race waits on the monitor and then
   * reads the stored instance.
   */
  @Override
  public CallDao getCallDao() {
    if (_callDao != null) {
      return _callDao;
    } else {
      synchronized(this) {
        if(_callDao == null) {
          _callDao = new CallDao_Impl(this);
        }
        return _callDao;
      }
    }
  }

  /**
   * Creates the SdkLifeDao_Impl lazily, once per database object.
   */
  @Override
  public SdkLifeDao getSdkLifeDao() {
    if (_sdkLifeDao != null) {
      return _sdkLifeDao;
    } else {
      synchronized(this) {
        if(_sdkLifeDao == null) {
          _sdkLifeDao = new SdkLifeDao_Impl(this);
        }
        return _sdkLifeDao;
      }
    }
  }

  /**
   * Creates the NetworkCellDao_Impl lazily. It is separate from the CellDataDao instance, although
   * network_cell and cell_data have identical columns.
   */
  @Override
  public NetworkCellDao getNetworkCellDao() {
    if (_networkCellDao != null) {
      return _networkCellDao;
    } else {
      synchronized(this) {
        if(_networkCellDao == null) {
          _networkCellDao = new NetworkCellDao_Impl(this);
        }
        return _networkCellDao;
      }
    }
  }

  /**
   * Creates the CellDataDao_Impl lazily, under the same monitor as the other getters.
   */
  @Override
  public CellDataDao getCellDataDao() {
    if (_cellDataDao != null) {
      return _cellDataDao;
    } else {
      synchronized(this) {
        if(_cellDataDao == null) {
          _cellDataDao = new CellDataDao_Impl(this);
        }
        return _cellDataDao;
      }
    }
  }

  /**
   * Creates the IndoorDao_Impl lazily; later calls return the cached field without locking.
   */
  @Override
  public IndoorDao getIndoorDao() {
    if (_indoorDao != null) {
      return _indoorDao;
    } else {
      synchronized(this) {
        if(_indoorDao == null) {
          _indoorDao = new IndoorDao_Impl(this);
        }
        return _indoorDao;
      }
    }
  }

  /**
   * Creates the NetworkDevicesDao_Impl lazily, once per database object.
   */
  @Override
  public NetworkDevicesDao getNetworkDevicesDao() {
    if (_networkDevicesDao != null) {
      return _networkDevicesDao;
    } else {
      synchronized(this) {
        if(_networkDevicesDao == null) {
          _networkDevicesDao = new NetworkDevicesDao_Impl(this);
        }
        return _networkDevicesDao;
      }
    }
  }

  /**
   * Last getter; it creates the LocationCellDao_Impl lazily, like the other eleven.
   */
  @Override
  public LocationCellDao getLocationCellDao() {
    if (_locationCellDao != null) {
      return _locationCellDao;
    } else {
      synchronized(this) {
        if(_locationCellDao == null) {
          _locationCellDao = new LocationCellDao_Impl(this);
        }
        return _locationCellDao;
      }
    }
  }
}
