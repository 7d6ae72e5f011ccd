/*
 * Keeps only cells whose dBm lies strictly inside a range set by their technology, and always
 * drops cells of unknown type.
 */
package com.zalrobex.sdk.stats.domain.cell

fun <T: NetworkCellStat> List<T>.filterByValidSignal(): List<T> {
    return this.filter { networkCellStat -> networkCellStat.isValid() }
}

private fun NetworkCellStat.isValid(): Boolean {
    return when(this.cellStat.type) {
        CellTypeStat.CDMA, CellTypeStat.GSM -> {
            // Both bounds are exclusive, so -113 and -51 fail while -112 passes.
            cellStat.signal.dbm.let { -113 < it && it < -51 }
        }
        CellTypeStat.WCDMA -> {
            cellStat.signal.dbm.let { -120 < it && it < -24 }
        }
        CellTypeStat.LTE -> {
            cellStat.signal.dbm.let { -127 < it && it < -51 }
        }
        CellTypeStat.NR -> {
            cellStat.signal.dbm.let { -140 < it && it < -44 }
        }
        CellTypeStat.UNKNOWN -> false
    }

}
