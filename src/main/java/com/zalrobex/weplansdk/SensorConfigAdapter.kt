/*
 * Converts IndoorSensorConfig to and from a JSON object with the keys waitTime, lockTime and
 * sensorTypeList. A null input gives a null result in both directions. Deserializing reads every
 * field at construction, unlike the lazy views elsewhere. The sensor type list is written with a
 * single Gson instance that is shared across the class and built lazily.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SensorConfigAdapter : JsonSerializerDeserializer<IndoorSensorConfig> {
    /**
     * The subclass keeps List<String> as the full generic type at runtime, so Gson knows the
     * element type.
     */
    private class SensorTypeListToken : TypeToken<List<String>>()

    override fun serialize(src: IndoorSensorConfig?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("waitTime", it.waitTimeInMillis)
                addProperty("lockTime", it.lockTimeInMillis)
                add("sensorTypeList", gsonInstance.toJsonTree(it.sensorTypeList, SensorTypeListToken().type))
            }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): IndoorSensorConfig? {
        // A non-object element fails here with ClassCastException.
        return json?.let { JsonSensorConfig(it as JsonObject) }
    }

    private class JsonSensorConfig(json: JsonObject) : IndoorSensorConfig {
        /**
         * If any of the three keys is absent, get returns null and construction throws
         * NullPointerException.
         */
        private val sensorTypeListJson: JsonArray = json.get("sensorTypeList").asJsonArray
        override val sensorTypeList: List<String> = sensorTypeListJson.map { it.asString }
        override val waitTimeInMillis: Long = json.get("waitTime").asLong
        override val lockTimeInMillis: Long = json.get("lockTime").asLong
    }

    companion object {
        /**
         * The Gson instance is built on the first serialize call and shared by all adapter
         * instances.
         */
        private val gsonLazy = lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        }

        private val gsonInstance: Gson by gsonLazy
    }
}
