/*
 * Maps a network cell observation onto Room columns that concrete cell tables share. bind copies a
 * NetworkCellStat into the local fields, and the overridden getters return those same fields, so a
 * row loaded from the database works again as a NetworkCellStat. The class has no @Entity
 * annotation, so each concrete subclass supplies the table and inherits these columns. bind must
 * run before the getters carry real data; until then they return the unknown defaults and a null
 * hint and location.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.ColumnInfo

import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration

@Suppress("PropertyName")
internal abstract class CellStatsEntity<DATA: NetworkCellStat> : BaseEntity<DATA>(), NetworkCellStat {

    /**
     * Column names used by the ColumnInfo annotations below; changing a value renames the stored
     * column.
     */
    object Field {
        const val CELL_ID = "cellId"
        const val CELL_TYPE = "cellType"
        const val CELL = "cell"
        const val NETWORK = "network"
        const val CONNECTION = "connection"
        const val DURATION = "duration"

        const val CALL_STATUS = "call_status"

        const val LOCATION = "location"
        const val HINT = "hint"
    }

    @ColumnInfo(name = Field.HINT)
    var localHint: String? = null

    @ColumnInfo(name = Field.LOCATION)
    var localLocation: LocationStat? = null

    /**
     * Defaults to Int.MAX_VALUE widened to Long until bind copies the cell identity's id. No
     * getter in this class reads it, so it exists only as its own column beside the full cell.
     */
    @ColumnInfo(name = Field.CELL_ID)
    var localCellId: Long = Int.MAX_VALUE.toLong()

    @ColumnInfo(name = Field.CELL_TYPE)
    var localCellType: CellTypeStat = CellTypeStat.UNKNOWN

    @ColumnInfo(name = Field.CELL)
    var localCell: CellStat<CellIdentityStat, CellSignalStat> = CellStat.UnknownCellStat

    @ColumnInfo(name = Field.NETWORK)
    var localNetwork: NetworkStat = NetworkStat.NETWORK_TYPE_UNKNOWN

    @ColumnInfo(name = Field.CONNECTION)
    var localConnection: ConnectionStat = ConnectionStat.UNKNOWN

    @ColumnInfo(name = Field.DURATION)
    var localDuration: TimeDuration = TimeDuration.get(0)

    @ColumnInfo(name = Field.CALL_STATUS)
    var localCallStatus: CallStatusStat = CallStatusStat.Unknown


    override val callStatus: CallStatusStat get() {
        return localCallStatus
    }

    override val cellStat: CellStat<CellIdentityStat, CellSignalStat> get() {
        return localCell
    }

    override val connectionStat: ConnectionStat get() {
        return localConnection
    }

    override val duration: TimeDuration get() {
        return localDuration
    }

    override val hint: String? get() {
        return localHint
    }

    override val locationStat: LocationStat? get() {
        return localLocation
    }

    override val networkStat: NetworkStat get() {
        return localNetwork
    }

    /**
     * Calls super.init with the stat's date first, then copies each value. Cell id and cell type
     * are taken from data.cellStat, so they always match the cell stored in localCell.
     */
    override fun bind(data: DATA) {
        super.init(data.date)
        localCellId = data.cellStat.identity.cellId
        localCellType = data.cellStat.type
        localCell = data.cellStat
        localNetwork = data.networkStat
        localConnection = data.connectionStat
        localLocation = data.locationStat
        localDuration = data.duration
        localCallStatus = data.callStatus
        localHint = data.hint
    }
}
