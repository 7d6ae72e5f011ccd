/*
 * Converts a WCDMA signal stat to and from a flat Gson JsonObject. serialize writes dbm, asuLevel,
 * level, bitErrorRate, rssi, rscp and ecNo, leaving out any that equal Int.MAX_VALUE. deserialize
 * wraps the object in a private read-only implementation. Every absent key reads back as
 * Int.MAX_VALUE, so omitted fields return to the same marker after a round trip.
 */
package com.zalrobex.sdk.stats.domain.cell.signal.serializer

import com.zalrobex.sdk.stats.domain.cell.signal.CellWcdmaSignalStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellWcdmaSignalStatSerializer : JsonSerializer<CellWcdmaSignalStat>,
    JsonDeserializer<CellWcdmaSignalStat> {


    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellWcdmaSignalStat? {
        return json?.let {
            // A null element yields null, and an element that is not a JSON object makes the cast
            // throw ClassCastException.
            DeserializedWcdmaCellSignalStrength(it as JsonObject)
        }
    }

    override fun serialize(
        src: CellWcdmaSignalStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // Int.MAX_VALUE marks an unavailable value, which is left out
        return src?.let {
            // Example: rscp -95, ecNo -8 and all others Int.MAX_VALUE give {"rscp":-95,"ecno":-8}.
            // The key is written as ecno, in lower case, not as the property name.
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

                if (it.bitErrorRate != Int.MAX_VALUE) {
                    addProperty(Field.BIT_ERROR_RATE, it.bitErrorRate)
                }

                if (it.rssi != Int.MAX_VALUE) {
                    addProperty(Field.RSSI, it.rssi)
                }

                if (it.rscp != Int.MAX_VALUE) {
                    addProperty(Field.RSCP, it.rscp)
                }

                if (it.ecNo != Int.MAX_VALUE) {
                    addProperty(Field.ECNO, it.ecNo)
                }
            }
        }
    }

    /**
     * Each value is read once at construction, so the JsonObject is not retained. A key that is
     * present but cannot be read as an Int makes asInt throw.
     */
    private class DeserializedWcdmaCellSignalStrength(jsonObject: JsonObject): CellWcdmaSignalStat {
        override val dbm: Int =  when {
            jsonObject.has(Field.DBM) -> jsonObject[Field.DBM].asInt
            else -> Int.MAX_VALUE
        }
        override val asuLevel: Int =  when {
            jsonObject.has(Field.ASU_LEVEL) -> jsonObject[Field.ASU_LEVEL].asInt
            else -> Int.MAX_VALUE
        }
        override val level: Int =  when {
            jsonObject.has(Field.LEVEL) -> jsonObject[Field.LEVEL].asInt
            else -> Int.MAX_VALUE
        }
        override val bitErrorRate: Int = when {
            jsonObject.has(Field.BIT_ERROR_RATE) -> jsonObject[Field.BIT_ERROR_RATE].asInt
            else -> Int.MAX_VALUE
        }
        override val rssi: Int = when {
            jsonObject.has(Field.RSSI) -> jsonObject[Field.RSSI].asInt
            else -> Int.MAX_VALUE
        }
        override val rscp: Int = when {
            jsonObject.has(Field.RSCP) -> jsonObject[Field.RSCP].asInt
            else -> Int.MAX_VALUE
        }
        override val ecNo: Int = when {
            jsonObject.has(Field.ECNO) -> jsonObject[Field.ECNO].asInt
            else -> Int.MAX_VALUE
        }
    }

    private object Field {
        const val DBM = "dbm"
        const val ASU_LEVEL = "asuLevel"
        const val LEVEL = "level"
        const val BIT_ERROR_RATE = "bitErrorRate"
        const val RSSI = "rssi"
        const val RSCP = "rscp"
        /**
         * The deserializer reads this same key, so this lower-case spelling must stay as it is for
         * stored JSON to be read back.
         */
        const val ECNO = "ecno"
    }
}
