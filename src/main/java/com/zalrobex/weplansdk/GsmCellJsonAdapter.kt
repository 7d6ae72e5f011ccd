package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class GsmCellJsonAdapter: JsonSerializerDeserializer<GsmCell> {

    private class JsonGsmCell(json: JsonObject): GsmCell {
        /**
         * A missing "bsic" or "arfcn" key reads as Int.MAX_VALUE, and serialize writes that number
         * back out rather than omitting the field.
         */
        private val bsicValue: Int by lazy { json.get("bsic")?.asInt ?: Int.MAX_VALUE }
        private val arfcnValue: Int by lazy { json.get("arfcn")?.asInt ?: Int.MAX_VALUE }

        override fun getBsic(): Int = bsicValue
        override fun getArfcn(): Int = arfcnValue

    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): GsmCell? {
        return json?.let {
            // Null input returns null, and non-object JSON throws ClassCastException.
            return JsonGsmCell(it as JsonObject)
        }
    }

    override fun serialize(src: GsmCell?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return src?.let {
            return JsonObject().apply {
                addProperty("bsic", it.bsic)
                addProperty("arfcn", it.arfcn)
            }
        }
    }

}
