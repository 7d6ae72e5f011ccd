/*
 * Holds the numeric and printable cell id shared by each technology's identity, and finds the
 * technology from the sub-interface an instance implements.
 */
package com.zalrobex.sdk.stats.domain.cell.identity

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat

interface CellIdentityStat {
    val cellId: Long

    val nonEncriptedCellId: String

    /**
     * NR is tested first, and an object that implements none of the five sub-interfaces, such as
     * FakeCellIdentity, maps to UNKNOWN.
     */
    fun getType(): CellTypeStat = when(this) {
        is CellNrIdentityStat -> CellTypeStat.NR
        is CellLteIdentityStat -> CellTypeStat.LTE
        is CellWcdmaIdentityStat -> CellTypeStat.WCDMA
        is CellGsmIdentityStat -> CellTypeStat.GSM
        is CellCdmaIdentityStat -> CellTypeStat.CDMA
        else -> CellTypeStat.UNKNOWN
    }

    object FakeCellIdentity : CellIdentityStat {
        override val cellId: Long = Int.MAX_VALUE.toLong()

        override val nonEncriptedCellId: String get() = cellId.toString()
    }
}
