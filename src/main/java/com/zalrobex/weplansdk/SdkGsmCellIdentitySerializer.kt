package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SdkGsmCellIdentitySerializer : JsonSerializerDeserializer<SdkGsmCellIdentity> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): SdkGsmCellIdentity {
        // Throws ClassCastException when the element is not a JSON object.
        return JsonCellIdentity(json as JsonObject)
    }

    @SuppressLint("NewApi")
    override fun serialize(src: SdkGsmCellIdentity, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val jo = JsonObject()

        with(jo) {

            addProperty("mcc", src.mcc)
            addProperty("mnc", src.mnc)
            // Int.MAX_VALUE marks an unknown cell, and then cid, lac, arfcn and bsic are all left
            // out.
            if (src.cid < Int.MAX_VALUE) {
                addProperty("cid", src.cid)
                addProperty("lac", src.lac)
                // arfcn and bsic are written only when AndroidVersion.i() holds.
                if (AndroidVersion.i()) {
                    addProperty("arfcn", src.arfcn)
                    addProperty("bsic", src.bsic)
                }
            }

            // Operator names are written only when non-null, so missing keys read back as null.
            src.alphaShort?.apply {
                addProperty("operatorNameShort", this)
            }

            src.alphaLong?.apply {
                addProperty("operatorNameLong", this)
            }
        }

        return jo
    }

    private class JsonCellIdentity(jsonObject: JsonObject) : SdkGsmCellIdentity {

        /**
         * A missing key becomes Int.MAX_VALUE, the same marker serialize uses. For example,
         * {"mcc":214,"mnc":7} reads back with cid, lac, arfcn and bsic all Int.MAX_VALUE.
         */
        override val cid: Int = if (jsonObject.has("cid")) jsonObject.get("cid").asInt else Int.MAX_VALUE
        override val lac: Int = if (jsonObject.has("lac")) jsonObject.get("lac").asInt else Int.MAX_VALUE
        override val mcc: Int = if (jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int = if (jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        override val arfcn: Int = if (jsonObject.has("arfcn")) jsonObject.get("arfcn").asInt else Int.MAX_VALUE
        override val bsic: Int = if (jsonObject.has("bsic")) jsonObject.get("bsic").asInt else Int.MAX_VALUE
        private val operatorNameShort: String? = if (jsonObject.has("operatorNameShort")) jsonObject.get("operatorNameShort").asString else null
        private val operatorNameLong: String? = if (jsonObject.has("operatorNameLong")) jsonObject.get("operatorNameLong").asString else null

        override val alphaLong: String? get() = operatorNameLong

        override val alphaShort: String? get() = operatorNameShort

        override val cellId: Long get() = cid.toLong()
    }
}
