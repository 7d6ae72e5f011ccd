/*
 * Room entity for the location_cell table, holding one combined snapshot of location, cell,
 * screen, mobility, call, service-state and SIM readings. Room reads and writes the mutable local*
 * columns. The read-only LocationCellStat overrides just return those columns, so one object
 * serves as both the stored row and the domain value. A row is filled by calling bind with any
 * LocationCellStat, which passes its date to the base init and then assigns each field.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.zalrobex.sdk.stats.domain.model.SimConnectionStat

@Entity(tableName = "location_cell")
internal class LocationCellStatsEntity : BaseEntity<LocationCellStat>(), LocationCellStat {

    /**
     * Column-name constants, so each ColumnInfo annotation below uses one shared spelling.
     */
    object Field {
        const val LOCATION = "location"
        const val CELL = "cell"
        const val MOBILITY_STATUS = "mobility"
        const val CALL_STATUS = "call"
        const val SERVICE_STATE = "service_state"
        const val SIM_CONNECTION = "sim_connection"
        const val SCREEN_STATUS = "screen"
    }

    /**
     * The only nullable column in this entity: a row can have no cell reading, and cellDataStat
     * then returns null.
     */
    @ColumnInfo(name = Field.CELL)
    var localCell: CellStat<CellIdentityStat, CellSignalStat>? = null

    /**
     * This and the later columns start at an Unknown sentinel rather than null, so an entity that
     * has not been bound still reports Unknown values.
     */
    @ColumnInfo(name = Field.LOCATION)
    var localLocation: LocationStat = LocationStat.Unknown

    @ColumnInfo(name = Field.SCREEN_STATUS)
    var localScreen: ScreenStat = ScreenStat.Unknown

    @ColumnInfo(name = Field.MOBILITY_STATUS)
    var localMobility: MobilityStat = MobilityStat.UNKNOWN

    @ColumnInfo(name = Field.CALL_STATUS)
    var localCallStatus: CallStatusStat = CallStatusStat.Unknown

    @ColumnInfo(name = Field.SERVICE_STATE)
    var localServiceState: ServiceStateStat = ServiceStateStat.Unknown

    @ColumnInfo(name = Field.SIM_CONNECTION)
    var localSimConnection: SimConnectionStat = SimConnectionStat.Unknown

    override val callStat: CallStatusStat get() = localCallStatus

    override val cellDataStat: CellStat<CellIdentityStat, CellSignalStat>? get() = localCell

    /**
     * eventId has no column of its own; it exposes the id held by BaseEntity.
     */
    override val eventId: Int get() = id

    override val locationStat: LocationStat get() = localLocation

    override val mobility: MobilityStat get() = localMobility

    override val screenStat: ScreenStat get() = localScreen

    override val serviceState: ServiceStateStat get() = localServiceState

    override val simConnectionStat: SimConnectionStat get() = localSimConnection

    /**
     * Calls super.init with the source date first, then reassigns all seven local fields, so
     * rebinding a reused entity keeps nothing from an earlier bind.
     */
    override fun bind(data: LocationCellStat) {
        super.init(data.date)
        localLocation = data.locationStat
        localCell = data.cellDataStat
        localScreen = data.screenStat
        localMobility = data.mobility
        localCallStatus = data.callStat
        localServiceState = data.serviceState
        localSimConnection = data.simConnectionStat
    }
}
