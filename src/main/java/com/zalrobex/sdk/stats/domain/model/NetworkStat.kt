/*
 * Maps network type numbers to a coverage class and a display name; lookups go by name or by
 * coverage, not by number. Several entries share a number with different coverage, such as 13 for
 * LTE and LTE_NR and 18 for the five IWLAN entries, so the number alone does not pick one entry.
 * The first four entries take their number from the matching CoverageStat value.
 */
package com.zalrobex.sdk.stats.domain.model

enum class NetworkStat(val type: Int, val coverage: CoverageStat, val readableName: String) {
    SIM_UNAVAILABLE(CoverageStat.COVERAGE_SIM_UNAVAILABLE.value, CoverageStat.COVERAGE_SIM_UNAVAILABLE, "SimUnavailable"),
    COVERAGE_OFF(CoverageStat.COVERAGE_OFF.value, CoverageStat.COVERAGE_OFF, "Off"),
    COVERAGE_NULL(CoverageStat.COVERAGE_NULL.value, CoverageStat.COVERAGE_NULL, "Null"),
    COVERAGE_LIMITED(CoverageStat.COVERAGE_LIMITED.value, CoverageStat.COVERAGE_LIMITED, "Limited"),
    NETWORK_TYPE_UNASSIGNED(-1, CoverageStat.COVERAGE_UNKNOWN, "Unassigned"),
    NETWORK_TYPE_UNKNOWN(0, CoverageStat.COVERAGE_UNKNOWN, "Unknown"),
    NETWORK_TYPE_GPRS(1, CoverageStat.COVERAGE_2G, "GPRS"),
    NETWORK_TYPE_EDGE(2, CoverageStat.COVERAGE_2G, "EDGE"),
    NETWORK_TYPE_UMTS(3, CoverageStat.COVERAGE_3G, "UMTS"),
    NETWORK_TYPE_CDMA(4, CoverageStat.COVERAGE_2G, "CDMA"),
    NETWORK_TYPE_EVDO_0(5, CoverageStat.COVERAGE_3G, "EVDO_0"),
    NETWORK_TYPE_EVDO_A(6, CoverageStat.COVERAGE_3G, "EVDO_A"),
    NETWORK_TYPE_1xRTT(7, CoverageStat.COVERAGE_3G, "1xRTT"),
    NETWORK_TYPE_HSDPA(8, CoverageStat.COVERAGE_3G, "HSDPA"),
    NETWORK_TYPE_HSUPA(9, CoverageStat.COVERAGE_3G, "HSUPA"),
    NETWORK_TYPE_HSPA(10, CoverageStat.COVERAGE_3G, "HSPA"),
    NETWORK_TYPE_IDEN(11, CoverageStat.COVERAGE_2G, "IDEN"),
    NETWORK_TYPE_EVDO_B(12, CoverageStat.COVERAGE_3G, "EVDO_B"),
    NETWORK_TYPE_LTE(13, CoverageStat.COVERAGE_4G, "LTE"),
    NETWORK_TYPE_LTE_NR(13, CoverageStat.COVERAGE_5G, "LTE_NR"),
    NETWORK_TYPE_EHRPD(14, CoverageStat.COVERAGE_3G, "EHRPD"),
    NETWORK_TYPE_HSPAP(15, CoverageStat.COVERAGE_3G, "HSPAP"),
    NETWORK_TYPE_GSM(16, CoverageStat.COVERAGE_2G, "GSM"),
    NETWORK_TYPE_TD_SCDMA(17, CoverageStat.COVERAGE_3G, "SCDMA"),
    NETWORK_TYPE_IWLAN(18, CoverageStat.COVERAGE_UNKNOWN, "IWLAN"),
    NETWORK_TYPE_IWLAN_2G(18, CoverageStat.COVERAGE_2G, "IWLAN_2G"),
    NETWORK_TYPE_IWLAN_3G(18, CoverageStat.COVERAGE_3G, "IWLAN_3G"),
    NETWORK_TYPE_IWLAN_4G(18, CoverageStat.COVERAGE_4G, "IWLAN_4G"),
    NETWORK_TYPE_IWLAN_5G(18, CoverageStat.COVERAGE_5G, "IWLAN_5G"),
    NETWORK_TYPE_LTE_CA(19, CoverageStat.COVERAGE_4G, "LTE_CA"),
    NETWORK_TYPE_LTE_CA_NR(19, CoverageStat.COVERAGE_5G, "LTE_CA_NR"),
    NETWORK_TYPE_NR(20, CoverageStat.COVERAGE_5G, "NR");

    companion object {
        /**
         * Exact, case-sensitive name match; TD_SCDMA's name is SCDMA. Unmatched names give
         * NETWORK_TYPE_UNKNOWN, not NETWORK_TYPE_UNASSIGNED.
         */
        fun get(readableName: String): NetworkStat {
            return values().find { it.readableName == readableName } ?: NETWORK_TYPE_UNKNOWN
        }
        /**
         * Returns matches in declaration order, e.g. COVERAGE_5G yields LTE_NR, IWLAN_5G,
         * LTE_CA_NR and NR; returns an empty list when nothing matches.
         */
        fun getByCoverage(networkCoverage: CoverageStat): List<NetworkStat> {
            return values().filter {
                it.coverage == networkCoverage
            }
        }
    }
}
