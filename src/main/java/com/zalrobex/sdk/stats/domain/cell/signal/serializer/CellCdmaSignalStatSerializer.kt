/*
 * Converts CellCdmaSignalStat to and from a flat Gson JsonObject. serialize writes each property
 * under its Field key but drops any value equal to Int.MAX_VALUE. deserialize wraps the object in
 * DeserializedCdmaSignalStrength, which fills absent keys with defaults. Both sides share the
 * Field key names, so renaming one changes the JSON format and stops older JSON from being read
 * back.
 */
package com.zalrobex.sdk.stats.domain.cell.signal.serializer

import com.zalrobex.sdk.stats.domain.cell.signal.CellCdmaSignalStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellCdmaSignalStatSerializer :   JsonSerializer<CellCdmaSignalStat>,
                                                    JsonDeserializer<CellCdmaSignalStat> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellCdmaSignalStat? {
        // A non-null element that isn't a JSON object makes the cast throw ClassCastException.
        return if (json != null) {
            DeserializedCdmaSignalStrength(
                json as JsonObject
            )
        } else null
    }

    override fun serialize(
        src: CellCdmaSignalStat?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        return if(src != null) {
            JsonObject().apply {
                // Int.MAX_VALUE marks an unavailable reading, so it becomes an absent key rather
                // than a stored number. Every property below follows the same rule.
                if(src.dbm != Int.MAX_VALUE)
                    addProperty(Field.DBM, src.dbm)

                if(src.asuLevel != Int.MAX_VALUE)
                    addProperty(Field.ASU_LEVEL, src.asuLevel)

                if(src.level != Int.MAX_VALUE)
                    addProperty(Field.LEVEL, src.level)

                if(src.cdmaDbm != Int.MAX_VALUE)
                    addProperty(Field.CDMA_DBM, src.cdmaDbm)

                if(src.cdmaEcio != Int.MAX_VALUE)
                    addProperty(Field.CDMA_ECIO, src.cdmaEcio)

                if(src.cdmaLevel != Int.MAX_VALUE)
                    addProperty(Field.CDMA_LEVEL, src.cdmaLevel)

                if(src.evdoDbm != Int.MAX_VALUE)
                    addProperty(Field.EVDO_DBM, src.evdoDbm)

                if(src.evdoEcio != Int.MAX_VALUE)
                    addProperty(Field.EVDO_ECIO, src.evdoEcio)

                if(src.evdoLevel != Int.MAX_VALUE)
                    addProperty(Field.EVDO_LEVEL, src.evdoLevel)

                if(src.evdoSnr != Int.MAX_VALUE)
                    addProperty(Field.EVDO_SNR, src.evdoSnr)

            }
        }
        else null
    }

    /**
     * Reads every value once at construction, so the JsonObject is not kept. A present key holding
     * a non-numeric value makes asInt throw. Its type resolves to CDMA through CellSignalStat.
     */
    private class DeserializedCdmaSignalStrength(jsonObject: JsonObject): CellCdmaSignalStat {
        override val dbm: Int = if(jsonObject.has(Field.DBM)) {
            jsonObject.get(Field.DBM).asInt
        } else Int.MAX_VALUE

        /**
         * An absent asuLevel defaults to 99, not Int.MAX_VALUE.
         */
        override val asuLevel: Int = if(jsonObject.has(Field.ASU_LEVEL)) {
            jsonObject.get(Field.ASU_LEVEL).asInt
        } else 99

        /**
         * Absent level and evdoLevel default to 0, so a level written out as a missing key reads
         * back as 0. For example, level = Int.MAX_VALUE serializes with no level key and
         * deserializes to 0.
         */
        override val level: Int = if(jsonObject.has(Field.LEVEL)) {
            jsonObject.get(Field.LEVEL).asInt
        } else 0

        override val cdmaDbm: Int = if(jsonObject.has(Field.CDMA_DBM)) {
            jsonObject.get(Field.CDMA_DBM).asInt
        } else Int.MAX_VALUE

        override val cdmaEcio: Int = if(jsonObject.has(Field.CDMA_ECIO)) {
            jsonObject.get(Field.CDMA_ECIO).asInt
        } else Int.MAX_VALUE

        override val cdmaLevel: Int = if(jsonObject.has(Field.CDMA_LEVEL)) {
            jsonObject.get(Field.CDMA_LEVEL).asInt
        } else Int.MAX_VALUE

        override val evdoDbm: Int = if(jsonObject.has(Field.EVDO_DBM)) {
            jsonObject.get(Field.EVDO_DBM).asInt
        } else Int.MAX_VALUE

        override val evdoEcio: Int = if(jsonObject.has(Field.EVDO_ECIO)) {
            jsonObject.get(Field.EVDO_ECIO).asInt
        } else Int.MAX_VALUE

        override val evdoLevel: Int = if(jsonObject.has(Field.EVDO_LEVEL)) {
            jsonObject.get(Field.EVDO_LEVEL).asInt
        } else 0

        override val evdoSnr: Int = if(jsonObject.has(Field.EVDO_SNR)) {
            jsonObject.get(Field.EVDO_SNR).asInt
        } else Int.MAX_VALUE
    }

    /**
     * JSON keys used both by serialize and by the deserialized class; these values are the wire
     * format.
     */
    private object Field {
        const val DBM = "dbm"
        const val ASU_LEVEL = "asuLevel"
        const val LEVEL = "level"
        const val CDMA_DBM = "cdmadbm"
        const val CDMA_ECIO = "cdmaEcio"
        const val CDMA_LEVEL = "cdmaLevel"
        const val EVDO_DBM = "evdoDbm"
        const val EVDO_ECIO = "evdoEcio"
        const val EVDO_LEVEL = "evdoLevel"
        const val EVDO_SNR = "evdoSnr"
    }

}
