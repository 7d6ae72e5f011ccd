/*
 * Converts a CellSignalSource to and from a flat JSON object through Gson's serialize and
 * deserialize hooks. Serialization copies the interface's properties into six named keys.
 * Deserialization wraps the object in BatteryInfoJson, which reads each key once when it is built.
 * The JSON keys differ from the interface names (chargeCounter becomes cellCount, currentNow
 * becomes cellStatus, and so on), so both directions must use the same key strings to round-trip.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

private class BatteryInfoJson(json: JsonObject) : CellSignalSource {
    /**
     * An absent key gives 0 instead of failing, so partial objects still deserialize.
     */
    private val chargeCounter = json["chargeCounter"]?.asInt ?: 0
    private val currentNow = json["currentNow"]?.asInt ?: 0
    private val currentAverage = json["currentAverage"]?.asInt ?: 0
    private val capacity = json["capacity"]?.asInt ?: 0
    private val energyCounter = json["energyCounter"]?.asLong ?: 0L
    /**
     * Both an absent key and a code that fromValue does not recognise become UNKNOWN.
     */
    private val batteryStatus = json["batteryStatus"]?.let { joBs ->
        BatteryStatus.fromValue(joBs.asInt) ?: BatteryStatus.UNKNOWN
    } ?: BatteryStatus.UNKNOWN

    override val cellCount: Int = chargeCounter
    override val cellStatus: Int = currentNow
    override val cellId: Int = currentAverage
    override val cellCode: Int = capacity
    override val timestamp: Long = energyCounter
    override val cellSignal: BatteryStatus = batteryStatus
}

class BatteryInfoGsonAdapter : JsonSerializerDeserializer<CellSignalSource> {

    override fun serialize(src: CellSignalSource?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("chargeCounter", src.cellCount)
                addProperty("currentNow", src.cellStatus)
                addProperty("currentAverage", src.cellId)
                addProperty("capacity", src.cellCode)
                addProperty("energyCounter", src.timestamp)
                // The status is written as its numeric value, which the reader turns back through
                // BatteryStatus.fromValue.
                addProperty("batteryStatus", src.cellSignal.value)
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellSignalSource? {
        return json?.let {
            // The element must be a JSON object; an array or primitive fails this cast.
            BatteryInfoJson(it as JsonObject)
        }
    }
}
