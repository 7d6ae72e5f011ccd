/*
 * Converts WcdmaCellIdentity to and from Gson JSON objects. Serialization always writes mcc and
 * mnc and writes the other fields only when a cell id is present. Deserialization wraps the parsed
 * object in a private read-only implementation, and any missing key becomes Int.MAX_VALUE. So an
 * identity with cid Int.MAX_VALUE serializes to just mcc and mnc, and reads back with cid, lac,
 * psc and uarfcn all Int.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import android.annotation.SuppressLint
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WcdmaCellIdentitySerializer :
    JsonDeserializer<WcdmaCellIdentity>,
    JsonSerializer<WcdmaCellIdentity> {

    @SuppressLint("NewApi")
    override fun serialize(
        src: WcdmaCellIdentity,
        typeOfSrc: Type,
        context: JsonSerializationContext,
    ): JsonElement = JsonObject().apply {
        addProperty("mcc", src.mcc)
        addProperty("mnc", src.mnc)

        // No Int can exceed Int.MAX_VALUE, so this test only skips a cid equal to Int.MAX_VALUE,
        // which is also the value deserialize gives an absent cid.
        if (src.cid < Int.MAX_VALUE) {
            addProperty("cid", src.cid)
            addProperty("lac", src.lac)
            addProperty("psc", src.psc)
            // The NewApi lint suppression on serialize covers this read, and uarfcn is left out
            // when the OS check fails.
            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                addProperty("uarfcn", src.uarfcn)
            }
        }
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext,
    ): WcdmaCellIdentity {
        // The cast throws ClassCastException when the element is not a JSON object.
        return JsonWcdmaCellIdentity(json as JsonObject)
    }

    /**
     * Each value is parsed once, at construction. The JsonObject is only a constructor parameter
     * and is not kept. A key whose value is not numeric makes asInt throw.
     */
    private class JsonWcdmaCellIdentity(
        jsonObject: JsonObject
    ) : WcdmaCellIdentity {
        override val cid: Int =
            if (jsonObject.has("cid")) jsonObject.get("cid").asInt else Int.MAX_VALUE
        override val lac: Int =
            if (jsonObject.has("lac")) jsonObject.get("lac").asInt else Int.MAX_VALUE
        override val mcc: Int =
            if (jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int =
            if (jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        override val psc: Int =
            if (jsonObject.has("psc")) jsonObject.get("psc").asInt else Int.MAX_VALUE
        override val uarfcn: Int =
            if (jsonObject.has("uarfcn")) jsonObject.get("uarfcn").asInt else Int.MAX_VALUE

        override fun getCellId(): Int {
            return cid
        }
    }
}
