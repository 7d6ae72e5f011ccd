package com.zalrobex.sdk.stats.domain.cell.signal

/**
 * Contains the LTE data related to signal
 */
interface CellLteSignalStat : CellSignalStat {

    /**
     * Channel quality indicator.
     */
    val cqi: Int

    /**
     * amplitude-based RSRP of the measured cell, Integer.MAX_VALUE if invalid.
     */
    val rsrp: Int

    /**
     * Amplitude-based RSRQ of the measured cell, Integer.MAX_VALUE if invalid.
     */
    val rsrq: Int

    /**
     * Amplitude-based RSSNR of the measured cell, Integer.MAX_VALUE if invalid.
     */
    val rssnr: Int

    /**
     * Signal strength as Dbm.
     */
    val signalStrength: Int

    /**
     * timing advance, INT_MAX means invalid value.
     */
    val timingAdvance: Int

}
