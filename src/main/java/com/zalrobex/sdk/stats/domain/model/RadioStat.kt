/*
 * Maps radio codes to a NetworkStat and a name, with lookups by code or by name that fall back to
 * RADIO_UNKNOWN. Codes do not always equal the NetworkStat type number: code 14 is LTE, whose type
 * is 13, while codes 16 to 20 line up.
 */
package com.zalrobex.sdk.stats.domain.model

enum class RadioStat(val value: Int, val network: NetworkStat, val readableName: String) {
    RADIO_UNKNOWN(0, NetworkStat.NETWORK_TYPE_UNKNOWN, "UNKNOWN"),
    RADIO_GPRS(1, NetworkStat.NETWORK_TYPE_GPRS, "GPRS"),
    RADIO_EDGE(2, NetworkStat.NETWORK_TYPE_EDGE, "EDGE"),
    RADIO_UMTS(3, NetworkStat.NETWORK_TYPE_UMTS, "UMTS"),
    RADIO_IS95A(4, NetworkStat.NETWORK_TYPE_CDMA, "CDMA"),
    /**
     * IS95A and IS95B share the name CDMA, so get("CDMA") returns RADIO_IS95A, the first match in
     * declaration order.
     */
    RADIO_IS95B(5, NetworkStat.NETWORK_TYPE_CDMA, "CDMA"),
    RADIO_1xRTT(6, NetworkStat.NETWORK_TYPE_1xRTT, "1xRTT"),
    RADIO_EVDO_0(7, NetworkStat.NETWORK_TYPE_EVDO_0, "EVDO_0"),
    RADIO_EVDO_A(8, NetworkStat.NETWORK_TYPE_EVDO_A, "EVDO_A"),
    RADIO_HSDPA(9, NetworkStat.NETWORK_TYPE_HSDPA, "HSDPA"),
    RADIO_HSUPA(10, NetworkStat.NETWORK_TYPE_HSUPA, "HSUPA"),
    RADIO_HSPA(11, NetworkStat.NETWORK_TYPE_HSPA, "HSPA"),
    RADIO_EVDO_B(12, NetworkStat.NETWORK_TYPE_EVDO_B, "EVDO_B"),
    RADIO_EHRPD(13, NetworkStat.NETWORK_TYPE_EHRPD, "EHRPD"),
    RADIO_LTE(14, NetworkStat.NETWORK_TYPE_LTE, "LTE"),
    RADIO_HSPAP(15, NetworkStat.NETWORK_TYPE_HSPAP, "HSPAP"),
    RADIO_GSM(16, NetworkStat.NETWORK_TYPE_GSM, "GSM"),
    RADIO_TD_SCDMA(17, NetworkStat.NETWORK_TYPE_TD_SCDMA, "TD_SCDMA"),
    RADIO_IWLAN(18, NetworkStat.NETWORK_TYPE_IWLAN, "IWLAN"),
    RADIO_LTE_CA(19, NetworkStat.NETWORK_TYPE_LTE_CA, "LTE_CA"),
    RADIO_NR(20, NetworkStat.NETWORK_TYPE_NR, "NR");

    companion object {
        fun get(value: Int): RadioStat {
            return values().find { it.value == value } ?: RADIO_UNKNOWN
        }
        /**
         * Names here differ from NetworkStat names in places, e.g. TD_SCDMA versus SCDMA and
         * UNKNOWN versus Unknown, so a NetworkStat name may not resolve.
         */
        fun get(readableName: String): RadioStat {
            return values().find { it.readableName == readableName } ?: RADIO_UNKNOWN
        }
    }
}
