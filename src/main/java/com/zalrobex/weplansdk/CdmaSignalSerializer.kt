/*
 * Converts a CdmaSignal to Gson JSON and back. serialize takes the object built by
 * SignalStrengthSerializer and adds each CDMA and EVDO value that is set. deserialize does no
 * parsing up front: it wraps the JsonObject in CdmaSignalJson, whose getters read their key on
 * each call and fall back to a default when the key is absent. The keys written here and the keys
 * read back must stay identical, or values are silently lost.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * The base signal fields come from SignalStrengthSerializer, and the CDMA and EVDO fields are
 * added to that object.
 */
class CdmaSignalSerializer: JsonSerializerDeserializer<CdmaSignal> {
    /**
     * For example, cdmaDbm -90 with evdoSnr Int.MAX_VALUE gives "cdmadbm": -90 and no evdoSnr key,
     * and reading that back yields -90 and Int.MAX_VALUE.
     */
    override fun serialize(src: CdmaSignal, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        // Int.MAX_VALUE marks a value that is not available and is left out
        return (SignalStrengthSerializer().serialize(src, typeOfSrc, context) as JsonObject).apply {
            if (src.cdmaDbm != Int.MAX_VALUE) {
                // The key is spelled "cdmadbm" in lowercase, and getCdmaDbm reads that same
                // spelling.
                addProperty("cdmadbm", src.cdmaDbm)
            }
            if (src.cdmaEcio != Int.MAX_VALUE) {
                addProperty("cdmaEcio", src.cdmaEcio)
            }
            if (src.cdmaLevel != Int.MAX_VALUE) {
                addProperty("cdmaLevel", src.cdmaLevel)
            }
            if (src.evdoDbm != Int.MAX_VALUE) {
                addProperty("evdoDbm", src.evdoDbm)
            }
            if (src.evdoEcio != Int.MAX_VALUE) {
                addProperty("evdoEcio", src.evdoEcio)
            }
            if (src.evdoLevel != Int.MAX_VALUE) {
                addProperty("evdoLevel", src.evdoLevel)
            }
            if (src.evdoSnr != Int.MAX_VALUE) {
                addProperty("evdoSnr", src.evdoSnr)
            }
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): CdmaSignal {
        // A JSON value that is not an object fails here with a ClassCastException.
        return (json as JsonObject).let { CdmaSignalJson(it) }
    }

    /**
     * A non-numeric value under a key fails only when its getter is called, not during
     * deserialize.
     */
    private class CdmaSignalJson(private val jsonObject: JsonObject): CdmaSignal {
        override fun getCdmaDbm(): Int = if (jsonObject.has("cdmadbm")) jsonObject.get("cdmadbm").asInt else Int.MAX_VALUE
        override fun getCdmaEcio(): Int = if (jsonObject.has("cdmaEcio")) jsonObject.get("cdmaEcio").asInt else Int.MAX_VALUE
        override fun getCdmaLevel(): Int = if (jsonObject.has("cdmaLevel")) jsonObject.get("cdmaLevel").asInt else Int.MAX_VALUE
        override fun getEvdoDbm(): Int = if (jsonObject.has("evdoDbm")) jsonObject.get("evdoDbm").asInt else Int.MAX_VALUE
        override fun getEvdoEcio(): Int = if (jsonObject.has("evdoEcio")) jsonObject.get("evdoEcio").asInt else Int.MAX_VALUE
        override fun getEvdoLevel(): Int = if (jsonObject.has("evdoLevel")) jsonObject.get("evdoLevel").asInt else 0
        override fun getEvdoSnr(): Int = if (jsonObject.has("evdoSnr")) jsonObject.get("evdoSnr").asInt else Int.MAX_VALUE
        override fun getDbm(): Int = if (jsonObject.has(SignalStrengthSerializer.JsonKeys.getDbmKey())) jsonObject.get(SignalStrengthSerializer.JsonKeys.getDbmKey()).asInt else Int.MAX_VALUE
        /**
         * An absent ASU level reads as 99, while an absent dBm reads as Int.MAX_VALUE.
         */
        override fun getAsuLevel(): Int = if (jsonObject.has(SignalStrengthSerializer.JsonKeys.getAsuLevelKey())) jsonObject.get(SignalStrengthSerializer.JsonKeys.getAsuLevelKey()).asInt else 99
        override fun getLevel(): Int = if (jsonObject.has(SignalStrengthSerializer.JsonKeys.levelKey)) jsonObject.get(SignalStrengthSerializer.JsonKeys.levelKey).asInt else 0
        /**
         * Signal class and network type are not stored in the JSON; they are worked out from this
         * object by the CdmaSignal helpers.
         */
        override fun getSignalClass(): Class<*> = CdmaSignal.CdmaSignalKt.getSignalClass(this)
        override fun getType(): CellNetworkType = CdmaSignal.CdmaSignalKt.getNetworkType(this)
    }
}
