/*
 * Converts StorageInfo to a JSON object with three long values, total, free and available, and
 * back. Deserializing gives a read-only StorageInfo whose values are read once from the object.
 * Any missing key falls back to StorageInfo.Defaults, so {"total":100} yields a total of 100 and
 * the default free and available values.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class StorageSerializer : JsonSerializerDeserializer<StorageInfo> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): StorageInfo? {
        // The cast throws ClassCastException for a non-object element, and a null input returns
        // null.
        return json?.let { StorageJson(it as JsonObject) }
    }

    override fun serialize(src: StorageInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            JsonObject().apply {
                addProperty("total", it.getTotal())
                addProperty("free", it.getFree())
                addProperty("available", it.getAvailable())
            }
        }
    }

    private class StorageJson(json: JsonObject) : StorageInfo {

        private val total = json.get("total")?.asLong ?: StorageInfo.Defaults.getTotal()
        private val free = json.get("free")?.asLong ?: StorageInfo.Defaults.getFree()
        private val available = json.get("available")?.asLong ?: StorageInfo.Defaults.getAvailable()

        override fun getTotal(): Long = total

        override fun getFree(): Long = free

        override fun getAvailable(): Long = available
    }
}
