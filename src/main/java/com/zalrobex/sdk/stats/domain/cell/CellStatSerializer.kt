/*
 * Converts cell stats to and from a JSON object with three members: type, identity and signal.
 * Writing stores the type's number and encodes identity and signal as the classes that type names.
 * Reading maps the number back to a type, decodes both parts as that type's classes and rebuilds
 * the record through CellStat.get. Both directions share one lazily built Gson whose
 * per-technology adapters encode and decode the identity and signal objects, and both give null
 * for the UNKNOWN type.
 */
package com.zalrobex.sdk.stats.domain.cell

import com.zalrobex.sdk.stats.domain.cell.identity.CellCdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellGsmIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellLteIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellWcdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.serializer.CellCdmaIdentityStatSerializer
import com.zalrobex.sdk.stats.domain.cell.identity.serializer.CellGsmIdentityStatSerializer
import com.zalrobex.sdk.stats.domain.cell.identity.serializer.CellLteIdentityStatSerializer
import com.zalrobex.sdk.stats.domain.cell.identity.serializer.CellWcdmaIdentityStatSerializer
import com.zalrobex.sdk.stats.domain.cell.signal.CellCdmaSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellGsmSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellWcdmaSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.serializer.CellCdmaSignalStatSerializer
import com.zalrobex.sdk.stats.domain.cell.signal.serializer.CellGsmSignalStatSerializer
import com.zalrobex.sdk.stats.domain.cell.signal.serializer.CellLteSignalStatSerializer
import com.zalrobex.sdk.stats.domain.cell.signal.serializer.CellWcdmaSignalStatSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Handles the widened CellStat type that CellStat.get returns, so records built by get can be
 * written and read back.
 */
internal class CellStatSerializer: JsonSerializer<CellStat<CellIdentityStat, CellSignalStat>>,
    JsonDeserializer<CellStat<CellIdentityStat, CellSignalStat>> {

    override fun deserialize(
        jsonElement: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellStat<CellIdentityStat, CellSignalStat>? {
        if  (jsonElement == null) {
            return null
        }

        // The input must be a JSON object; any other element fails this cast with a
        // ClassCastException.
        val json = jsonElement as JsonObject

        // The stored number decides which identity and signal classes are decoded below; a number
        // that CellTypeStat.get maps to UNKNOWN ends in null.
        val type = json[Field.TYPE]
            .let { json -> CellTypeStat.get(json.asInt) }

        return when (type) {
            CellTypeStat.CDMA,
            CellTypeStat.GSM,
            CellTypeStat.WCDMA,
            CellTypeStat.LTE,
            CellTypeStat.NR -> {
                // Decodes with the private gson rather than context, so the adapter registered
                // there for type.identityClazz builds the concrete identity.
                val identity = json[Field.IDENTITY].asJsonObject
                    .let { identityJson ->
                        gson.fromJson(
                            identityJson,
                            type.identityClazz
                        ) as CellIdentityStat
                    }
                // The signal is decoded the same way, as type.signalClazz through the adapters
                // registered on gson.
                val signal = json[Field.SIGNAL].asJsonObject
                    .let { signalJson ->
                        gson.fromJson(
                            signalJson,
                            type.signalClazz
                        ) as CellSignalStat
                    }

                // Rebuilt through CellStat.get, so a decoded identity and signal of different
                // technologies come back as UnknownCellStat instead of failing.
                CellStat.get(identity = identity, signal = signal)
            }
            // Gives null rather than UnknownCellStat, matching serialize, which writes nothing for
            // the UNKNOWN type.
            CellTypeStat.UNKNOWN -> null
        }
    }

    override fun serialize(
        src: CellStat<CellIdentityStat, CellSignalStat>?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        if (src == null) {
            return null
        }

        // For NoSignalCellStat this type comes from the identity's class, so such a cell still
        // takes a typed branch below.
        val type = src.type

        return when (type) {
            CellTypeStat.CDMA,
            CellTypeStat.GSM,
            CellTypeStat.WCDMA,
            CellTypeStat.LTE,
            CellTypeStat.NR -> {
                // Builds the same three-member object that deserialize reads, with type stored as
                // the number type.type so CellTypeStat.get can map it back.
                JsonObject().apply {
                    addProperty(Field.TYPE, type.type)
                    // Giving type.identityClazz as the declared type makes Gson pick the adapter
                    // for that class, not one looked up from the runtime class of src.identity.
                    add(Field.IDENTITY, gson.toJsonTree(src.identity, type.identityClazz))
                    add(Field.SIGNAL, gson.toJsonTree(src.signal, type.signalClazz))
                }
            }
            CellTypeStat.UNKNOWN -> null
        }
    }

    /**
     * Member names used in both directions; renaming one would stop JSON written under the old
     * name from being read.
     */
    private object Field {
        const val TYPE = "type"
        const val IDENTITY = "identity"
        const val SIGNAL = "signal"
    }

    companion object {
        private val gson: Gson by lazy {
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(
                    CellLteIdentityStat::class.java,
                    CellLteIdentityStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellWcdmaIdentityStat::class.java,
                    CellWcdmaIdentityStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellGsmIdentityStat::class.java,
                    CellGsmIdentityStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellCdmaIdentityStat::class.java,
                    CellCdmaIdentityStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellLteSignalStat::class.java,
                    CellLteSignalStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellWcdmaSignalStat::class.java,
                    CellWcdmaSignalStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellGsmSignalStat::class.java,
                    CellGsmSignalStatSerializer()
                )
                .registerTypeHierarchyAdapter(
                    CellCdmaSignalStat::class.java,
                    CellCdmaSignalStatSerializer()
                )
                .create()
        }
    }
}
