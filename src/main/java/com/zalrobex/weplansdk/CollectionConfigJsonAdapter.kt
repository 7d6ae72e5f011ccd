/*
 * Converts CollectionSettings to and from a flat Gson JsonObject with the fields timeNetwork,
 * timeWifi, itemLimit and collectionLimit. serialize copies all four values at once. deserialize
 * only wraps the JsonObject in CollectionConfig, which reads each field on first access. So a
 * missing or non-numeric field raises its error when that getter is called, not during
 * deserialize.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CollectionConfigJsonAdapter : JsonSerializer<CollectionSettings>, JsonDeserializer<CollectionSettings> {

    /**
     * Keeps a reference to the source JsonObject, and each lazy property parses its field once and
     * then returns the cached value.
     */
    private class CollectionConfig(json: JsonObject) : CollectionSettings {
        private val rawTimeNetwork: Long by lazy {
            json["timeNetwork"].asLong
        }
        private val rawTimeWifi: Long by lazy {
            json["timeWifi"].asLong
        }
        private val rawItemLimit: Int by lazy {
            json["itemLimit"].asInt
        }
        private val rawCollectionLimit: Int by lazy {
            json["collectionLimit"].asInt
        }

        override fun getTimeNetwork(): Long = rawTimeNetwork
        override fun getTimeWifi(): Long = rawTimeWifi
        override fun getItemLimit(): Int = rawItemLimit
        override fun getCollectionLimit(): Int = rawCollectionLimit
    }

    override fun serialize(settings: CollectionSettings?,
                           type: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        // A null settings argument yields a null element rather than a JsonObject.
        return settings?.let {
            JsonObject().apply {
                addProperty("timeNetwork", it.timeNetwork)
                addProperty("timeWifi", it.timeWifi)
                addProperty("itemLimit", it.itemLimit)
                addProperty("collectionLimit", it.collectionLimit)
            }
        }
    }

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): CollectionSettings? {
        return json?.let {
            // The cast throws ClassCastException when the element is an array, primitive or
            // JsonNull.
            CollectionConfig(it as JsonObject)
        }
    }
}
