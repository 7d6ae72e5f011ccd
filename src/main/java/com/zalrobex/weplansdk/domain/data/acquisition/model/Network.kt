/*
 * Maps integer network type codes to enum entries, and each entry is tied to a NetworkCoverage
 * class. get resolves a single code. getByCoverage goes the other way and collects every entry in
 * one class, in declaration order. No two entries share a code, so firstOrNull in get always finds
 * at most one match.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class Network(val type: Int, val coverage: NetworkCoverage) {

    /**
     * The first three entries borrow Coverage's negative codes (-4, -3, -2). This keeps them apart
     * from the codes -1 through 19 used below.
     */
    COVERAGE_OFF(Coverage.COVERAGE_OFF.type, NetworkCoverage.COVERAGE_OFF),
    COVERAGE_NULL(Coverage.COVERAGE_NULL.type, NetworkCoverage.COVERAGE_NULL),
    COVERAGE_LIMITED(Coverage.COVERAGE_LIMITED.type, NetworkCoverage.COVERAGE_LIMITED),

    /**
     * Both -1 and 0 map to COVERAGE_UNKNOWN, but only NETWORK_TYPE_UNKNOWN is the fallback that
     * get returns.
     */
    NETWORK_TYPE_UNASSIGNED(-1, NetworkCoverage.COVERAGE_UNKNOWN),
    NETWORK_TYPE_UNKNOWN(0, NetworkCoverage.COVERAGE_UNKNOWN),
    NETWORK_TYPE_GPRS(1, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_EDGE(2, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_UMTS(3, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_CDMA(4, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_EVDO_0(5, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_EVDO_A(6, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_1xRTT(7, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSDPA(8, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSUPA(9, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSPA(10, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_IDEN(11, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_EVDO_B(12, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_LTE(13, NetworkCoverage.COVERAGE_4G),
    NETWORK_TYPE_EHRPD(14, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_HSPAP(15, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_GSM(16, NetworkCoverage.COVERAGE_2G),
    NETWORK_TYPE_TD_SCDMA(17, NetworkCoverage.COVERAGE_3G),
    NETWORK_TYPE_IWLAN(18, NetworkCoverage.COVERAGE_UNKNOWN),
    NETWORK_TYPE_LTE_CA(19, NetworkCoverage.COVERAGE_4G);

    companion object {

        val ALL: List<Network> by lazy {
            values().toList()
        }

        /**
         * Unlisted codes give NETWORK_TYPE_UNKNOWN. For example, get(20) returns it, and so does
         * get(-5), since Coverage's COVERAGE_ON code has no entry here. get(-4) returns
         * COVERAGE_OFF.
         */
        fun get(type: Int): Network =
            Network.values().firstOrNull { it.type == type } ?: NETWORK_TYPE_UNKNOWN

        /**
         * A linear filter over all entries. For example, COVERAGE_4G yields [NETWORK_TYPE_LTE,
         * NETWORK_TYPE_LTE_CA], and COVERAGE_UNKNOWN yields UNASSIGNED, UNKNOWN and IWLAN.
         */
        fun getByCoverage(networkCoverage: NetworkCoverage): List<Network> =
            Network.values().filter { it.coverage == networkCoverage }

    }
}
