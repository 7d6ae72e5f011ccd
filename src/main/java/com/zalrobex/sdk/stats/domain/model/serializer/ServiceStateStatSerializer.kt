/*
 * Converts ServiceStateStat to and from a Gson JsonObject holding the channel and the readableName
 * strings of the data and voice coverage and radio values. Reading builds a
 * DeserializedServiceStateStat that keeps the JsonObject and parses each field lazily on first
 * access. The cell identity is never written or read, so it is always null after a round trip.
 */
package com.zalrobex.sdk.stats.domain.model.serializer

import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.RadioStat
import com.zalrobex.sdk.stats.domain.model.ServiceStateStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ServiceStateStatSerializer : JsonSerializer<ServiceStateStat>,
    JsonDeserializer<ServiceStateStat> {

    /**
     * These keys are shared by serialize and the lazy readers, so both sides must change together.
     */
    companion object {
        private const val CHANNEL = "channel"
        private const val DATA_COVERAGE = "data_coverage"
        private const val DATA_RADIO_TECHNOLOGY = "data_radio"
        private const val VOICE_COVERAGE = "voice_coverage"
        private const val VOICE_RADIO_TECHNOLOGY = "voice_radio"
    }

    /**
     * Each lazy property closes over json, so the JsonObject stays referenced while this object
     * lives. A bad value throws on the first getter call, not during deserialize.
     */
    class DeserializedServiceStateStat(json: JsonObject): ServiceStateStat {
        /**
         * A missing channel key reads as -1, the same value ServiceStateStat.Unknown reports.
         */
        private val lazyChannel: Int by lazy {
            json[CHANNEL]?.asInt
                ?: -1
        }
        /**
         * The elvis falls back to RADIO_UNKNOWN whenever the chain yields null, whether from a
         * missing key or from the lookup itself. The same pattern is used for the other three enum
         * fields.
         */
        private val lazyDataRadio: RadioStat by lazy {
            json[DATA_RADIO_TECHNOLOGY]?.asString?.run {
                RadioStat.get(this)
            } ?: RadioStat.RADIO_UNKNOWN
        }
        private val lazyVoiceRadio: RadioStat by lazy {
            json[VOICE_RADIO_TECHNOLOGY]?.asString?.run {
                RadioStat.get(this)
            } ?: RadioStat.RADIO_UNKNOWN
        }
        private val lazyDataCoverage: CoverageStat by lazy {
            json[DATA_COVERAGE]?.asString?.run {
                CoverageStat.get(this)
            } ?: CoverageStat.COVERAGE_UNKNOWN
        }
        private val lazyVoiceCoverage: CoverageStat by lazy {
            json[VOICE_COVERAGE]?.asString?.run {
                CoverageStat.get(this)
            } ?: CoverageStat.COVERAGE_UNKNOWN
        }
        override fun getDataCoverage(): CoverageStat = lazyDataCoverage
        override fun getDataRadioTechnology(): RadioStat = lazyDataRadio
        override fun getVoiceCoverage(): CoverageStat = lazyVoiceCoverage
        override fun getVoiceRadioTechnology(): RadioStat = lazyVoiceRadio
        /**
         * No cell identity key exists in the JSON, so this always returns null.
         */
        override fun getCellIdentity(): CellIdentityStat? = null
        override fun getChannel(): Int = lazyChannel
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ServiceStateStat? {
        return json?.let {
            // A null element returns null. A non-object element fails at the cast with
            // ClassCastException.
            DeserializedServiceStateStat(it as JsonObject)
        }
    }

    override fun serialize(
        src: ServiceStateStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        return src?.run {
            JsonObject().apply {
                // Every field is written unconditionally. For example, ServiceStateStat.Unknown
                // becomes channel -1 plus the readableName of the UNKNOWN constants, and those are
                // the strings later passed to RadioStat.get and CoverageStat.get.
                addProperty(CHANNEL, getChannel())
                addProperty(DATA_COVERAGE, getDataCoverage().readableName)
                addProperty(DATA_RADIO_TECHNOLOGY, getDataRadioTechnology().readableName)
                addProperty(VOICE_COVERAGE, getVoiceCoverage().readableName)
                addProperty(VOICE_RADIO_TECHNOLOGY, getVoiceRadioTechnology().readableName)
            }
        }
    }

}
