/*
 * Converts ThroughputStats to and from Gson JSON under storage-status keys. serialize returns null
 * for a null source, and otherwise an object with four properties. deserialize wraps the object in
 * StorageStatusJson, which reads all four values once when it is built.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class StorageStatusAdapter : JsonSerializerDeserializer<ThroughputStats> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ThroughputStats? {
        // Null stays null; any element that is not a JSON object makes the cast throw.
        return json?.let { StorageStatusJson(it as JsonObject)}
    }

    override fun serialize(
        src: ThroughputStats?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return src?.let {
            JsonObject().apply {
                // Keys differ from property names: totalBytes goes under available, totalCount
                // under total, totalDuration under threshold, and isAvailable under low.
                // StorageStatusJson relies on this same pairing.
                addProperty("available", it.totalBytes)
                addProperty("total", it.totalCount)
                addProperty("threshold", it.totalDuration)
                addProperty("low", it.isAvailable)
            }
        }
    }

    /**
     * Each field falls back to the matching value of EmptyThroughputStats.INSTANCE when its key is
     * absent, so an empty object yields the empty instance's numbers. Only a missing key uses the
     * fallback; an explicit JSON null is a JsonNull element, not a Kotlin null, so reading it
     * still throws.
     */
    private class StorageStatusJson(json: JsonObject) : ThroughputStats {

        private val available: Long = json["available"]?.asLong ?: ThroughputStats.EmptyThroughputStats.INSTANCE.totalBytes
        private val total: Long = json["total"]?.asLong ?: ThroughputStats.EmptyThroughputStats.INSTANCE.totalCount
        private val threshold: Long = json["threshold"]?.asLong ?: ThroughputStats.EmptyThroughputStats.INSTANCE.totalDuration
        private val low: Boolean = json["low"]?.asBoolean ?: ThroughputStats.EmptyThroughputStats.INSTANCE.isAvailable

        override fun getTotalCount(): Long = total

        override fun getTotalBytes(): Long = available

        override fun getTotalDuration(): Long = threshold

        override fun isAvailable(): Boolean = low
    }
}
