/*
 * Lists radio technology codes with the TelephonyNetworkType and display label each one stands
 * for, and turns a raw code back into an entry.
 */
package com.zalrobex.weplansdk

/**
 * Each value equals the entry's declaration position, running from 0 to 20 with no gaps, but
 * fromValue matches on value, not on ordinal.
 */
enum class RilRadioTechnology(val value: Int, val networkType: TelephonyNetworkType, val label: String) {
    RIL_RADIO_TECHNOLOGY_UNKNOWN (0, TelephonyNetworkType.NETWORK_TYPE_UNKNOWN,  "UNKNOWN"),
    RIL_RADIO_TECHNOLOGY_GPRS    (1, TelephonyNetworkType.NETWORK_TYPE_GPRS,     "GPRS"),
    RIL_RADIO_TECHNOLOGY_EDGE    (2, TelephonyNetworkType.NETWORK_TYPE_EDGE,     "EDGE"),
    RIL_RADIO_TECHNOLOGY_UMTS    (3, TelephonyNetworkType.NETWORK_TYPE_UMTS,     "UMTS"),
    /**
     * IS95A and IS95B share NETWORK_TYPE_CDMA and the label CDMA, so neither networkType nor label
     * picks out a single entry; only value does.
     */
    RIL_RADIO_TECHNOLOGY_IS95A   (4, TelephonyNetworkType.NETWORK_TYPE_CDMA,     "CDMA"),
    RIL_RADIO_TECHNOLOGY_IS95B   (5, TelephonyNetworkType.NETWORK_TYPE_CDMA,     "CDMA"),
    RIL_RADIO_TECHNOLOGY_1xRTT   (6, TelephonyNetworkType.NETWORK_TYPE_1xRTT,    "1xRTT"),
    RIL_RADIO_TECHNOLOGY_EVDO_0  (7, TelephonyNetworkType.NETWORK_TYPE_EVDO_0,   "EVDO_0"),
    RIL_RADIO_TECHNOLOGY_EVDO_A  (8, TelephonyNetworkType.NETWORK_TYPE_EVDO_A,   "EVDO_A"),
    RIL_RADIO_TECHNOLOGY_HSDPA   (9, TelephonyNetworkType.NETWORK_TYPE_HSDPA,    "HSDPA"),
    RIL_RADIO_TECHNOLOGY_HSUPA   (10, TelephonyNetworkType.NETWORK_TYPE_HSUPA,   "HSUPA"),
    RIL_RADIO_TECHNOLOGY_HSPA    (11, TelephonyNetworkType.NETWORK_TYPE_HSPA,    "HSPA"),
    RIL_RADIO_TECHNOLOGY_EVDO_B  (12, TelephonyNetworkType.NETWORK_TYPE_EVDO_B,  "EVDO_B"),
    RIL_RADIO_TECHNOLOGY_EHRPD   (13, TelephonyNetworkType.NETWORK_TYPE_EHRPD,   "EHRPD"),
    RIL_RADIO_TECHNOLOGY_LTE     (14, TelephonyNetworkType.NETWORK_TYPE_LTE,     "LTE"),
    RIL_RADIO_TECHNOLOGY_HSPAP   (15, TelephonyNetworkType.NETWORK_TYPE_HSPAP,   "HSPAP"),
    RIL_RADIO_TECHNOLOGY_GSM     (16, TelephonyNetworkType.NETWORK_TYPE_GSM,     "GSM"),
    RIL_RADIO_TECHNOLOGY_TD_SCDMA(17, TelephonyNetworkType.NETWORK_TYPE_TD_SCDMA,"TD_SCDMA"),
    RIL_RADIO_TECHNOLOGY_IWLAN   (18, TelephonyNetworkType.NETWORK_TYPE_IWLAN,   "IWLAN"),
    /**
     * LTE_CA keeps its own network type and label instead of folding into LTE.
     */
    RIL_RADIO_TECHNOLOGY_LTE_CA  (19, TelephonyNetworkType.NETWORK_TYPE_LTE_CA,  "LTE_CA"),
    RIL_RADIO_TECHNOLOGY_NR      (20, TelephonyNetworkType.NETWORK_TYPE_NR,      "NR");
    companion object {
        /**
         * Scans all entries in a line on each call, and an unlisted code falls back to UNKNOWN: 14
         * gives RIL_RADIO_TECHNOLOGY_LTE, while 21 or -1 give RIL_RADIO_TECHNOLOGY_UNKNOWN.
         */
        fun fromValue(value: Int): RilRadioTechnology = values().firstOrNull {
            it.value == value
        } ?: RIL_RADIO_TECHNOLOGY_UNKNOWN
    }
}
