package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class WcdmaCellSignalSerializer : JsonSerializerDeserializer<WcdmaCellSignal> {

    private class JsonSignalStrength(json: JsonObject): WcdmaCellSignal {
        /**
         * Each value is read on first access. A missing key becomes Int.MAX_VALUE, the same marker
         * addOptionalInt skips, so absence survives a round trip.
         */
        override fun getDbm(): Int = dbmLazy.value
        private val dbmLazy: Lazy<Int> = lazy {
            json[SignalStrengthSerializer.JsonKeys.getDbmKey()]?.asInt ?: Int.MAX_VALUE
        }
        override fun getAsuLevel(): Int = asuLevelLazy.value
        private val asuLevelLazy: Lazy<Int> = lazy {
            json[SignalStrengthSerializer.JsonKeys.getAsuLevelKey()]?.asInt ?: Int.MAX_VALUE
        }
        override fun getLevel(): Int = levelLazy.value
        private val levelLazy: Lazy<Int> = lazy {
            json[SignalStrengthSerializer.JsonKeys.levelKey]?.asInt ?: Int.MAX_VALUE
        }
        override fun getBitErrorRate(): Int = bitErrorRateLazy.value
        private val bitErrorRateLazy: Lazy<Int> = lazy {
            json["bitErrorRate"]?.asInt ?: Int.MAX_VALUE
        }
        override fun getRssi(): Int = rssiLazy.value
        private val rssiLazy: Lazy<Int> = lazy {
            json["rssi"]?.asInt ?: Int.MAX_VALUE
        }
        override fun getRscp(): Int = rscpLazy.value
        private val rscpLazy: Lazy<Int> = lazy {
            json["rscp"]?.asInt ?: Int.MAX_VALUE
        }
        override fun getEcNo(): Int = ecNoLazy.value
        private val ecNoLazy: Lazy<Int> = lazy {
            // The key is lowercase "ecno" and must match the one written in serialize.
            json["ecno"]?.asInt ?: Int.MAX_VALUE
        }

        override fun getSignalClass(): Class<*> = WcdmaCellSignal.WcdmaCellSignalDefaults.getSourceClass(this)

        override fun getType(): CellNetworkType = WcdmaCellSignal.WcdmaCellSignalDefaults.getNetworkType(this)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WcdmaCellSignal {
        return JsonSignalStrength(json as JsonObject)
    }

    override fun serialize(
        src: WcdmaCellSignal,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // The base keys come from SignalStrengthSerializer, and its result must be a JsonObject or
        // the cast throws. The extra keys are appended after them.
        return (SignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            addOptionalInt("bitErrorRate", src.bitErrorRate)
            addOptionalInt("rssi", src.rssi)
            addOptionalInt("rscp", src.rscp)
            addOptionalInt("ecno", src.ecNo)
        }
    }

    // Int.MAX_VALUE marks an unavailable value, which is left out
    private fun JsonObject.addOptionalInt(key: String, value: Int) {
        if (value != Int.MAX_VALUE) {
            addProperty(key, value)
        }
    }

}
