/*
 * Converts CDMA signal-strength readings to and from Gson JSON objects. Serializing first lets
 * CellSignalStrengthSerializer write the shared dbm, asu and level fields. It then appends each
 * CDMA and EVDO reading that is not Int.MAX_VALUE. Deserializing wraps the object in a read-only
 * view that fills absent keys with defaults, so both directions must use the same key strings.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CdmaCellSignalStrengthSerializer: JsonDeserializer<CdmaSignalStrength>,
        JsonSerializer<CdmaSignalStrength> {

    /**
     * Reads every value once, at construction. A present key with a non-numeric value makes asInt
     * throw, while an absent key yields that field's default.
     */
    private class DeserializedCdmaSignalStrength(
            jsonObject: JsonObject
    ): CdmaSignalStrength {

        /**
         * The key is spelled "cdmadbm" in lower case both here and in serialize; changing only one
         * side would drop the value on a round trip.
         */
        override val cdmaDbm: Int =
                if (jsonObject.has("cdmadbm")) jsonObject.get("cdmadbm").asInt else Int.MAX_VALUE
        override val cdmaEcio: Int =
                if (jsonObject.has("cdmaEcio")) jsonObject.get("cdmaEcio").asInt else Int.MAX_VALUE
        override val cdmaLevel: Int =
                if (jsonObject.has("cdmaLevel")) jsonObject.get("cdmaLevel").asInt else Int.MAX_VALUE
        override val evdoDbm: Int =
                if (jsonObject.has("evdoDbm")) jsonObject.get("evdoDbm").asInt else Int.MAX_VALUE
        override val evdoEcio: Int =
                if (jsonObject.has("evdoEcio")) jsonObject.get("evdoEcio").asInt else Int.MAX_VALUE
        /**
         * Defaults to 0 rather than Int.MAX_VALUE, so a missing evdoLevel comes back as 0, and
         * serialize then writes that 0 out.
         */
        override val evdoLevel: Int =
                if (jsonObject.has("evdoLevel")) jsonObject.get("evdoLevel").asInt else 0
        override val evdoSnr: Int =
                if (jsonObject.has("evdoSnr")) jsonObject.get("evdoSnr").asInt else Int.MAX_VALUE
        override val dbm: Int =
                if (jsonObject.has(CellSignalStrengthSerializer.Field.DBM)) jsonObject.get(CellSignalStrengthSerializer.Field.DBM).asInt else Int.MAX_VALUE
        /**
         * An absent ASU level falls back to 99 and an absent level falls back to 0, unlike the
         * Int.MAX_VALUE default of the other fields.
         */
        override val asuLevel: Int =
                if (jsonObject.has(CellSignalStrengthSerializer.Field.ASU_LEVEL)) jsonObject.get(CellSignalStrengthSerializer.Field.ASU_LEVEL).asInt else 99
        override val level: Int =
                if (jsonObject.has(CellSignalStrengthSerializer.Field.LEVEL)) jsonObject.get(CellSignalStrengthSerializer.Field.LEVEL).asInt else 0

    }

    override fun serialize(src: CdmaSignalStrength, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val element = CellSignalStrengthSerializer().serialize(src, typeOfSrc, context)
        // The cast assumes the base serializer returns a JsonObject; any other element throws
        // ClassCastException.
        val obj =  element as JsonObject

        if (src.cdmaDbm != Int.MAX_VALUE) obj.addProperty("cdmadbm", src.cdmaDbm)
        if (src.cdmaEcio != Int.MAX_VALUE) obj.addProperty("cdmaEcio", src.cdmaEcio)
        if (src.cdmaLevel != Int.MAX_VALUE) obj.addProperty("cdmaLevel", src.cdmaLevel)
        if (src.evdoDbm != Int.MAX_VALUE) obj.addProperty("evdoDbm", src.evdoDbm)
        if (src.evdoEcio != Int.MAX_VALUE) obj.addProperty("evdoEcio", src.evdoEcio)
        if (src.evdoLevel != Int.MAX_VALUE) obj.addProperty("evdoLevel", src.evdoLevel)
        if (src.evdoSnr != Int.MAX_VALUE) obj.addProperty("evdoSnr", src.evdoSnr)

        return obj
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CdmaSignalStrength {
        // A non-object element fails the cast with ClassCastException; the context argument is not
        // used.
        return DeserializedCdmaSignalStrength(json as JsonObject)
    }
}
