/*
 * Converts telephony coverage and NR state enums into the stats module's matching enums. Each
 * conversion is an exhaustive when with no else branch, so adding a constant to a source enum
 * stops compilation until it is mapped.
 */
package com.zalrobex.weplansdk

import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat

fun CoverageType.toCoverageStat(): CoverageStat = when (this) {
    CoverageType.COVERAGE_2G -> CoverageStat.COVERAGE_2G
    CoverageType.COVERAGE_3G -> CoverageStat.COVERAGE_3G
    CoverageType.COVERAGE_4G -> CoverageStat.COVERAGE_4G
    CoverageType.COVERAGE_5G -> CoverageStat.COVERAGE_5G
    CoverageType.COVERAGE_LIMITED -> CoverageStat.COVERAGE_LIMITED
    CoverageType.COVERAGE_NULL -> CoverageStat.COVERAGE_NULL
    CoverageType.COVERAGE_OFF -> CoverageStat.COVERAGE_OFF
    CoverageType.COVERAGE_SIM_UNAVAILABLE -> CoverageStat.COVERAGE_SIM_UNAVAILABLE
    // Both unknown variants collapse into one stat value. For example, COVERAGE_ON_UNKNOWN and
    // COVERAGE_UNKNOWN both become COVERAGE_UNKNOWN, so that distinction is lost in stats.
    CoverageType.COVERAGE_UNKNOWN,
    CoverageType.COVERAGE_ON_UNKNOWN -> CoverageStat.COVERAGE_UNKNOWN
}

/**
 * Each NR state maps one-to-one onto the stat constant of the same name.
 */
fun NrState.toNrStateStat(): NrStateStat = when (this) {
    NrState.None -> NrStateStat.None
    NrState.Restricted -> NrStateStat.Restricted
    NrState.NotRestricted -> NrStateStat.NotRestricted
    NrState.Connected -> NrStateStat.Connected
}
