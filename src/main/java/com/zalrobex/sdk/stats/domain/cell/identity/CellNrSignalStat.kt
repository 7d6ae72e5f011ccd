/*
 * Adds csi and ss variants of RSRP, RSRQ and SINR to the shared signal fields.
 */
package com.zalrobex.sdk.stats.domain.cell.identity

import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat

interface CellNrSignalStat: CellSignalStat {
    val csiRsrp: Int
    val csiRsrq: Int
    val csiSinr: Int
    val ssRsrp: Int
    val ssRsrq: Int
    val ssSinr: Int
}
