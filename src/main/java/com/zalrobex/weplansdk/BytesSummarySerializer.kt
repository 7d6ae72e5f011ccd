/*
 * Converts SessionStats to and from a flat JSON object with seven short keys. Serializing writes
 * each stat under its key. Deserializing wraps the object in a private read-only SessionStats that
 * reads every key when it is built. A null input gives null in both directions.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class BytesSummarySerializer : JsonSerializerDeserializer<SessionStats>{

    override fun deserialize(
        element: JsonElement?,
        type: Type?,
        context: JsonDeserializationContext?): SessionStats? = element?.run {
        // The cast throws ClassCastException for any non-object element, including JsonNull,
        // because the safe call only skips a Kotlin null.
        JsonBytesSummary(element as JsonObject)
    }

    override fun serialize(
        src: SessionStats?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?): JsonElement? {

        return src?.run {
            val json = JsonObject()
            // These keys must match those read in JsonBytesSummary; renaming one side alone breaks
            // round-tripping.
            json.addProperty("sum", sumBytes)
            json.addProperty("avg", averageBytes)
            json.addProperty("min", minBytes)
            json.addProperty("max", maxBytes)
            json.addProperty("sdev", standardDeviationBytes)
            json.addProperty("median", medianBytes)
            json.addProperty("count", snapshotCount)
            json
        }
    }

    /**
     * Every value is read eagerly in the constructor. A missing key makes get return null, so the
     * conversion throws during deserialize rather than on a later read.
     */
    private class JsonBytesSummary(json: JsonObject): SessionStats{
        override val sumBytes: Long = json.get("sum").asLong
        override val averageBytes: Double = json.get("avg").asDouble
        override val minBytes: Long = json.get("min").asLong
        override val maxBytes: Long = json.get("max").asLong
        override val standardDeviationBytes: Double = json.get("sdev").asDouble
        override val medianBytes: Double = json.get("median").asDouble
        override val snapshotCount: Int = json.get("count").asInt
    }
}
