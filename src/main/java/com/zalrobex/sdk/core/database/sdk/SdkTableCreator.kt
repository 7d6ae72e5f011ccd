/*
 * Creates one ORMLite table for each SDK entity class listed here, and is invoked by
 * SdkDatabaseHelper.onCreate when Android opens the SDK database file and finds no schema yet. The
 * object holds no state, so its single method works with whatever ConnectionSource the calling
 * helper passes in. Tables are created one call at a time in the listed order. Any table added
 * after a database already exists reaches that database only through the helper's upgrade path,
 * because Android runs onCreate just once per database file.
 */
package com.zalrobex.sdk.core.database.sdk

import com.zalrobex.sdk.core.repository.sqlite.sdk.model.ActiveSnapshotEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppCellTrafficEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppThroughput
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.AppUsageEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.BatteryStatusEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellDataEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.CellIdentityEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.GlobalThroughputEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.IndoorEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationCellEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.LocationGroupEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.MobilitySnapshotEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.NetworkDevicesEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PhoneCallEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.PingEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.ScanWifiSnapshotEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.ScreenUsageEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkConfigEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkLogInfoEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkPreferenceEntity
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.WifiProviderEntity
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

object SdkTableCreator {

    /**
     * Each table is created by its own call, in the order written. If a call throws, the exception
     * leaves this method and the tables later in the list are not reached.
     */
    fun createTables(connectionSource: ConnectionSource) {
        Logger.tag("DATABASE").info("onCreate Database SDK")

        // createTableIfNotExists leaves an existing table alone. Calling this again on a database
        // that already holds some of these tables adds only the missing ones instead of failing on
        // a duplicate name.
        TableUtils.createTableIfNotExists(connectionSource, AppCellTrafficEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppThroughput::class.java)
        TableUtils.createTableIfNotExists(connectionSource, AppUsageEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, BatteryStatusEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellDataEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, CellIdentityEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkLogInfoEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkPreferenceEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, SdkConfigEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, WifiProviderEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, PingEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, GlobalThroughputEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, PhoneCallEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, MobilitySnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScreenUsageEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, IndoorEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ActiveSnapshotEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, NetworkDevicesEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, LocationCellEntity::class.java)
        TableUtils.createTableIfNotExists(connectionSource, ScanWifiSnapshotEntity::class.java)
        // A new entity also needs a line here so that fresh installs get its table. Devices that
        // already have the database file get it only through the change chain that
        // SdkDatabaseHelper.onUpgrade runs.
        TableUtils.createTableIfNotExists(connectionSource, LocationGroupEntity::class.java)
    }
}
