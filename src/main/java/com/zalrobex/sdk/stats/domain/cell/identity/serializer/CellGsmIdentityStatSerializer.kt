/*
 * Converts GSM cell identity stats to and from Gson JSON objects, with Int.MAX_VALUE standing for
 * an unknown value. deserialize builds a private read-only implementation that reads every key
 * once and substitutes Int.MAX_VALUE for each missing one. serialize writes keys in tiers, so
 * whatever it omits comes back as Int.MAX_VALUE. Which tiers appear depends on the cid value and
 * on the API level of the serializing device, not on the data alone.
 */
package com.zalrobex.sdk.stats.domain.cell.identity.serializer

import android.os.Build
import com.zalrobex.sdk.stats.domain.cell.identity.CellGsmIdentityStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellGsmIdentityStatSerializer: JsonSerializer<CellGsmIdentityStat>, JsonDeserializer<CellGsmIdentityStat> {

    /**
     * Values are copied out of the JsonObject at construction, so later changes to that object do
     * not affect this instance.
     */
    private class DeserializedGsmCellIdentity(jsonObject: JsonObject): CellGsmIdentityStat {
        override val cid: Int = if(jsonObject.has(Field.CID)) jsonObject.get(Field.CID).asInt else Int.MAX_VALUE
        override val lac: Int = if(jsonObject.has(Field.LAC)) jsonObject.get(Field.LAC).asInt else Int.MAX_VALUE
        override val mcc: Int = if(jsonObject.has(Field.MCC)) jsonObject.get(Field.MCC).asInt else Int.MAX_VALUE
        override val mnc: Int = if(jsonObject.has(Field.MNC)) jsonObject.get(Field.MNC).asInt else Int.MAX_VALUE
        override val arfcn: Int = if(jsonObject.has(Field.ARFCN)) jsonObject.get(Field.ARFCN).asInt else Int.MAX_VALUE
        override val bsic: Int = if(jsonObject.has(Field.BSIC)) jsonObject.get(Field.BSIC).asInt else Int.MAX_VALUE
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellGsmIdentityStat? {
        // Throws ClassCastException when the element is not a JsonObject.
        return if (json == null) null else DeserializedGsmCellIdentity(json as JsonObject)
    }

    override fun serialize(src: CellGsmIdentityStat?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return if (src == null) null else JsonObject().apply {
            // mcc and mnc are written unconditionally, so an unknown value is emitted as the
            // number 2147483647 rather than left out.
            addProperty(Field.MCC, src.mcc)
            addProperty(Field.MNC, src.mnc)
            // When cid is Int.MAX_VALUE, lac, arfcn and bsic are also dropped, even if they hold
            // real values.
            if(src.cid < Int.MAX_VALUE) {
                addProperty(Field.CID, src.cid)
                addProperty(Field.LAC, src.lac)
                // This checks the device running the code: below API level N, arfcn and bsic are
                // left out and read back as Int.MAX_VALUE.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addProperty(Field.ARFCN, src.arfcn)
                    addProperty(Field.BSIC, src.bsic)
                }
            }
        }
    }

    private object Field {
        const val CID = "cid"
        const val LAC = "lac"
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val ARFCN = "arfcn"
        const val BSIC = "bsic"
    }

}
