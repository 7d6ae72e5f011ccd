/*
 * Converts an LTE signal stat to and from a flat Gson JsonObject, covering the shared level fields
 * plus rsrp, rsrq, rssnr, cqi and timingAdvance. serialize skips every field equal to
 * Int.MAX_VALUE. deserialize builds a private read-only implementation whose fields are taken from
 * the object once, at construction. A missing key reads back as Int.MAX_VALUE, except asuLevel,
 * which becomes 99, and level, which becomes 0. Both directions use the keys in Field, so the
 * written format and the readable format change together.
 */
package com.zalrobex.sdk.stats.domain.cell.signal.serializer

import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellLteSignalStatSerializer : JsonSerializer<CellLteSignalStat>,
    JsonDeserializer<CellLteSignalStat> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellLteSignalStat? {
        return json?.let {
            // A null element gives null, and any element that is not a JSON object makes the cast
            // throw ClassCastException.
            DeserializedLteSignalStrength(it as JsonObject)
        }
    }

    override fun serialize(
        src: CellLteSignalStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Int.MAX_VALUE marks an unavailable value, which is left out
        return src?.let {
            // Example: rsrp -100, rsrq -10 and everything else Int.MAX_VALUE give
            // {"rsrp":-100,"rsrq":-10}, so absent fields cost nothing in the output.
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

                if (it.rsrp != Int.MAX_VALUE) {
                    addProperty(Field.RSRP, it.rsrp)
                }

                if (it.rsrq != Int.MAX_VALUE) {
                    addProperty(Field.RSRQ, it.rsrq)
                }

                if (it.rssnr != Int.MAX_VALUE) {
                    addProperty(Field.RSSNR, it.rssnr)
                }

                if (it.cqi != Int.MAX_VALUE) {
                    addProperty(Field.CQI, it.cqi)
                }

                if (it.timingAdvance != Int.MAX_VALUE) {
                    addProperty(Field.TIMING_ADVANCE, it.timingAdvance)
                }
            }
        }
    }

    /**
     * A key that is present but cannot be read as an Int makes asInt throw, so one bad field fails
     * the whole read.
     */
    private class DeserializedLteSignalStrength(jsonObject: JsonObject): CellLteSignalStat {
        override val timingAdvance: Int = when {
            jsonObject.has(Field.TIMING_ADVANCE) -> jsonObject[Field.TIMING_ADVANCE].asInt
            else -> Int.MAX_VALUE
        }

        override val signalStrength: Int = when {
            jsonObject.has(Field.SIGNAL_STRENGTH) -> jsonObject[Field.SIGNAL_STRENGTH].asInt
            else -> Int.MAX_VALUE
        }
        override val rsrp: Int =  when {
            jsonObject.has(Field.RSRP) -> jsonObject[Field.RSRP].asInt
            else -> Int.MAX_VALUE
        }
        override val rsrq: Int = when {
            jsonObject.has(Field.RSRQ) -> jsonObject[Field.RSRQ].asInt
            else -> Int.MAX_VALUE
        }
        override val rssnr: Int = when {
            jsonObject.has(Field.RSSNR) -> jsonObject[Field.RSSNR].asInt
            else -> Int.MAX_VALUE
        }
        override val cqi: Int = when {
            jsonObject.has(Field.CQI) -> jsonObject[Field.CQI].asInt
            else -> Int.MAX_VALUE
        }
        override val dbm: Int =  when {
            jsonObject.has(Field.DBM) -> jsonObject[Field.DBM].asInt
            else -> Int.MAX_VALUE
        }
        /**
         * Unlike the fields above, a missing asuLevel becomes 99 and a missing level becomes 0. A
         * stat serialized with these set to Int.MAX_VALUE therefore comes back holding 99 and 0.
         */
        override val asuLevel: Int =  when {
            jsonObject.has(Field.ASU_LEVEL) -> jsonObject[Field.ASU_LEVEL].asInt
            else -> 99

        }
        override val level: Int =  when {
            jsonObject.has(Field.LEVEL) -> jsonObject[Field.LEVEL].asInt
            else -> 0
        }
    }

    private object Field {
        const val DBM = "dbm"
        const val ASU_LEVEL = "asuLevel"
        const val LEVEL = "level"
        const val SIGNAL_STRENGTH = "signalStrength"
        const val RSRP = "rsrp"
        const val RSRQ = "rsrq"
        const val RSSNR = "rssnr"
        const val CQI = "cqi"
        const val TIMING_ADVANCE = "timingAdvance"
    }
}
