/*
 * Coverage levels with numeric codes, readable names and an isOn flag that is true only for 2G to
 * 5G.
 */
package com.zalrobex.sdk.stats.domain.model

/**
 * Enumeration with different level of coverage.
 */
enum class CoverageStat(val value: Int, val isOn: Boolean, val readableName: String) {
    COVERAGE_UNKNOWN(-6, false, "Unknown"),
    COVERAGE_SIM_UNAVAILABLE(-7, false, "SimUnavailable"),
    COVERAGE_OFF(-4, false, "Off"),
    COVERAGE_LIMITED(-2, false, "Limited"),
    COVERAGE_NULL(-3, false, "Null"),
    COVERAGE_2G(2, true, "2G"),
    COVERAGE_3G(3, true, "3G"),
    COVERAGE_4G(4, true, "4G"),
    COVERAGE_5G(5, true, "5G");

    companion object {
        /**
         * Exact, case-sensitive name match; "4g" gives COVERAGE_UNKNOWN.
         */
        fun get(readableName: String): CoverageStat {
            return values().firstOrNull { it.readableName == readableName } ?: COVERAGE_UNKNOWN
        }

        /**
         * Codes outside the list, such as -5 or -1, give COVERAGE_UNKNOWN, which is the same
         * result as its own code -6.
         */
        fun get(value: Int): CoverageStat {
            return values().firstOrNull { it.value == value } ?: COVERAGE_UNKNOWN
        }
    }
}
