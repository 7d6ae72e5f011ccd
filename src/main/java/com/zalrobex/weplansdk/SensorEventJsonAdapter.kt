/*
 * Converts LocationReading to and from JSON. The date is split into timestamp and timezone, and
 * elapsed time and accuracy are stored as numbers. The source is stored under sensor, and the
 * readings are stored as a float list. Serialization and deserialization share one Gson instance
 * that handles WifiNetwork through SensorJsonAdapter. SensorEventData reads all keys once when
 * built, then rebuilds the date from the stored parts whenever it is asked.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorEventJsonAdapter : JsonSerializerDeserializer<LocationReading> {

    companion object {
        /**
         * Only fields marked with Expose are handled. WifiNetwork and its subtypes go through
         * SensorJsonAdapter, both when writing sensor and when reading it back.
         */
        private val gson: Gson
                by lazy {
                    GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .registerTypeHierarchyAdapter(WifiNetwork::class.java, SensorJsonAdapter())
                        .create()
                }
    }

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?
    ): LocationReading? {
        return element?.run {
            SensorEventData(this as JsonObject)
        }
    }

    override fun serialize(
        src: LocationReading,
        type: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        // The date is converted to local form before its millis and timezone are written.
        // Deserialization rebuilds it from exactly these two keys.
        val weplanDate = src.date.toLocalDate()
        jsonObject.addProperty("timestamp", weplanDate.millis)
        jsonObject.addProperty("timezone", weplanDate.timezone)
        jsonObject.addProperty("elapsedTime", src.elapsedTimeInMillis)
        jsonObject.addProperty("accuracy", src.accuracy)
        jsonObject.add("sensor", gson.toJsonTree(src.source, WifiNetwork::class.java))
        // If converting values throws, an empty array is written instead, so the values key is
        // always present.
        try {
            jsonObject.add(
                "values",
                gson.toJsonTree(
                    src.values,
                    object : TypeToken<List<Float>>() {}.type
                )
            )
        } catch (ex: Exception) {
            jsonObject.add(
                "values",
                gson.toJsonTree(
                    ArrayList<Float>(),
                    object : TypeToken<List<Float>>() {}.type
                )
            )
        }

        return jsonObject
    }

    /**
     * Keys are read at construction, so a missing timestamp, timezone, accuracy or elapsedTime
     * makes it fail.
     */
    private class SensorEventData(json: JsonObject) : LocationReading {
        private val timestamp: Long = json.get("timestamp").asLong
        private val timezone: String = json.get("timezone").asString
        override val accuracy: Int = json.get("accuracy").asInt
        private val sensorInfo = gson.fromJson(json.getAsJsonObject("sensor"), WifiNetwork::class.java)
        override val values: List<Float> = gson.fromJson(
            json.getAsJsonArray("values"),
            object : TypeToken<List<Float>>() {}.type
        )

        override val elapsedTimeInMillis: Long = json.get("elapsedTime").asLong

        override val source: WifiNetwork
            get() = sensorInfo

        /**
         * Each access builds a new WeplanDate from the stored timestamp and timezone.
         */
        override val date: WeplanDate
            get() = WeplanDate(timestamp, timezone)
    }
}
