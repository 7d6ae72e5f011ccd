package com.zalrobex.weplansdk

import android.telephony.ServiceState

/**
 * The API-level check is in AndroidVersion, so the lint warning is suppressed for the whole class.
 */
@Suppress("NewApi")
internal class NetworkStateReader(private val serviceState: ServiceState): ServiceState3 {

    private val cellInfoDetails: ServiceStateWrapper by lazy {
        ServiceStateWrapper(serviceState)
    }

    /**
     * Read only when the API level supports it; otherwise it is Unknown.
     */
    private val duplexModeLazy: DuplexMode by lazy {
        if (AndroidVersion.isApiLevelSupported()) {
            DuplexMode.fromValue(serviceState.duplexMode)
        } else {
            DuplexMode.Unknown
        }
    }

    private val channelValueLazy: Int by lazy {
        cellInfoDetails.getChannelNumber()
    }

    /**
     * An empty list, not null, when the API level is too low, so callers can always iterate.
     */
    private val cellBandwidthsLazy: List<Int> by lazy {
        if (AndroidVersion.isApiLevelSupported()) {
            serviceState.cellBandwidths.toList()
        } else {
            listOf()
        }
    }

    // Falls back to the interface's default when the wrapper has no value
    private val cellInfoValidLazy: Boolean by lazy {
        cellInfoDetails.supportsDataCall() ?: super.isCarrierAggregationEnabled
    }

    // Created but never read
    private val manualSelectionLazy: Boolean by lazy {
        cellInfoDetails.isManualSelection
    }

    /**
     * Raw codes go through fromCode factories so the rest of the SDK sees enums.
     */
    private val dataCoverageLazy: CoverageState by lazy {
        CoverageState.fromCode(cellInfoDetails.getDataRegState())
    }

    private val dataRadioTechnologyLazy: RilRadioTechnology by lazy {
        RilRadioTechnology.fromNetworkType(serviceState.getRawDataRadioTechnology())
    }

    private val voiceRadioTechnologyLazy: RilRadioTechnology by lazy {
        RilRadioTechnology.fromNetworkType(serviceState.getRawVoiceRadioTechnology())
    }

    private val voiceCoverageLazy: CoverageState by lazy {
        CoverageState.fromCode(cellInfoDetails.getVoiceRegState())
    }

    private val roamingDataLazy: RoamingType by lazy {
        RoamingType.fromCode(cellInfoDetails.getDataRoamingType())
    }

    private val roamingVoiceLazy: RoamingType by lazy {
        RoamingType.fromCode(cellInfoDetails.getVoiceRoamingType())
    }

    /**
     * Cells are taken from the wrapper once and reused on later calls.
     */
    private val primaryCellLazy: List<CellSnapshot2> by lazy {
        cellInfoDetails.getCells()
    }

    private val frequencyRangeLazy: FrequencyRange by lazy {
        FrequencyRange.factory.fromCode(cellInfoDetails.frequencyRangeValue)
    }

    override fun isCarrierAggregationEnabled(): Boolean {
        return cellInfoValidLazy
    }

    override fun getChannel(): Int {
        return channelValueLazy
    }

    override fun getDuplexMode(): DuplexMode {
        return duplexModeLazy
    }

    override fun getCellBandwidths(): List<Int> {
        return cellBandwidthsLazy
    }

    override fun getFrequencyRange(): FrequencyRange {
        return frequencyRangeLazy
    }

    override fun getDataCoverageState(): CoverageState {
        return dataCoverageLazy
    }

    override fun getVoiceCoverageState(): CoverageState {
        return voiceCoverageLazy
    }

    override fun getDataRadioTechnology(): RilRadioTechnology {
        return dataRadioTechnologyLazy
    }

    override fun getVoiceRadioTechnology(): RilRadioTechnology {
        return voiceRadioTechnologyLazy
    }

    override fun getDataRoaming(): RoamingType {
        return roamingDataLazy
    }

    override fun getVoiceRoaming(): RoamingType {
        return roamingVoiceLazy
    }

    override fun getCellSnapshots(): List<CellSnapshot2> {
        return primaryCellLazy
    }
}
