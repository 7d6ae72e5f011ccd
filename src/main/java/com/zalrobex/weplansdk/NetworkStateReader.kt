/*
 * Wraps one ServiceState as a DeviceServiceState, computing each stored answer on first request
 * and caching it. Values read straight from ServiceState on newer API levels are guarded by
 * AndroidVersion.isApiLevelSupported and fall back to Unknown or an empty list; the rest go
 * through a lazily built ServiceStateWrapper and are mapped into enums with fromValue or fromCode.
 * Derived answers such as cell identity, NR state, coverage type and registration come from
 * DeviceServiceState.ServiceStateKt helpers, which are handed this reader. Cached values never
 * refresh, so changes to the ServiceState after a first read are not seen.
 */
package com.zalrobex.weplansdk

import android.telephony.ServiceState

/**
 * NewApi lint is suppressed for the whole class; the duplexMode and cellBandwidths reads are
 * instead guarded at runtime by AndroidVersion.isApiLevelSupported.
 */
@Suppress("NewApi")
internal class NetworkStateReader(private val serviceState: ServiceState): DeviceServiceState {

    /**
     * Built once and shared by every wrapper-based lazy below, so the ServiceState is wrapped only
     * when the first such value is requested.
     */
    private val cellInfoDetails: ServiceStateWrapper by lazy {
        ServiceStateWrapper(serviceState)
    }

    /**
     * On unsupported API levels duplexMode is never touched and Unknown is reported.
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
     * Copies the platform bandwidth array into a List; older API levels give an empty list, which
     * getCellIds returns as is.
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
        // The fallback helper is given this reader itself, so it may read other getters while this
        // initializer runs; it is evaluated at most once.
        cellInfoDetails.supportsDataCall() ?: DeviceServiceState.ServiceStateKt.isCarrierAggregationEnabled(this)
    }

    // Created but never read
    private val manualSelectionLazy: Boolean by lazy {
        cellInfoDetails.isEmergencyOnly()
    }

    private val dataCoverageLazy: CoverageState by lazy {
        CoverageState.fromCode(cellInfoDetails.getDataRegState())
    }

    /**
     * Raw radio technology codes come from ServiceState directly, not from the wrapper.
     */
    private val dataRadioTechnologyLazy: RilRadioTechnology by lazy {
        RilRadioTechnology.fromValue(serviceState.getRawDataRadioTechnology())
    }

    private val voiceRadioTechnologyLazy: RilRadioTechnology by lazy {
        RilRadioTechnology.fromValue(serviceState.getRawVoiceRadioTechnology())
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

    private val primaryCellLazy: List<ServiceStateCell> by lazy {
        cellInfoDetails.getCells()
    }

    /**
     * The wrapper's network type code is mapped to a FrequencyRange.
     */
    private val frequencyRangeLazy: FrequencyRange by lazy {
        FrequencyRange.fromCode(cellInfoDetails.getNetworkType())
    }

    /**
     * Returns the cached result of cellInfoValidLazy, so the first call fixes the answer for the
     * lifetime of this reader.
     */
    override fun isRoaming(): Boolean {
        return cellInfoValidLazy
    }

    override fun getChannel(): Int {
        return channelValueLazy
    }

    override fun getSimState(): DuplexMode {
        return duplexModeLazy
    }

    override fun getCellIds(): List<Int> {
        return cellBandwidthsLazy
    }

    override fun getCarrierState(): FrequencyRange {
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

    override fun getCells(): List<ServiceStateCell> {
        return primaryCellLazy
    }

    /**
     * These delegating getters are not cached: each call runs the ServiceStateKt helper again
     * against this reader.
     */
    override fun getCellIdentity(): SdkCellIdentity? = DeviceServiceState.ServiceStateKt.getFirstCellIdentity(this)

    override fun getPrimaryCell(): ServiceStateCell? = DeviceServiceState.ServiceStateKt.getPsCell(this)

    override fun getNrState(): NrState = DeviceServiceState.ServiceStateKt.getNrStateOrDefault(this)

    override fun getSimInfo(): NetworkFeatureFlags = DeviceServiceState.ServiceStateKt.getConnectionStatus(this)

    override fun getDataCoverage(): CoverageType = DeviceServiceState.ServiceStateKt.getDataCoverage(this)

    override fun getVoiceCoverage(): CoverageType = DeviceServiceState.ServiceStateKt.getVoiceCoverage(this)

    override fun isDataEnabled(): Boolean = DeviceServiceState.ServiceStateKt.isDataSupported(this)

    override fun isRegistered(): Boolean = DeviceServiceState.ServiceStateKt.isCoverageOn(this)

    /**
     * Serialization is delegated to ServiceStateSummary.Defaults, which is given this reader.
     */
    override fun toJsonString(): String = ServiceStateSummary.Defaults.toJsonString(this)
}
