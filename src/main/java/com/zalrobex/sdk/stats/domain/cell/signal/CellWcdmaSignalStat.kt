package com.zalrobex.sdk.stats.domain.cell.signal

/**
 * Contains the WCDMA data related to signal
 */
interface CellWcdmaSignalStat : CellSignalStat {
    /**
     * Bit error rate (0-7, 99).
     * An invalid or unreported value is reported as CellInfo#UNAVAILABLE.
     */
    val bitErrorRate: Int

    /**
     * Ec/No value.
     */
    val ecNo: Int

    /**
     * {@link android.telephony.CellSignalStrengthWcdma} returned from getDbm and getAsuLevel.
     * Reported RSCP values are truncated at -24 dBm and -115 dBm.
     */
    val rscp: Int

    /**
     * {@link android.telephony.CellSignalStrengthWcdma} returned from getDbm and getAsuLevel.
     * Reported RSSI values are truncated at -51 dBm and -113 dBm.
     */
    val rssi: Int
}
