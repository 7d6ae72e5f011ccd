/*
 * Looks up carrier cell records for observed cells; the default method reduces cell stats to
 * unique cell ids and passes them to the one abstract lookup.
 */
package com.zalrobex.sdk.stats.domain.carrier

import com.zalrobex.sdk.stats.domain.carrier.cell.CarrierCellInfo
import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat

interface CarrierRepository {
    fun getCarrierCellInfoList(cellStatList: List<CellStat<CellIdentityStat, CellSignalStat>>): List<CarrierCellInfo> {
        // Each cell is keyed by identity.nonEncriptedCellId and distinct keeps the first of any
        // repeats, so every id reaches getCellList once; an empty input passes an empty list.
        return getCellList(
            cellIdNonEncriptedList = cellStatList
                .map { cell -> cell.identity.nonEncriptedCellId }
                .distinct()
        )
    }

    fun getCellList(cellIdNonEncriptedList: List<String>): List<CarrierCellInfo>
}
