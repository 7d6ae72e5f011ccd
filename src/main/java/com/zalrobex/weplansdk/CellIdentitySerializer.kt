/*
 * Converts WCDMA cell identities to and from Gson JSON objects. serialize always writes mcc and
 * mnc, adds cid, lac, psc and uarfcn only for a cid below Int.MAX_VALUE, and adds operator names
 * when non-null. deserialize wraps the object in JsonCellIdentity, which returns Int.MAX_VALUE for
 * each missing numeric key and null for missing names.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class CellIdentitySerializer: JsonSerializerDeserializer<SdkWcdmaCellIdentity> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SdkWcdmaCellIdentity {
        // JSON that is not an object, such as an array or primitive, fails this cast with
        // ClassCastException.
        return JsonCellIdentity(json as JsonObject)
    }

    @SuppressLint("NewApi")
    override fun serialize(src: SdkWcdmaCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val cellObj = JsonObject()

        //Check cellIdentity is valid or not
        with(cellObj) {
            addProperty("mcc", src.mcc)
            addProperty("mnc", src.mnc)
            // Int.MAX_VALUE marks an unknown cid: for cid 2147483647 only mcc, mnc and names are
            // written, and reading back yields Int.MAX_VALUE for cid, lac, psc and uarfcn.
            if(src.cid < Int.MAX_VALUE) {
                addProperty("cid", src.cid)
                addProperty("lac", src.lac)
                addProperty("psc", src.psc)
                // When unsupported the key is omitted, so the deserialized uarfcn becomes
                // Int.MAX_VALUE.
                if (AndroidVersion.isUarfcnSupported()){
                    addProperty("uarfcn", src.uarfcn)
                }
            }

            src.alphaShort?.let {
                addProperty("operatorNameShort", it)
            }

            src.alphaLong?.let {
                addProperty("operatorNameLong", it)
            }
        }

        return cellObj
    }

    private class JsonCellIdentity(jsonObject: JsonObject): SdkWcdmaCellIdentity {

        /**
         * Every field is read eagerly when the object is built, so a present key with a
         * non-numeric value fails during deserialize.
         */
        override val cid: Int = if(jsonObject.has("cid")) jsonObject.get("cid").asInt else Int.MAX_VALUE
        override val lac: Int = if(jsonObject.has("lac")) jsonObject.get("lac").asInt else Int.MAX_VALUE
        override val mcc: Int = if(jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int = if(jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        override val psc: Int = if(jsonObject.has("psc")) jsonObject.get("psc").asInt else Int.MAX_VALUE
        override val uarfcn: Int =
            if(jsonObject.has("uarfcn")) jsonObject.get("uarfcn").asInt else Int.MAX_VALUE

        private val operatorNameShort: String? =
            if (jsonObject.has("operatorNameShort")) jsonObject.get("operatorNameShort").asString else null
        private val operatorNameLong: String? =
            if (jsonObject.has("operatorNameLong")) jsonObject.get("operatorNameLong").asString else null

        /**
         * cid widened to Long, so a missing cid gives 2147483647L.
         */
        override val cellId: Long get() = cid.toLong()
        override val alphaShort: String? get() = operatorNameShort
        override val alphaLong: String? get() = operatorNameLong

    }
}
