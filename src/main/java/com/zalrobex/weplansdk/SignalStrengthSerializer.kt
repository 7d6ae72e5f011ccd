/*
 * Writes a CellSignal as a JSON object holding only the readings that are present, with
 * Int.MAX_VALUE meaning absent. For example, a dBm of -95 and an ASU of Int.MAX_VALUE produce
 * {"dbm":-95}, and if both are absent the result is an empty object.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class SignalStrengthSerializer : JsonSerializer<CellSignal> {

    override fun serialize(src: CellSignal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jsonObj = JsonObject()

        if (src.getDbm() != Int.MAX_VALUE){
            jsonObj.addProperty(JsonKeys.getDbmKey(), src.getDbm())
        }

        if (src.getAsuLevel() != Int.MAX_VALUE){
            jsonObj.addProperty(JsonKeys.getAsuLevelKey(), src.getAsuLevel())
        }
        return jsonObj
    }

    /**
     * Key names used in the signal JSON.
     */
    object JsonKeys {
        private val dbmKey = "dbm"
        private val asuLevelKey = "asuLevel"
        val levelKey = "level"

        fun getDbmKey(): String {
            return dbmKey
        }

        fun getAsuLevelKey(): String {
            return asuLevelKey
        }
    }
}
