package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NrCellSignalSerializer: JsonSerializerDeserializer<NrCellSignal> {

    /**
     * Each field is read from the JSON only on first access. Int.MAX_VALUE marks a missing value,
     * and putOptionalInt leaves such values out, so absent fields stay absent across a round trip.
     */
    private class LazySignalStrength(private val json: JsonObject): NrCellSignal {

        private val csiRsrp: Int by lazy { json["csiRsrp"]?.asInt ?: Int.MAX_VALUE }
        private val csiRsrq: Int by lazy { json["csiRsrq"]?.asInt ?: Int.MAX_VALUE }
        private val csiSinr: Int by lazy { json["csiSinr"]?.asInt ?: Int.MAX_VALUE }
        private val ssRsrp: Int by lazy { json["ssRsrp"]?.asInt ?: Int.MAX_VALUE }
        private val ssRsrq: Int by lazy { json["ssRsrq"]?.asInt ?: Int.MAX_VALUE }
        private val ssSinr: Int by lazy { json["ssSinr"]?.asInt ?: Int.MAX_VALUE }

        private val dbmValue: Int by lazy { json[SignalStrengthSerializer.JsonKeys.getDbmKey()]?.asInt ?: Int.MAX_VALUE }

        override fun getDbm(): Int = dbmValue
        /**
         * A missing ASU level reads as 99.
         */
        private val asu: Int by lazy { json[SignalStrengthSerializer.JsonKeys.getAsuLevelKey()]?.asInt ?: 99 }
        private val levelValue by lazy { json[SignalStrengthSerializer.JsonKeys.levelKey]?.asInt ?: 0 }

        /**
         * Each property is read back from the key that serialize writes it under, for example
         * signalLevel from "ssSinr". The two sides must stay paired.
         */
        override fun getSignalLevel(): Int = ssSinr

        override fun getSignalStrength(): Int = ssRsrp

        override fun getTimingAdvance(): Int = ssRsrq

        override fun getChannelNumber(): Int = csiSinr

        override fun getPhysicalCellId(): Int = csiRsrq

        override fun getBandwidth(): Int = csiRsrp

        override fun getAsuLevel(): Int = asu

        // The reported level is the stored level
        override fun getLevel(): Int = levelValue

        override fun getSignalClass(): Class<*> = NrCellSignal.NrCellSignalDefaults.getSourceClass(this)

        override fun getType(): CellNetworkType = NrCellSignal.NrCellSignalDefaults.getNetworkType(this)
    }

    private fun JsonObject.putOptionalInt(key: String, value: Int) {
        if (value != Int.MAX_VALUE) {
            addProperty(key, value)
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NrCellSignal? {
        return json?.run { LazySignalStrength(this as JsonObject) }
    }

    /**
     * The common keys come from SignalStrengthSerializer, and the NR-specific keys are added on
     * top.
     */
    override fun serialize(s: NrCellSignal?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement? {
        return s?.run {
            (SignalStrengthSerializer()
                .serialize(s, typeOfSrc, context) as JsonObject)
                .apply {
                    putOptionalInt("csiRsrp", bandwidth)
                    putOptionalInt("csiRsrq", physicalCellId)
                    putOptionalInt("csiSinr", channelNumber)

                    putOptionalInt("ssRsrp", signalStrength)
                    putOptionalInt("ssRsrq", timingAdvance)
                    putOptionalInt("ssSinr", signalLevel)

                }
        }
    }
}
