/*
 * Converts WifiNetwork values to and from Gson JSON objects, storing each property under a
 * sensor-style key. serialize writes all thirteen properties at once. deserialize instead wraps
 * the object in SensorJson, which reads each field from the JSON on every getter call. serialize
 * and the getters must pair each property with the same key, or values come back under the wrong
 * property.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SensorJsonAdapter : JsonSerializerDeserializer<WifiNetwork> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): WifiNetwork? {
        // A null element gives null; any element that is not a JSON object, such as an array,
        // makes the cast throw ClassCastException.
        return json?.let { SensorJson(it as JsonObject)}
    }

    override fun serialize(
        src: WifiNetwork,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            addProperty("fifoMaxEventCount", src.frequency)
            addProperty("fifoReservedEventCount", src.width)
            addProperty("maxDelay", src.signalLevel)
            addProperty("maximumRange", src.weight)
            addProperty("minDelay", src.channel)
            addProperty("name", src.name)
            addProperty("power", src.density)
            // Enum-like properties are stored as their numeric code and rebuilt from that code on
            // read.
            addProperty("reportingMode", src.capabilities.value)
            addProperty("resolution", src.distance)
            addProperty("type", src.type.getCode())
            addProperty("typeName", src.label)
            addProperty("vendor", src.bssid)
            addProperty("version", src.strength)
        }
    }

    /**
     * Keeps the JsonObject and reads it lazily, so a missing key does not fail here. It fails only
     * when its getter is called, because the absent element is null and reading a value from it
     * throws.
     */
    private class SensorJson(private val json: JsonObject) : WifiNetwork {

        /**
         * Each read rebuilds the value from the stored code through fromValue.
         */
        override fun getCapabilities(): ReportingMode = ReportingMode.fromValue(json["reportingMode"].asInt)

        override fun getBssid(): String = json["vendor"].asString

        override fun getDistance(): Float = json["resolution"].asFloat

        override fun getFrequency(): Int = json["fifoMaxEventCount"].asInt

        override fun getDensity(): Float = json["power"].asFloat

        override fun getSignalLevel(): Int = json["maxDelay"].asInt

        override fun getStrength(): Int = json["version"].asInt

        override fun getName(): String = json["name"].asString

        override fun getType(): SensorType = SensorType.fromCode(json["type"].asInt)

        override fun getChannel(): Int = json["minDelay"].asInt

        override fun getWidth(): Int = json["fifoReservedEventCount"].asInt

        override fun getWeight(): Float = json["maximumRange"].asFloat

        override fun getLabel(): String = json["typeName"].asString

    }

}
