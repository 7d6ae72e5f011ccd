/*
 * Enumerates coverage states, each with a negative code and a label, and turns raw codes 0 to 3
 * into states; any other raw code gives COVERAGE_UNKNOWN.
 */
package com.zalrobex.weplansdk

enum class CoverageState(val code: Int, val label: String) {
    COVERAGE_SIM_UNAVAILABLE(-7,"SIM_UNAVAILABLE"), COVERAGE_UNKNOWN(-6,"UNKNOWN"), COVERAGE_ON(-5,"ON"),
    COVERAGE_OFF(-4,"OFF"), COVERAGE_NULL(-3,"NULL"), COVERAGE_LIMITED(-2, "LIMITED");

    companion object {

        private val orderedValues: List<CoverageState> by lazy { values().toList() }

        /**
         * The accepted codes are not the enum's own codes: fromCode(0) gives COVERAGE_ON, whose
         * code is -5, so fromCode(state.code) does not return the same state.
         */
        fun fromCode(code: Int): CoverageState {
            return when (code) {
                0 -> COVERAGE_ON
                1 -> COVERAGE_NULL
                2 -> COVERAGE_LIMITED
                3 -> COVERAGE_OFF
                else -> COVERAGE_UNKNOWN
            }
        }

    }

}
