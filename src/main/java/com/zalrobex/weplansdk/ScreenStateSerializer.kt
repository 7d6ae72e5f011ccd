/*
 * A Gson adapter that converts ThresholdSettings to and from a JSON object. The object holds a
 * screenState code and two elapsed times: the upper limit is stored as screenOnElapsedTime and the
 * lower limit as screenOffElapsedTime. A null input gives a null output in both directions.
 * Deserialized data becomes a read-only JsonScreenState that reads every field once, at
 * construction.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class ScreenStateSerializer : JsonSerializerDeserializer<ThresholdSettings> {

    override fun serialize(
        src: ThresholdSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val jo = src?.let {
            JsonObject().apply {
                // The status is written as its value and read back with
                // NetworkStatus.fromValue(asInt), so the two sides must agree on the code.
                addProperty("screenState", it.getDataSource().value)
                addProperty("screenOnElapsedTime", it.getUpperLimit())
                addProperty("screenOffElapsedTime", it.getLowerLimit())
            }
        }
        return jo
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ThresholdSettings? {
        val screenState = json?.let {
            // The element must be a JSON object; an array or primitive makes this cast throw.
            JsonScreenState(it as JsonObject)
        }
        return screenState
    }

    private class JsonScreenState(jsonObject: JsonObject) : ThresholdSettings {

        /**
         * screenState is required: if the key is missing, get returns null and reading asInt
         * fails.
         */
        private val screenState: NetworkStatus = NetworkStatus.fromValue(
            jsonObject.get("screenState").asInt
        )
        /**
         * A missing key gives a null limit instead of a default number.
         */
        private val screenOnElapsedTime: Long? = if (jsonObject.has("screenOnElapsedTime")) jsonObject.get("screenOnElapsedTime").asLong else null
        private val screenOffElapsedTime: Long? = if (jsonObject.has("screenOffElapsedTime")) jsonObject.get("screenOffElapsedTime").asLong else null


        override fun getUpperLimit(): Long? = screenOnElapsedTime

        override fun getLowerLimit(): Long? = screenOffElapsedTime

        override fun getDataSource(): NetworkStatus = screenState
    }

}
