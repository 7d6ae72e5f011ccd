/*
 * Converts a GSM signal stat to and from a flat Gson JsonObject, so one class can be registered
 * with Gson for both directions. serialize writes one numeric property per field and drops any
 * field equal to Int.MAX_VALUE. deserialize wraps the object in a private read-only implementation
 * that fills each absent key with a fixed default. Both directions use the key names in Field, so
 * renaming one changes the written format and stops older JSON from being read back.
 */
package com.zalrobex.sdk.stats.domain.cell.signal.serializer

import com.zalrobex.sdk.stats.domain.cell.signal.CellGsmSignalStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellGsmSignalStatSerializer : JsonSerializer<CellGsmSignalStat>,
    JsonDeserializer<CellGsmSignalStat> {


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellGsmSignalStat? {
        return json?.let {
            // A null element gives null, but any element that is not a JSON object makes this cast
            // throw ClassCastException.
            DeserializedGsmSignalStrength(it as JsonObject)
        }
    }

    override fun serialize(
        src: CellGsmSignalStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Int.MAX_VALUE marks an unavailable value, which is left out
        return src?.let {
            // Example: dbm -85, asuLevel 14 and every other field Int.MAX_VALUE give
            // {"dbm":-85,"asuLevel":14}. Reading that back yields level 0, and bitErrorRate and
            // signalStrength 99, not Int.MAX_VALUE.
            JsonObject().apply {
                if (it.dbm != Int.MAX_VALUE) {
                    addProperty(Field.DBM, it.dbm)
                }

                if (it.asuLevel != Int.MAX_VALUE) {
                    addProperty(Field.ASU_LEVEL, it.asuLevel)
                }

                if (it.level != Int.MAX_VALUE) {
                    addProperty(Field.LEVEL, it.level)
                }

                if (it.signalStrength != Int.MAX_VALUE) {
                    addProperty(Field.SIGNAL_STRENGTH, it.signalStrength)
                }

                if (it.bitErrorRate != Int.MAX_VALUE) {
                    addProperty(Field.BIT_ERROR_RATE, it.bitErrorRate)
                }

                if (it.timingAdvance != Int.MAX_VALUE) {
                    addProperty(Field.TIMING_ADVANCE, it.timingAdvance)
                }
            }
        }
    }

    /**
     * Each value is read once at construction, so the JsonObject is not kept. A key that is
     * present but cannot be read as an Int makes asInt throw.
     */
    private class DeserializedGsmSignalStrength(jsonObject: JsonObject): CellGsmSignalStat {
        /**
         * Missing keys get different defaults: 0 for level; 99 for asuLevel, bitErrorRate and
         * signalStrength; Int.MAX_VALUE for dbm and timingAdvance.
         */
        override val level: Int = when {
            jsonObject.has(Field.LEVEL) -> jsonObject[Field.LEVEL].asInt
            else -> 0
        }
        override val asuLevel: Int = when {
            jsonObject.has(Field.ASU_LEVEL) -> jsonObject[Field.ASU_LEVEL].asInt
            else -> 99
        }
        override val dbm: Int =  when {
            jsonObject.has(Field.DBM) -> jsonObject[Field.DBM].asInt
            else -> Int.MAX_VALUE
        }
        override val bitErrorRate: Int = when {
            jsonObject.has(Field.BIT_ERROR_RATE) -> jsonObject[Field.BIT_ERROR_RATE].asInt
            else -> 99
        }
        override val timingAdvance: Int = when {
            jsonObject.has(Field.TIMING_ADVANCE) -> jsonObject[Field.TIMING_ADVANCE].asInt
            else -> Int.MAX_VALUE
        }
        override val signalStrength: Int = when {
            jsonObject.has(Field.SIGNAL_STRENGTH) -> jsonObject[Field.SIGNAL_STRENGTH].asInt
            else -> 99
        }
    }

    private object Field {
        const val DBM = "dbm"
        const val ASU_LEVEL = "asuLevel"
        const val LEVEL = "level"
        const val SIGNAL_STRENGTH = "signalStrength"
        const val BIT_ERROR_RATE = "bitErrorRate"
        const val TIMING_ADVANCE = "timingAdvance"
    }
}
