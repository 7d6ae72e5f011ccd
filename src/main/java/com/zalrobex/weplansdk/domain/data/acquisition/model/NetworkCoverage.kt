/*
 * Coverage classes for networks. The negative entries take their codes from Coverage, while the
 * 2G, 3G and 4G entries use 2, 3 and 4 directly.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class NetworkCoverage(val type: Int) {

    COVERAGE_UNKNOWN(Coverage.COVERAGE_UNKNOWN.type),
    COVERAGE_OFF(Coverage.COVERAGE_OFF.type),
    COVERAGE_NULL(Coverage.COVERAGE_NULL.type),
    COVERAGE_LIMITED(Coverage.COVERAGE_LIMITED.type),
    COVERAGE_2G(2),
    COVERAGE_3G(3),
    COVERAGE_4G(4);

    companion object {

        val ALL: List<NetworkCoverage> by lazy {
            values().toList()
        }

        /**
         * Unlisted codes fall back to COVERAGE_UNKNOWN. For example, get(-5), which is Coverage's
         * COVERAGE_ON code, has no entry here and yields COVERAGE_UNKNOWN.
         */
        fun get(type: Int): NetworkCoverage {
            return values().firstOrNull { it.type == type } ?: COVERAGE_UNKNOWN
        }
    }
}
