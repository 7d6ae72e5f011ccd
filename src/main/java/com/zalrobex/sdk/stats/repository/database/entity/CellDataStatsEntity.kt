/*
 * Maps one row of the cell_data table and lets a stored network-cell row be changed in place. The
 * first cell date is read from the creation date and the location date from the update date.
 * addDuration adds time to the stored duration, and update replaces the cell and location.
 */
package com.zalrobex.sdk.stats.repository.database.entity

import androidx.room.Entity
import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.NetworkCellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.model.LocationStat
import com.zalrobex.sdk.stats.domain.model.TimeDuration
import com.zalrobex.sdk.stats.repository.cell.datasource.UpdatableNetworkCellData
import com.zalrobex.utils.date.WeplanDate

@Entity(tableName = "cell_data")
internal class CellDataStatsEntity : CellStatsEntity<NetworkCellStat>(), UpdatableNetworkCellData {

    override val firstCellDate: WeplanDate get() {
        return creationDate
    }

    override val locationDate: WeplanDate get() {
        return updateDate
    }

    /**
     * A fresh TimeDuration is built from the summed milliseconds, for example 1500 stored plus 500
     * added gives 2000.
     */
    override fun addDuration(timeDuration: TimeDuration) {
        localDuration = TimeDuration.get(localDuration.millis + timeDuration.millis)
    }

    /**
     * This replaces the cell and the location but does not call refreshUpdateInfo. locationDate
     * therefore changes only when that is called as well.
     */
    override fun update(
        cellDataStat: CellStat<CellIdentityStat, CellSignalStat>,
        location: LocationStat
    ) {
        localCell = cellDataStat
        localLocation = location
    }
}
