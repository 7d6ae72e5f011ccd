/*
 * Converts WcdmaSignalStrength to and from JSON. Writing is handed to
 * CellSignalStrengthSerializer. Reading builds a private read-only implementation from the keys
 * named by that serializer's Field constants, so both directions take their key names from one
 * place. Any key absent from the object reads back as Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WcdmaCellSignalStrengthSerializer : JsonDeserializer<WcdmaSignalStrength>,
    JsonSerializer<WcdmaSignalStrength> {
    override fun serialize(
        src: WcdmaSignalStrength,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        // A new CellSignalStrengthSerializer is made on every call, and the upcast passes the
        // value as the CellSignalStrength type that serializer handles.
        return CellSignalStrengthSerializer().serialize(src as CellSignalStrength, typeOfSrc, context)
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): WcdmaSignalStrength {
        // The cast throws ClassCastException when the element is not a JSON object.
        return JsonWcdmaSignalStrength(json as JsonObject)
    }

    /**
     * Values are read once, when the object is built, and the JsonObject is not stored. For
     * example, an object holding only the DBM key gives a real dbm, while asuLevel and level are
     * both Int.MAX_VALUE.
     */
    private class JsonWcdmaSignalStrength(
        jsonObject: JsonObject
    ) : WcdmaSignalStrength {

        override val dbm: Int =
            if (jsonObject.has(CellSignalStrengthSerializer.Field.DBM)) {
                jsonObject.get(CellSignalStrengthSerializer.Field.DBM).asInt
            } else {
                Int.MAX_VALUE
            }

        override val asuLevel: Int =
            if (jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL)) {
                jsonObject.get(CellSignalStrengthSerializer.Field.ASU_LEVEL).asInt
            } else {
                Int.MAX_VALUE
            }

        override val level: Int =
            if (jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL)) {
                jsonObject.get(CellSignalStrengthSerializer.Field.LEVEL).asInt
            } else {
                Int.MAX_VALUE
            }

    }
}
