/*
 * Converts WCDMA cell identity stats to and from Gson JSON objects, treating Int.MAX_VALUE as an
 * unknown value. deserialize wraps the object in a private read-only implementation where each
 * missing key becomes Int.MAX_VALUE. serialize always emits mcc and mnc. It adds cid, lac and psc
 * only for a known cid, and uarfcn only on API level N or later. Omitted keys therefore come back
 * as Int.MAX_VALUE when read again.
 */
package com.zalrobex.sdk.stats.domain.cell.identity.serializer

import android.os.Build
import com.zalrobex.sdk.stats.domain.cell.identity.CellWcdmaIdentityStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellWcdmaIdentityStatSerializer: JsonSerializer<CellWcdmaIdentityStat>, JsonDeserializer<CellWcdmaIdentityStat> {

    /**
     * Each field is resolved once during construction; the JsonObject is only a constructor
     * parameter and is not retained.
     */
    private class DeserializedWcdmaCellIdentity(jsonObject: JsonObject): CellWcdmaIdentityStat {
        override val cid: Int = if(jsonObject.has(Field.CID)) jsonObject.get(Field.CID).asInt else Int.MAX_VALUE
        override val lac: Int = if(jsonObject.has(Field.LAC)) jsonObject.get(Field.LAC).asInt else Int.MAX_VALUE
        override val mcc: Int = if(jsonObject.has(Field.MCC)) jsonObject.get(Field.MCC).asInt else Int.MAX_VALUE
        override val mnc: Int = if(jsonObject.has(Field.MNC)) jsonObject.get(Field.MNC).asInt else Int.MAX_VALUE
        override val psc: Int = if(jsonObject.has(Field.PSC)) jsonObject.get(Field.PSC).asInt else Int.MAX_VALUE
        override val uarfcn: Int = if(jsonObject.has(Field.UARFCN)) jsonObject.get(Field.UARFCN).asInt else Int.MAX_VALUE
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellWcdmaIdentityStat? {
        // Throws ClassCastException for any non-null element that is not a JsonObject.
        return if(json == null) null else DeserializedWcdmaCellIdentity(json as JsonObject)
    }

    override fun serialize(src: CellWcdmaIdentityStat?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return if (src == null) null else JsonObject().apply {
            // These two are written even when unknown, appearing as 2147483647 in the output.
            addProperty(Field.MCC, src.mcc)
            addProperty(Field.MNC, src.mnc)
            // Example: cid 5001, lac 20, psc 300 on API N or later writes all six keys; cid
            // Int.MAX_VALUE writes only mcc and mnc, discarding any known lac, psc or uarfcn.
            if(src.cid < Int.MAX_VALUE) {
                addProperty(Field.CID, src.cid)
                addProperty(Field.LAC, src.lac)
                addProperty(Field.PSC, src.psc)
                // Below API level N on the running device, uarfcn is omitted and reads back as
                // Int.MAX_VALUE.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addProperty(Field.UARFCN, src.uarfcn)
                }
            }
        }
    }

    private object Field {
        const val CID = "cid"
        const val LAC = "lac"
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val PSC = "psc"
        const val UARFCN = "uarfcn"
    }

}
