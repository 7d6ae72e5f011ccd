package com.zalrobex.sdk.stats.domain.cell.signal

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellNrSignalStat

interface CellSignalStat {
    /**
     * Signal strength as Dbm.
     */
    val dbm: Int

    /**
     * Get an ASU value
     *
     * @return the ASU value.
     */
    val asuLevel: Int

    /**
     * Retrieve an abstract level value for the overall signal quality.
     *
     * @return a single integer signal strength level, or largest Int if not supported.
     */
    val level: Int

    /**
     * Derived from which signal subtype this object implements. Checks run top to bottom, so an
     * object implementing several subtypes gets the first type listed. Any other implementation
     * gives UNKNOWN.
     */
    val type: CellTypeStat
        get() = when (this) {
            is CellNrSignalStat -> CellTypeStat.NR
            is CellLteSignalStat -> CellTypeStat.LTE
            is CellWcdmaSignalStat -> CellTypeStat.WCDMA
            is CellGsmSignalStat -> CellTypeStat.GSM
            is CellCdmaSignalStat -> CellTypeStat.CDMA
            else -> CellTypeStat.UNKNOWN
        }
}
