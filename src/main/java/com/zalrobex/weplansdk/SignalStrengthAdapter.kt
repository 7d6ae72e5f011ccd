/*
 * Serializes a GSM cell signal as the common fields from SignalStrengthSerializer plus
 * signalStrength, bitErrorRate and timingAdvance, skipping any that equal Int.MAX_VALUE.
 * Deserializing wraps the JSON object in JsonSignalStrength. That class reads each field lazily on
 * first access and substitutes a default for any missing key.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SignalStrengthAdapter : JsonSerializerDeserializer<GsmCellSignal> {

    override fun serialize(src: GsmCellSignal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // The cast assumes SignalStrengthSerializer returns a JSON object; anything else throws
        // before the GSM fields are added.
        return (SignalStrengthSerializer()
            .serialize(src, typeOfSrc, context) as JsonObject)
            .apply {
                addPropertyIfValid(this, "signalStrength", src.getSignalStrength())
                addPropertyIfValid(this, "bitErrorRate", src.getBitErrorRate())
                addPropertyIfValid(this, "timingAdvance", src.getTimingAdvance())
            }
    }

    // Int.MAX_VALUE marks a value as unavailable, so it is left out
    private fun addPropertyIfValid(jsonObject: JsonObject, key: String, value: Int) {
        if (value != Int.MAX_VALUE) {
            jsonObject.addProperty(key, value)
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GsmCellSignal {
        return JsonSignalStrength(json as JsonObject)
    }

    internal class JsonSignalStrength(json: JsonObject) : GsmCellSignal {
        /**
         * Defaults for absent keys are 99 for bit error rate, signal strength and ASU level,
         * Int.MAX_VALUE for timing advance and dBm, and 0 for level. A timingAdvance of
         * Int.MAX_VALUE is omitted on write and reads back unchanged, while an omitted
         * signalStrength reads back as 99.
         */
        private val bitErrorRateValue by lazy { json.get("bitErrorRate")?.asInt ?: 99 }
        private val timingAdvanceValue by lazy { json.get("timingAdvance")?.asInt ?: Int.MAX_VALUE }
        private val signalStrengthValue by lazy { json.get("signalStrength")?.asInt ?: 99 }
        private val dbmValue by lazy { json.get(SignalStrengthSerializer.JsonKeys.getDbmKey())?.asInt ?: Int.MAX_VALUE }
        private val asuLevelValue by lazy { json.get(SignalStrengthSerializer.JsonKeys.getAsuLevelKey())?.asInt ?: 99 }
        private val levelValue by lazy { json.get(SignalStrengthSerializer.JsonKeys.levelKey)?.asInt ?: 0 }

        override fun getBitErrorRate(): Int {  return bitErrorRateValue }
        override fun getSignalStrength(): Int {  return signalStrengthValue }
        override fun getTimingAdvance(): Int {  return timingAdvanceValue }
        override fun getDbm(): Int {  return dbmValue }
        override fun getAsuLevel(): Int {  return asuLevelValue }
        override fun getLevel(): Int {  return levelValue }
        // No rssi key is written, so the dBm stands for it, as GsmSignalStrength does below API 30.
        override fun getRssi(): Int = dbmValue
        /**
         * Class and network type come from GsmCellSignalUtils applied to this instance.
         */
        override fun getSignalClass(): Class<*> = GsmCellSignal.GsmCellSignalUtils.getSignalClass(this)
        override fun getType(): CellNetworkType = GsmCellSignal.GsmCellSignalUtils.getType(this)
    }
}
