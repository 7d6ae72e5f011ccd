package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

import java.lang.reflect.Type

internal class CpuCoreInfoJsonAdapter : JsonSerializerDeserializer<CpuCoreInfo> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CpuCoreInfo? {
        // Null JSON yields null, not an empty signal.
        if (json == null) {
            return null
        }

        // The cast throws if the element is not a JSON object, such as an array or a primitive.
        return CpuCoreInfoJson(json as JsonObject)
    }

    override fun serialize(
        input: CpuCoreInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        // Null input serializes to null. The keys written here must stay in step with the ones
        // CpuCoreInfoJson reads.
        return input?.let {
            JsonObject().apply {
                // Basic
                addProperty("index", it.quality)
                addProperty("freqMin", it.min)
                addProperty("freqMax", it.max)
                addProperty("freqCurrent", it.current)

                // Special
                it.optionalValue?.let { optionalValue ->
                    addProperty("temp", optionalValue)
                }
            }
        }

    }

    private class CpuCoreInfoJson(json: JsonObject) : CpuCoreInfo {
        /**
         * A missing key falls back to the EMPTY signal's value. "temp" stays null when absent, so
         * an absent optional value round-trips.
         */
        private val quality: Int = json["index"]?.asInt
            ?: CpuCoreInfo.EmptySignal.EMPTY.quality
        private val min: Int = json["freqMin"]?.asInt
            ?: CpuCoreInfo.EmptySignal.EMPTY.min
        private val max: Int = json["freqMax"]?.asInt
            ?: CpuCoreInfo.EmptySignal.EMPTY.max
        private val current: Int = json["freqCurrent"]?.asInt
            ?: CpuCoreInfo.EmptySignal.EMPTY.current
        private val optionalValue: Int? = json["temp"]?.asInt

        override fun getQuality(): Int = quality
        override fun getMin(): Int = min
        override fun getMax(): Int = max
        override fun getCurrent(): Int = current
        override fun getOptionalValue(): Int? = optionalValue
        override fun getCoverage(): Double = CpuCoreInfo.CellSignalKt.computeCoverage(this)
    }

}
