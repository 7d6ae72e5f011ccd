/*
 * Writes a signal strength as a JSON object that carries only its dbm value, and this class has no
 * matching deserializer.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellSignalStrengthSerializer : JsonSerializer<CellSignalStrength> {

    object Field {
        val DBM = "dbm"
        val ASU_LEVEL = "asuLevel"
        val LEVEL = "level"
    }

    override fun serialize(src: CellSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            // Int.MAX_VALUE marks a missing reading, so a dbm of -85 gives {"dbm":-85} while
            // Int.MAX_VALUE gives an empty object.
            if (src.dbm != Int.MAX_VALUE) {
                addProperty(Field.DBM, src.dbm)
            }
        }
    }

}
