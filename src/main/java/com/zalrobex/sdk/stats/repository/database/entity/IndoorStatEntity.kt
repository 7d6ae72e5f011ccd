/*
 * Saves one indoor-environment snapshot as a row of the indoor table. The snapshot covers
 * connection, coverage, screen, mobility, location, ringer mode, and whether Wi-Fi and cell data
 * were available. bind copies an IndoorStat into the local fields, and each overridden getter
 * returns its field unchanged, so a loaded row works directly as an IndoorStat. Before bind runs,
 * the getters return the unknown values, false flags and a null location.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.indoor.IndoorStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.RingerModeStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat

@Entity(tableName = "indoor")
@Suppress("PropertyName")
internal class IndoorStatEntity : BaseEntity<IndoorStat>(), IndoorStat {

    /**
     * Column names for the ColumnInfo annotations below; screen and mobility status are stored
     * under the shorter names screen and mobility.
     */
    object Field {
        const val CONNECTION = "connection"
        const val COVERAGE = "coverage"
        const val SCREEN_STATUS = "screen"
        const val MOBILITY_STATUS = "mobility"
        const val LOCATION = "location"
        const val WIFI_AVAILABLE = "wifi_available"
        const val CELL_AVAILABLE = "cell_available"
        const val RINGER_MODE = "ringer_mode"
    }

    /**
     * Both availability flags default to false, so an unbound row reports neither Wi-Fi nor cell
     * data as available.
     */
    @ColumnInfo(name = Field.CELL_AVAILABLE)
    var localCellAvailable: Boolean = false

    @ColumnInfo(name = Field.LOCATION)
    var localLocation: LocationStat? = null

    @ColumnInfo(name = Field.WIFI_AVAILABLE)
    var localWifiAvailable: Boolean = false

    @ColumnInfo(name = Field.CONNECTION)
    var localConnection: ConnectionStat = ConnectionStat.UNKNOWN

    @ColumnInfo(name = Field.COVERAGE)
    var localCoverage: CoverageStat = CoverageStat.COVERAGE_UNKNOWN

    @ColumnInfo(name = Field.SCREEN_STATUS)
    var localScreenStat: ScreenStat = ScreenStat.Unknown

    @ColumnInfo(name = Field.MOBILITY_STATUS)
    var localMobility: MobilityStat = MobilityStat.UNKNOWN

    @ColumnInfo(name = Field.RINGER_MODE)
    var localRingerMode: RingerModeStat = RingerModeStat.Unknown

    override val connection: ConnectionStat get() {
        return localConnection
    }

    override val coverage: CoverageStat get() {
        return localCoverage
    }

    override val locationStat: LocationStat? get() {
        return localLocation
    }

    override val mobility: MobilityStat get() {
        return localMobility
    }

    override val ringerModeStat: RingerModeStat get() {
        return localRingerMode
    }

    override val screenStat: ScreenStat get() {
        return localScreenStat
    }

    override val isCellDataAvailable: Boolean get() {
        return localCellAvailable
    }

    override val isWifiDataAvailable: Boolean get() {
        return localWifiAvailable
    }

    /**
     * Calls super.init with the snapshot's date before copying anything, as the other entities do;
     * a null location is stored as null.
     */
    override fun bind(data: IndoorStat) {
        super.init(data.date)
        localConnection = data.connection
        localCoverage = data.coverage
        localScreenStat = data.screenStat
        localMobility = data.mobility
        localLocation = data.locationStat
        localWifiAvailable = data.isWifiDataAvailable
        localCellAvailable = data.isCellDataAvailable
        localRingerMode = data.ringerModeStat
    }
}
