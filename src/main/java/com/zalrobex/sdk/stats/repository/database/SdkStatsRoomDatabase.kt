/*
 * Declares the Room database that holds the SDK's stored statistics: twelve entity tables, the
 * type converters Room applies to their non-primitive columns, and twelve DAO accessors. Room
 * generates the concrete class at compile time, and SdkStatsRoomDatabaseFactory builds and caches
 * the single instance that callers use. Callers reach the tables through the DAO properties, while
 * the table names and the id column name are kept here as constants.
 */
package com.zalrobex.sdk.stats.repository.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zalrobex.sdk.stats.repository.database.converter.CallStatTypeConverter
import com.zalrobex.sdk.stats.repository.database.converter.CallStatusStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.CellStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.CellTypeStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.ConnectionConverter
import com.zalrobex.sdk.stats.repository.database.converter.CoverageStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.DataConsumptionConverter
import com.zalrobex.sdk.stats.repository.database.converter.JsonModelConverter
import com.zalrobex.sdk.stats.repository.database.converter.MobilityStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.NetworkStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.NrStateConverter
import com.zalrobex.sdk.stats.repository.database.converter.RadioStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.RingerModeStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.ScreenStatConverter
import com.zalrobex.sdk.stats.repository.database.converter.SdkEventConverter
import com.zalrobex.sdk.stats.repository.database.converter.ThroughputTypeConverter
import com.zalrobex.sdk.stats.repository.database.converter.TimeDurationConverter
import com.zalrobex.sdk.stats.repository.database.converter.WeplanDateConverter
import com.zalrobex.sdk.stats.repository.database.dao.AppThroughputDao
import com.zalrobex.sdk.stats.repository.database.dao.CallDao
import com.zalrobex.sdk.stats.repository.database.dao.CellDataDao
import com.zalrobex.sdk.stats.repository.database.dao.CoverageTimeDao
import com.zalrobex.sdk.stats.repository.database.dao.GlobalThroughputDao
import com.zalrobex.sdk.stats.repository.database.dao.IndoorDao
import com.zalrobex.sdk.stats.repository.database.dao.LegacyAppThroughputDao
import com.zalrobex.sdk.stats.repository.database.dao.LocationCellDao
import com.zalrobex.sdk.stats.repository.database.dao.NetworkCellDao
import com.zalrobex.sdk.stats.repository.database.dao.NetworkDevicesDao
import com.zalrobex.sdk.stats.repository.database.dao.PingDao
import com.zalrobex.sdk.stats.repository.database.dao.SdkLifeDao
import com.zalrobex.sdk.stats.repository.database.entity.AppThroughputStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.CallStatEntity
import com.zalrobex.sdk.stats.repository.database.entity.CellDataStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.CoverageTimeStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.GlobalThroughputStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.IndoorStatEntity
import com.zalrobex.sdk.stats.repository.database.entity.LegacyAppThroughputStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.LocationCellStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.NetworkCellStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.NetworkDevicesStatsEntity
import com.zalrobex.sdk.stats.repository.database.entity.PingStatEntity
import com.zalrobex.sdk.stats.repository.database.entity.SdkLifeStatEntity

/**
 * Room compares version 7 with the version stored in the database file. The factory enables
 * fallbackToDestructiveMigration and adds no migrations, so raising this number after changing an
 * entity drops and recreates every table and loses the stored statistics. exportSchema = false
 * means Room writes no schema JSON file at build time.
 */
@Database(
    entities = [
        CoverageTimeStatsEntity::class,
        GlobalThroughputStatsEntity::class,
        AppThroughputStatsEntity::class,
        LegacyAppThroughputStatsEntity::class,
        PingStatEntity::class,
        CallStatEntity::class,
        SdkLifeStatEntity::class,
        NetworkCellStatsEntity::class,
        CellDataStatsEntity::class,
        IndoorStatEntity::class,
        NetworkDevicesStatsEntity::class,
        LocationCellStatsEntity::class
    ],
    version = 7,
    exportSchema = false
)
/**
 * Each listed class supplies a from/to pair for one Java type, and Room matches entity fields and
 * query parameters to a pair by that type when it generates code. The JsonModelConverter entries
 * name its nested subclasses because Room creates converter instances itself and needs concrete
 * classes with no-argument constructors.
 */
@TypeConverters(
    WeplanDateConverter::class,
    ConnectionConverter::class,
    CoverageStatConverter::class,
    ThroughputTypeConverter::class,
    DataConsumptionConverter::class,
    TimeDurationConverter::class,
    SdkEventConverter::class,
    MobilityStatConverter::class,
    CallStatTypeConverter::class,
    ScreenStatConverter::class,
    CallStatusStatConverter::class,
    NetworkStatConverter::class,
    CellTypeStatConverter::class,
    CellStatConverter::class,
    RingerModeStatConverter::class,
    RadioStatConverter::class,
    JsonModelConverter.ThroughputSessionStatJson::class,
    JsonModelConverter.LocationStatJson::class,
    JsonModelConverter.ServiceStateStatJson::class,
    JsonModelConverter.SimConnectionStatJson::class,
    NrStateConverter::class
)
/**
 * Room generates the implementation of this abstract class, including the getter behind each
 * abstract DAO property below; each getter returns a DAO bound to this database instance.
 */
internal abstract class SdkStatsRoomDatabase: RoomDatabase() {
    abstract val coverageTimeDao: CoverageTimeDao
    abstract val globalThroughputDao: GlobalThroughputDao
    abstract val appThroughputDao: AppThroughputDao
    abstract val pingDao: PingDao
    abstract val legacyAppThroughputDao: LegacyAppThroughputDao
    abstract val callDao: CallDao
    abstract val sdkLifeDao: SdkLifeDao
    abstract val networkCellDao: NetworkCellDao
    abstract val cellDataDao: CellDataDao
    abstract val indoorDao: IndoorDao
    abstract val networkDevicesDao: NetworkDevicesDao
    abstract val locationCellDao: LocationCellDao

    companion object {
        /**
         * A const val, so it can be used in annotation arguments such as column names or query
         * strings, which accept only compile-time constants.
         */
        const val FIELD_ID: String = "_id"
    }

    object Tables {
        const val COVERAGE_TIME: String = "coverage_time"
        const val GLOBAL_THROUGHPUT: String = "global_throughput"
        const val APP_THROUGHPUT: String = "app_throughput"
        const val PING: String = "ping"
        const val LEGACY_APP_THROUGHPUT: String = "legacy_app_throughput"
        const val CALL: String = "call"
        const val SDK_LIFE: String = "sdk_life"
        const val NETWORK_CELL: String = "network_cell"
        const val CELL_DATA: String = "cell_data"
        const val INDOOR: String = "indoor"
        const val NETWORK_DEVICES: String = "network_devices"
        const val LOCATION_CELL: String = "location_cell"
    }

}
