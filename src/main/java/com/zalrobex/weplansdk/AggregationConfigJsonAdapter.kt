/*
 * Converts AggregationGranularity values to and from Gson JSON objects holding an "enabled" flag
 * and an integer "granularity". Deserialization does not copy the values out: it wraps the
 * JsonObject in a view that reads each key only when its getter is first called. Serialization
 * calls both getters and writes the results into a new object.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AggregationConfigJsonAdapter: JsonSerializer<AggregationGranularity>, JsonDeserializer<AggregationGranularity> {

    private class JsonAggregationConfig(json: JsonObject): AggregationGranularity {
        /**
         * Each key is parsed once, on the first getter call, and then cached; the view keeps the
         * JsonObject for its whole lifetime.
         */
        private val enabled: Boolean by lazy { json.get("enabled").asBoolean }
        private val granularity: Int by lazy { json.get("granularity").asInt }

        override fun isEnabled(): Boolean = enabled

        override fun getGranularityInMinutes(): Int = granularity
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AggregationGranularity? {
        return json?.let {
            // The input must be a JSON object, because the cast throws for arrays or primitives.
            return JsonAggregationConfig(it as JsonObject)
        }
    }

    override fun serialize(src: AggregationGranularity?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            return JsonObject().apply {
                addProperty("enabled", it.isEnabled())
                addProperty("granularity", it.getGranularityInMinutes())
            }
        }
    }
}
