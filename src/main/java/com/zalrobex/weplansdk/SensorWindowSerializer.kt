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
         * One Gson instance is shared by every serializer and created on first use.
         */
        private val gsonLazy: Lazy<Gson> = lazy { GsonBuilder().create() }
        private val gson: Gson by gsonLazy
        /**
         * The sensor list is stored as a JSON array of string codes, not as SensorType values.
         */
        private val sensorArrayListType = object: TypeToken<List<String>>(){}.type

    }

    /**
     * Fields are parsed lazily on first access, so a malformed value only fails when that property
     * is read, not during deserialize.
     */
    private class JsonSensorWindow(json: JsonObject): SensorConfig {
        override fun toJsonString(): String = SensorConfigJson.serialize(this)

        private val windowDurationLazy: Lazy<Int> = lazy { json["windowDuration"]?.asInt ?: DefaultSensorConfig.windowDurationInSeconds }
        private val sensorDelayLazy: Lazy<Int> = lazy { json["sensorDelay"]?.asInt ?: DefaultSensorConfig.sensorDelayInMicroSeconds }
        private val sensorTypeListLazy: Lazy<List<SensorType>> = lazy {
            // Each stored code is turned back into a type with SensorType.fromCode, the reverse of
            // the code written in serialize.
            gson.fromJson<List<String>>(json.getAsJsonArray("sensorTypeList"), sensorArrayListType).map { SensorType.fromCode(it) }
        }

        private val percentileStillLazy: Lazy<Double> = lazy { json["percentileStill"]?.asDouble ?: DefaultSensorConfig.stillPercentile }
        private val percentileWalkingLazy: Lazy<Double> = lazy { json["percentileWalking"]?.asDouble ?: DefaultSensorConfig.walkingPercentile }

        override val windowDurationInSeconds: Int by windowDurationLazy
        override val sensorDelayInMicroSeconds: Int by sensorDelayLazy
        override val sensorTypeList: List<SensorType> by sensorTypeListLazy
        override val stillPercentile: Double by percentileStillLazy
        override val walkingPercentile: Double by percentileWalkingLazy
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SensorConfig? = json?.let { JsonSensorWindow(it as JsonObject) }

    override fun serialize(src: SensorConfig?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? = src?.run {
        JsonObject().apply {
            addProperty("windowDuration", windowDurationInSeconds)
            addProperty("sensorDelay", sensorDelayInMicroSeconds)
            // Types are written as their codes so the list can be read back at the sensorTypeList
            // parsing above.
            add("sensorTypeList", gson.toJsonTree(
                    sensorTypeList.map { type -> type.code },
                    sensorArrayListType))
            addProperty("percentileStill", stillPercentile)
            addProperty("percentileWalking", walkingPercentile)
        }
    }

}
