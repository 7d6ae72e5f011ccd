/*
 * Defines a snapshot of a cell's service state: coverage and radio technology, each reported
 * separately for data and for voice, plus an optional cell identity and a channel number. The
 * nested Unknown object supplies a fixed fallback when no state can be read.
 */
package com.zalrobex.sdk.stats.domain.model

import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat

interface ServiceStateStat {

    fun getDataCoverage(): CoverageStat
    fun getDataRadioTechnology(): RadioStat
    fun getVoiceCoverage(): CoverageStat
    fun getVoiceRadioTechnology(): RadioStat

    fun getCellIdentity(): CellIdentityStat?

    fun getChannel(): Int

    /**
     * Singleton fallback: both coverages and both technologies return their UNKNOWN constants, the
     * cell identity is null and the channel is -1. The same -1 is used by the serializer when the
     * channel key is absent.
     */
    object Unknown : ServiceStateStat {
        override fun getDataCoverage(): CoverageStat = CoverageStat.COVERAGE_UNKNOWN
        override fun getDataRadioTechnology(): RadioStat = RadioStat.RADIO_UNKNOWN
        override fun getVoiceCoverage(): CoverageStat = CoverageStat.COVERAGE_UNKNOWN
        override fun getVoiceRadioTechnology(): RadioStat = RadioStat.RADIO_UNKNOWN
        override fun getCellIdentity(): CellIdentityStat? = null
        override fun getChannel(): Int = -1

    }
}
