/*
 * Converts a SensorSample to and from a JSON object with accuracy, timestamp and values keys for
 * Gson. The float array goes through one shared, lazily built Gson set to honor only @Expose
 * fields, with a FloatArray TypeToken so it is written as a plain number array. Deserialized
 * samples are private immutable objects whose values are all read in the constructor.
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

class FloatArraySampleSerializer : JsonSerializerDeserializer<SensorSample> {

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        }

        private val floatArrayType: Type = object : TypeToken<FloatArray>() {}.type

    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SensorSample? {
        return json?.let {
            // A null element gives null; an element that is not a JSON object fails the cast with
            // ClassCastException.
            JsonFloatArraySample(json as JsonObject)
        }
    }

    override fun serialize(src: SensorSample?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {

        if (src == null) return null

        val json = JsonObject()
        json.addProperty("accuracy", src.accuracy)
        json.addProperty("timestamp", src.timestamp)

        // If values cannot be converted, an empty array is written so the object still carries all
        // three keys.
        try {
            json.add("values", gson.toJsonTree(src.values, floatArrayType))
        } catch (e: Exception) {
            json.add("values", gson.toJsonTree(floatArrayOf(), floatArrayType))
        }

        return json
    }

    private class JsonFloatArraySample(json: JsonObject): SensorSample {

        /**
         * Missing accuracy or timestamp fall back to 0.
         */
        override val accuracy: Int = json["accuracy"]?.asInt ?: 0
        override val timestamp: Long = json["timestamp"]?.asLong ?: 0L
        override val values: FloatArray = gson.fromJson(json.getAsJsonArray("values"), floatArrayType)
    }

}
