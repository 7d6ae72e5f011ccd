package com.zalrobex.sdk.stats.domain.cell.signal

/**
 * Contains the CDMA data related to signal
 */
interface CellCdmaSignalStat : CellSignalStat {
    /**
     * Signal strength as Dbm.
     */
    val cdmaDbm: Int

    /**
     * CDMA Ec/Io value in 0.1 dB units
     */
    val cdmaEcio: Int

    /**
     * CDMA "level" value in the range of 0 to 4
     */
    val cdmaLevel: Int

    /**
     * EVDO signal strength as Dbm.
     */
    val evdoDbm: Int

    /**
     * EVDO Ec/Io in 0.1 dB units
     */
    val evdoEcio: Int

    /**
     * EVDO "level" value in the range of 0 to 4
     */
    val evdoLevel: Int

    /**
     * EVDO SNR Signal/Noise Ratio in 0 to 8 value range.
     */
    val evdoSnr: Int
}
