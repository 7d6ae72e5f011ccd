/*
 * Translates a stored coverage stat into its display category and splits 5G by NR state. The JVM
 * name fixes the Java class that holds this extension.
 */
@file:JvmName("CoverageDetailedKt")

package com.zalrobex.sdk.stats.view.coverage

import com.zalrobex.sdk.stats.domain.coverage.CoverageTimeStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.NrStateStat

val CoverageTimeStat.coverageDetailed: CoverageDetailed
    get() {
        // The when has no else branch, so any new constant in CoverageStat or NrStateStat needs
        // its own branch here before this compiles.
        return when (coverage) {
            CoverageStat.COVERAGE_OFF -> CoverageDetailed.Off
            CoverageStat.COVERAGE_LIMITED -> CoverageDetailed.Limited
            CoverageStat.COVERAGE_NULL -> CoverageDetailed.Null
            CoverageStat.COVERAGE_2G -> CoverageDetailed.Coverage2G
            CoverageStat.COVERAGE_3G -> CoverageDetailed.Coverage3G
            CoverageStat.COVERAGE_4G -> CoverageDetailed.Coverage4G
            CoverageStat.COVERAGE_5G -> when (nrState) {
                // A 5G reading that has no NR state is shown as 4G.
                NrStateStat.None -> CoverageDetailed.Coverage4G
                NrStateStat.Restricted -> CoverageDetailed.Coverage5GRestricted
                NrStateStat.NotRestricted -> CoverageDetailed.Coverage5GAvailable
                NrStateStat.Connected -> CoverageDetailed.Coverage5GConnected
            }
            CoverageStat.COVERAGE_SIM_UNAVAILABLE -> CoverageDetailed.SimUnavailable
            CoverageStat.COVERAGE_UNKNOWN -> CoverageDetailed.Unknown
        }
    }
