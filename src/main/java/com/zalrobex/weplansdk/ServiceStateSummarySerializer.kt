package com.zalrobex.weplansdk

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class ServiceStateSummarySerializer : JsonSerializerDeserializer<ServiceStateSummary> {

    private class JsonConnectionState(json: JsonObject) : ServiceStateSummary {
        /**
         * Missing keys read back as the values of ServiceStateSummary.UnknownState.
         */
        private val roaming: Boolean = json.get("roaming")?.asBoolean ?: ServiceStateSummary.UnknownState.isRoaming()
        private val simInfo: NetworkFeatureFlags = json.get("simInfo")
            ?.let { NrStateSerializer().deserialize(it, NetworkFeatureFlags::class.java, null) }
            ?: ServiceStateSummary.UnknownState.getSimInfo()
        private val dataEnabled: Boolean = json.get("dataEnabled")?.asBoolean ?: false
        private val channel: Int = json.get("channel")?.asInt ?: -1
        private val dataCoverage = CoverageType.fromValue(json.get("dataCoverage")?.asInt ?: CoverageType.COVERAGE_UNKNOWN.value)
        private val dataRadio = RilRadioTechnology.fromValue(json.get("dataRadio")?.asInt ?: RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value)
        private val nrState = NrState.fromValue(json.get("nrState")?.asInt ?: NrState.None.value)
        private val voiceCoverage = CoverageType.fromValue(json.get("voiceCoverage")?.asInt ?: CoverageType.COVERAGE_UNKNOWN.value)
        private val voiceRadio = RilRadioTechnology.fromValue(json.get("voiceRadio")?.asInt ?: RilRadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN.value)
        private val dataRoaming = RoamingType.fromId(json.get("dataRoaming")?.asInt ?: RoamingType.Unknown.id)
        private val duplexMode = DuplexMode.fromValue(json.get("duplexMode")?.asInt ?: DuplexMode.Unknown.value)
        private val cellIds: List<Int> = json.get("cellIds")?.asJsonArray?.map { it.asInt } ?: emptyList()
        private val frequencyRange = FrequencyRange.fromCode(json.get("frequencyRange")?.asInt ?: FrequencyRange.Unknown.code)
        private val voiceRoaming = RoamingType.fromId(json.get("voiceRoaming")?.asInt ?: RoamingType.Unknown.id)

        override fun isRoaming(): Boolean = roaming
        override fun getSimInfo(): NetworkFeatureFlags = simInfo
        override fun isDataEnabled(): Boolean = dataEnabled
        override fun getChannel(): Int = channel
        override fun getDataCoverage(): CoverageType = dataCoverage
        override fun getDataRadioTechnology(): RilRadioTechnology = dataRadio
        override fun getNrState(): NrState = nrState
        override fun getVoiceCoverage(): CoverageType = voiceCoverage
        override fun getVoiceRadioTechnology(): RilRadioTechnology = voiceRadio
        override fun getDataRoaming(): RoamingType = dataRoaming
        override fun getSimState(): DuplexMode = duplexMode
        override fun getCellIds(): List<Int> = cellIds
        override fun getCarrierState(): FrequencyRange = frequencyRange
        override fun getVoiceRoaming(): RoamingType = voiceRoaming
        override fun toJsonString(): String = ServiceStateSummary.Defaults.toJsonString(this)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): ServiceStateSummary {
        return JsonConnectionState(json as JsonObject)
    }

    override fun serialize(
        src: ServiceStateSummary,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonObject().apply {
            addProperty("roaming", src.isRoaming())
            NrStateSerializer().serialize(src.getSimInfo(), NetworkFeatureFlags::class.java, context)?.let { add("simInfo", it) }
            addProperty("dataEnabled", src.isDataEnabled())
            addProperty("channel", src.getChannel())
            addProperty("dataCoverage", src.getDataCoverage().value)
            addProperty("dataRadio", src.getDataRadioTechnology().value)
            addProperty("nrState", src.getNrState().value)
            addProperty("voiceCoverage", src.getVoiceCoverage().value)
            addProperty("voiceRadio", src.getVoiceRadioTechnology().value)
            addProperty("dataRoaming", src.getDataRoaming().id)
            addProperty("duplexMode", src.getSimState().value)
            add("cellIds", JsonArray().apply { src.getCellIds().forEach { add(it) } })
            addProperty("frequencyRange", src.getCarrierState().code)
            addProperty("voiceRoaming", src.getVoiceRoaming().id)
        }
    }
}
