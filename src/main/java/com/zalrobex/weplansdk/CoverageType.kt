/*
 * Maps numeric coverage codes to coverage types, each tied to the broader CoverageState it belongs
 * to and to a short text label. The general states reuse their CoverageState code as their value,
 * while the network generations use their generation number.
 */
package com.zalrobex.weplansdk

enum class CoverageType private constructor(
    val value: Int,
    private val coverageStatus: CoverageState,
    private val label: String) {

    COVERAGE_UNKNOWN(CoverageState.COVERAGE_UNKNOWN.code, CoverageState.COVERAGE_UNKNOWN, "UNKNOWN"),
    COVERAGE_SIM_UNAVAILABLE(CoverageState.COVERAGE_SIM_UNAVAILABLE.code, CoverageState.COVERAGE_SIM_UNAVAILABLE, "SIM_UNAVAILABLE"),
    COVERAGE_OFF(CoverageState.COVERAGE_OFF.code, CoverageState.COVERAGE_OFF, "OFF"),
    COVERAGE_NULL(CoverageState.COVERAGE_NULL.code, CoverageState.COVERAGE_NULL, "NULL"),
    COVERAGE_LIMITED(CoverageState.COVERAGE_LIMITED.code, CoverageState.COVERAGE_LIMITED, "LIMITED"),
    /**
     * An active connection whose generation is not known, reported with the COVERAGE_ON state's
     * own code.
     */
    COVERAGE_ON_UNKNOWN(CoverageState.COVERAGE_ON.code, CoverageState.COVERAGE_ON, "ON"),
    /**
     * Every generation entry reports COVERAGE_ON as its status, so callers that only need on or
     * off can ignore the generation.
     */
    COVERAGE_2G(2, CoverageState.COVERAGE_ON, "2G"),
    COVERAGE_3G(3, CoverageState.COVERAGE_ON, "3G"),
    COVERAGE_4G(4, CoverageState.COVERAGE_ON, "4G"),
    COVERAGE_5G(5, CoverageState.COVERAGE_ON, "5G");

    fun value(): Int {
        return this.value
    }

    fun getCoverageStatus(): CoverageState {
        return this.coverageStatus
    }

    fun label(): String {
        return this.label
    }

    companion object {
        private val conditions by lazy { values().toList() }

        /**
         * Returns the first constant in declaration order whose value matches, so if two constants
         * ever share a code the earlier one wins; unmatched codes give COVERAGE_UNKNOWN.
         */
        fun fromValue(value: Int): CoverageType {
            return values().firstOrNull {
                value == it.value
            }
                ?: COVERAGE_UNKNOWN
        }
    }
}
