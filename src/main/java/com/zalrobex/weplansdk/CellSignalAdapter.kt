/*
 * Converts LTE cell signal readings to and from JSON objects. Serializing starts from the object
 * that SignalStrengthSerializer produces and adds the LTE fields, leaving out any field equal to
 * Int.MAX_VALUE. Deserializing wraps the JsonObject in a view that reads each key only when it is
 * first asked for, so a missing field comes back as the same Int.MAX_VALUE marker.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class CellSignalAdapter : JsonSerializerDeserializer<LteCellSignal> {

    // Int.MAX_VALUE marks a value that is not available and is left out
    private fun JsonObject.addIfValid(name: String, value: Int) {
        if (value != Int.MAX_VALUE) this.addProperty(name, value)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LteCellSignal {
        // A non-object element throws ClassCastException here, but bad field values fail only
        // later, when that property is first read.
        return JsonCellSignal(json as JsonObject)
    }

    override fun serialize(src: LteCellSignal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The cast requires SignalStrengthSerializer to return a JsonObject; apply adds the LTE
        // keys to that same object and returns it.
        return (SignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            addIfValid("signalStrength", src.signalStrength)
            addIfValid("rsrp", src.rsrp)
            addIfValid("rsrq", src.rsrq)
            addIfValid("rssnr", src.rssnr)
            addIfValid("cqi", src.cqi)
            addIfValid("timingAdvance", src.timingAdvance)
            addIfValid("rssi", src.rssi)
        }
    }

    private class JsonCellSignal(json: JsonObject) : LteCellSignal {
        /**
         * Each lazy property parses its key once; a missing key yields Int.MAX_VALUE, the value
         * addIfValid skips, so an unavailable field stays unavailable through a round trip.
         */
        override val timingAdvance by lazy { json.get("timingAdvance")?.asInt ?: Int.MAX_VALUE }

        override val signalStrength by lazy { json.get("signalStrength")?.asInt ?: Int.MAX_VALUE }

        override val rsrp by lazy { json.get("rsrp")?.asInt ?: Int.MAX_VALUE }

        override val rsrq by lazy { json.get("rsrq")?.asInt ?: Int.MAX_VALUE }

        override val rssnr by lazy { json.get("rssnr")?.asInt ?: Int.MAX_VALUE }

        override val cqi by lazy { json.get("cqi")?.asInt ?: Int.MAX_VALUE }

        /**
         * The dbm, asu level and level keys come from SignalStrengthSerializer.JsonKeys, so they
         * match what the base serializer writes.
         */
        private val dbmValue: Int by lazy { json.get(SignalStrengthSerializer.JsonKeys.getDbmKey())?.asInt ?: Int.MAX_VALUE }

        override fun getDbm(): Int = dbmValue

        /**
         * Unlike the other fields, a missing asu level falls back to 99 and a missing level falls
         * back to 0.
         */
        private val asuLevelValue by lazy { json.get(SignalStrengthSerializer.JsonKeys.getAsuLevelKey())?.asInt ?: 99 }

        override fun getAsuLevel(): Int = asuLevelValue

        private val levelValue by lazy { json.get(SignalStrengthSerializer.JsonKeys.levelKey)?.asInt ?: 0 }

        override fun getLevel(): Int = levelValue

        override val rssi by lazy { json.get("rssi")?.asInt ?: Int.MAX_VALUE }
    }
}
