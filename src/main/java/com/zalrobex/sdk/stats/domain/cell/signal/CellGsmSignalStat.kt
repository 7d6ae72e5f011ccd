package com.zalrobex.sdk.stats.domain.cell.signal

/**
 * Contains the GSM data related to signal
 */
interface CellGsmSignalStat : CellSignalStat {
    /**
     * Signal bit error rate (0..7, 99): as defined in TS 27.007 8.5 for GSM
     */
    val bitErrorRate: Int

    /**
     * Signal strength as GSM signal strength, or UNAVAILABLE if unavailable.
     */
    val signalStrength: Int

    /**
     * GSM timing advance.
     */
    val timingAdvance: Int

}
