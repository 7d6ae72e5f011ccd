/*
 * Gson adapter for SensorConfig. deserialize wraps the JsonObject in a private class whose values
 * are computed lazily on the first getter call, each falling back to DefaultSensorConfig when its
 * key is missing. Sensor types are stored as a JSON array of numeric code strings and are mapped
 * through SensorType.fromCode on read and getCode on write. The Gson instance and the list type
 * token are shared through the companion object.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorWindowSerializer: JsonSerializerDeserializer<SensorConfig> {

    companion object {
        /**
         * The Gson instance is built on first use and then shared by every serializer and parsed
         * config.
         */
        private val gsonLazy: Lazy<Gson> = lazy { GsonBuilder().create() }
        private val gson: Gson by gsonLazy
        /**
         * The TypeToken keeps the List<String> element type that erasure would otherwise drop.
         */
        private val sensorArrayListType = object: TypeToken<List<String>>(){}.type

    }

    private class JsonSensorWindow(json: JsonObject): SensorConfig {
        override fun toJsonString(): String = super.toJsonString()

        /**
         * Because parsing is lazy, a malformed value only throws when its getter is first called,
         * not inside deserialize.
         */
        private val windowDurationLazy: Lazy<Int> = lazy { json["windowDuration"]?.asInt ?: SensorConfig.DefaultSensorConfig.getWindowDurationInSeconds() }
        private val sensorDelayLazy: Lazy<Int> = lazy { json["sensorDelay"]?.asInt ?: SensorConfig.DefaultSensorConfig.getSensorDelayInMicroSeconds() }
        private val sensorTypeListLazy: Lazy<List<SensorType>> = lazy {
            // A missing sensorTypeList makes getAsJsonArray return null and fromJson return null,
            // which selects the default; ["1","4"] maps codes 1 and 4, and a non-numeric entry
            // throws in toInt.
            gson.fromJson<List<String>>(json.getAsJsonArray("sensorTypeList"), sensorArrayListType)?.map { SensorType.fromCode(it.toInt()) }
                ?: SensorConfig.DefaultSensorConfig.getSensorTypeList()
        }

        private val percentileStillLazy: Lazy<Double> = lazy { json["percentileStill"]?.asDouble ?: SensorConfig.DefaultSensorConfig.getStillPercentile() }
        private val percentileWalkingLazy: Lazy<Double> = lazy { json["percentileWalking"]?.asDouble ?: SensorConfig.DefaultSensorConfig.getWalkingPercentile() }

        override fun getWindowDurationInSeconds(): Int = windowDurationLazy.value
        override fun getSensorDelayInMicroSeconds(): Int = sensorDelayLazy.value
        override fun getSensorTypeList(): List<SensorType> = sensorTypeListLazy.value
        override fun getStillPercentile(): Double = percentileStillLazy.value
        override fun getWalkingPercentile(): Double = percentileWalkingLazy.value
    }

    /**
     * A null element gives null, and a non-object element fails the cast.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SensorConfig? = json?.let { JsonSensorWindow(it as JsonObject) }

    override fun serialize(src: SensorConfig?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? = src?.run {
        JsonObject().apply {
            addProperty("windowDuration", getWindowDurationInSeconds())
            addProperty("sensorDelay", getSensorDelayInMicroSeconds())
            // Codes are written as strings such as "1", the form that deserialize parses back with
            // toInt.
            add("sensorTypeList", gson.toJsonTree(
                    getSensorTypeList().map { type -> type.getCode().toString() },
                    sensorArrayListType))
            addProperty("percentileStill", getStillPercentile())
            addProperty("percentileWalking", getWalkingPercentile())
        }
    }

}
