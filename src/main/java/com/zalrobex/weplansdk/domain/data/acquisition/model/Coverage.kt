/*
 * Holds the negative sentinel codes for coverage conditions, which Network and NetworkCoverage
 * reuse as their own type values.
 */
package com.zalrobex.weplansdk.domain.data.acquisition.model

enum class Coverage(val type: Int) {

    COVERAGE_UNKNOWN(-6),
    COVERAGE_ON(-5),
    COVERAGE_OFF(-4),
    COVERAGE_NULL(-3),
    COVERAGE_LIMITED(-2);

    companion object {

        val ALL: List<Coverage> by lazy {
            values().toList()
        }

        /**
         * Any unlisted code, including every non-negative one, maps to COVERAGE_UNKNOWN.
         */
        fun get(type: Int): Coverage =
            Coverage.values().firstOrNull { it.type == type } ?: COVERAGE_UNKNOWN


    }
}
