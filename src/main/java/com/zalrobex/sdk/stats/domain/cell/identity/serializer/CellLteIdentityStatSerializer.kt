/*
 * Converts LTE cell identity stats to and from Gson JSON objects, with Int.MAX_VALUE marking an
 * unknown value. deserialize returns a private read-only implementation that takes each field from
 * its key or falls back to Int.MAX_VALUE. serialize always writes mcc and mnc. It writes the
 * cell-level keys only for a known ci, and earfcn only on API level N or later. Any key left out
 * comes back as Int.MAX_VALUE on deserialization.
 */
package com.zalrobex.sdk.stats.domain.cell.identity.serializer

import android.os.Build
import com.zalrobex.sdk.stats.domain.cell.identity.CellLteIdentityStat
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellLteIdentityStatSerializer: JsonSerializer<CellLteIdentityStat>, JsonDeserializer<CellLteIdentityStat> {

    /**
     * All six values are read eagerly at construction; a key holding a non-numeric value makes
     * asInt throw there.
     */
    private class DeserializedLteIdentity(jsonObject: JsonObject): CellLteIdentityStat {
        override val ci: Int = if(jsonObject.has(Field.CI)) jsonObject.get(Field.CI).asInt else Int.MAX_VALUE
        override val mcc: Int = if(jsonObject.has(Field.MCC)) jsonObject.get(Field.MCC).asInt else Int.MAX_VALUE
        override val mnc: Int = if(jsonObject.has(Field.MNC)) jsonObject.get(Field.MNC).asInt else Int.MAX_VALUE
        override val pci: Int = if(jsonObject.has(Field.PCI)) jsonObject.get(Field.PCI).asInt else Int.MAX_VALUE
        override val tac: Int = if(jsonObject.has(Field.TAC)) jsonObject.get(Field.TAC).asInt else Int.MAX_VALUE
        override val earfcn: Int = if(jsonObject.has(Field.EARFCN)) jsonObject.get(Field.EARFCN).asInt else Int.MAX_VALUE
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellLteIdentityStat? {
        // Non-object elements fail this cast with ClassCastException instead of returning null.
        return if (json == null) null else DeserializedLteIdentity(json as JsonObject)
    }

    override fun serialize(src: CellLteIdentityStat?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return if (src == null) null else JsonObject().apply {
            addProperty(Field.MCC, src.mcc)
            addProperty(Field.MNC, src.mnc)
            // Example: ci 27 with earfcn 100 on API N or later gives mcc, mnc, ci, pci, tac and
            // earfcn; ci Int.MAX_VALUE writes only mcc and mnc, so pci and tac deserialize as
            // Int.MAX_VALUE even if they were known.
            if(src.ci < Int.MAX_VALUE) {
                addProperty(Field.CI, src.ci)
                addProperty(Field.PCI, src.pci)
                addProperty(Field.TAC, src.tac)
                // This checks the API level of the running device, not the data, so the same
                // identity can serialize differently on different devices.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    addProperty(Field.EARFCN, src.earfcn)
                }
            }
        }
    }

    private object Field {
        const val CI = "ci"
        const val PCI = "pci"
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val TAC = "tac"
        const val EARFCN = "earfcn"
    }
}
