package com.zalrobex.weplansdk

interface ServiceStateSummary {
    fun isRoaming(): Boolean
    fun getSimInfo(): NetworkFeatureFlags
    fun isDataEnabled(): Boolean
    fun getChannel(): Int
    fun getDataCoverage(): CoverageType
    fun getDataRadioTechnology(): RilRadioTechnology
    fun getNrState(): NrState
    fun getVoiceCoverage(): CoverageType
    fun getVoiceRadioTechnology(): RilRadioTechnology
    fun getDataRoaming(): RoamingType
    fun getSimState(): DuplexMode
    fun getCellIds(): List<Int>
    fun getCarrierState(): FrequencyRange
    fun getVoiceRoaming(): RoamingType
    fun toJsonString(): String

    /**
     * Fallback state in which every field is unknown or empty: channel is -1, there are no cell
     * ids and data is disabled.
     */
    object UnknownState: ServiceStateSummary {
        override fun isRoaming(): Boolean = true
        override fun getSimInfo(): NetworkFeatureFlags = NetworkFeatureFlags.AlwaysEnabled
        override fun getDataCoverage(): CoverageType = CoverageType.COVERAGE_UNKNOWN
        override fun getDataRadioTechnology(): RilRadioTechnology = RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override fun getDataRoaming(): RoamingType = RoamingType.Unknown
        override fun getChannel(): Int = -1
        override fun isDataEnabled(): Boolean = false
        override fun getNrState(): NrState = NrState.None
        override fun getVoiceCoverage(): CoverageType = CoverageType.COVERAGE_UNKNOWN
        override fun getVoiceRadioTechnology(): RilRadioTechnology = RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override fun getSimState(): DuplexMode = DuplexMode.Unknown
        override fun getCellIds(): List<Int> = emptyList()
        override fun getCarrierState(): FrequencyRange = FrequencyRange.Unknown
        override fun getVoiceRoaming(): RoamingType = RoamingType.Unknown
        override fun toJsonString(): String = Defaults.toJsonString(this)
    }

    object Defaults {
        /**
         * Uses the companion's shared serializer.
         */
        fun toJsonString(d: ServiceStateSummary): String = serializer.toJson(d)
        fun isEmpty(d: ServiceStateSummary): Boolean = false
    }

    object ConnectionStateKt {
        /**
         * Data is supported while the data coverage is on (any 2G..5G or unknown-on coverage).
         */
        @JvmStatic
        fun isDataSupported(d: ServiceStateSummary): Boolean = d.getDataCoverage().getCoverageStatus() == CoverageState.COVERAGE_ON

        @JvmStatic
        fun getDescription(d: ServiceStateSummary): String =
            "Data: ${d.getDataCoverage().label()} ${d.getDataRadioTechnology().label} | Voice: ${d.getVoiceCoverage().label()} ${d.getVoiceRadioTechnology().label}"
    }
    companion object {

        /**
         * The serializer is created on first use and reused for every later call.
         */
        private val serializerLazy = lazy { RegistryGsonFactory.newSerializer(ServiceStateSummary::class.java) }
        val serializer: JsonConverter<ServiceStateSummary>
            get() = serializerLazy.value

        /**
         * A null string returns null without creating the serializer. Otherwise the result is
         * whatever the serializer's fromJson returns.
         */
        fun fromJson(s: String?): ServiceStateSummary? = s?.let { serializer.fromJson(it) }
    }

}
