/*
 * Converts LteCell values to and from a JSON object with the fields "pci" and "earfcn". On
 * deserialization the object is wrapped rather than copied, and each field is read on first
 * access.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class LteCellJsonAdapter : JsonSerializerDeserializer<LteCell> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LteCell? {
        // Throws ClassCastException if the element is not a JSON object.
        return json?.let { JsonLteCell(it as JsonObject) }
    }

    private class JsonLteCell(json: JsonObject) : LteCell {

        override val pci: Int by lazy {
            // A missing field reads as Int.MAX_VALUE.
            json.get("pci")?.asInt ?: Int.MAX_VALUE
        }

        override val earfcn: Int by lazy {
            json.get("earfcn")?.asInt ?: Int.MAX_VALUE
        }
    }

    override fun serialize(
        src: LteCell?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        // Both fields are always written, including Int.MAX_VALUE values.
        return JsonObject().apply {
            addProperty("pci", src.pci)
            addProperty("earfcn", src.earfcn)
        }
    }
}
