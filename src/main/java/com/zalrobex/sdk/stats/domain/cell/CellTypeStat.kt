/*
 * Maps each radio technology to an integer code, a display name and the identity and signal
 * interfaces that describe its cells. Lookups by code or by name fall back to UNKNOWN, so callers
 * never get null.
 */
package com.zalrobex.sdk.stats.domain.cell

import com.zalrobex.sdk.stats.domain.cell.identity.CellCdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellGsmIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellLteIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellNrIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellNrSignalStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellWcdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellCdmaSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellGsmSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellWcdmaSignalStat

enum class CellTypeStat(val type: Int, val readableName: String,
                        val identityClazz: Class<*>,
                        val signalClazz: Class<*>) {
    /**
     * UNKNOWN uses Unit's class for both slots because it has no identity or signal type, and its
     * code -1 lies outside 1 to 5.
     */
    UNKNOWN(-1, "Unknown", Unit::class.java, Unit::class.java),
    CDMA(1, "CDMA", CellCdmaIdentityStat::class.java, CellCdmaSignalStat::class.java),
    GSM(2, "GSM", CellGsmIdentityStat::class.java, CellGsmSignalStat::class.java),
    WCDMA(3, "WCDMA", CellWcdmaIdentityStat::class.java, CellWcdmaSignalStat::class.java),
    LTE(4, "LTE", CellLteIdentityStat::class.java, CellLteSignalStat::class.java),
    NR(5, "NR",  CellNrIdentityStat::class.java, CellNrSignalStat::class.java);

    companion object {
        /**
         * Scans the entries in order, so get(4) returns LTE and get(9) returns UNKNOWN.
         */
        fun get(type: Int): CellTypeStat = values().firstOrNull { it.type == type } ?: UNKNOWN
        /**
         * Matching is exact and case-sensitive, so "lte" yields UNKNOWN while "LTE" yields LTE.
         */
        fun get(name: String): CellTypeStat = values().firstOrNull { it.readableName == name } ?: UNKNOWN
    }
}
