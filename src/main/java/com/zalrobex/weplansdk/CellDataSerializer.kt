/*
 * Converts cell events to and from Gson JSON trees. serialize writes a flat JsonObject whose
 * identity and signal subtrees are typed by the event's CellNetworkType. deserialize returns
 * either a JsonCellData view over that object or an EmptyCellData when cellId is missing. One Gson
 * is built on first use from the registry factory. It is shared by the companion helpers,
 * serialize and the JsonCellData getters.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext

import java.lang.reflect.Type

internal class CellDataSerializer : JsonSerializerDeserializer<JsonEvent> {

    companion object {
        private const val CELL_ID_FIELD: String = "cellId"
        private const val SEC_SIGNAL_STRENGTH_FIELD: String = "secondarySignalStrength"
        private const val SEC_TYPE_FIELD: String = "secondaryType"
        private const val SIGNAL_STRENGTH_FIELD: String = "signalStrength"
        private const val IDENTITY_FIELD: String = "identity"
        private const val TYPE_FIELD: String = "type"
        private const val LOCATION_FIELD = "userLocation"

        /**
         * Lazy, so the factory runs only at the first conversion. The list names the location
         * class plus the primary identity and signal classes of five network types.
         */
        private val gsonLazy: Lazy<Gson> = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    LocationModel::class.java,
                    CellNetworkType.NR.primaryMapping.identityClass,
                    CellNetworkType.NR.primaryMapping.signalClass,
                    CellNetworkType.LTE.primaryMapping.identityClass,
                    CellNetworkType.LTE.primaryMapping.signalClass,
                    CellNetworkType.WCDMA.primaryMapping.identityClass,
                    CellNetworkType.WCDMA.primaryMapping.signalClass,
                    CellNetworkType.GSM.primaryMapping.identityClass,
                    CellNetworkType.GSM.primaryMapping.signalClass,
                    CellNetworkType.CDMA.primaryMapping.identityClass,
                    CellNetworkType.CDMA.primaryMapping.signalClass
                )
            )
        }

        private val gson: Gson
            get() = gsonLazy.value

        /**
         * Returns null for null input instead of passing it to Gson; the other helpers hand their
         * argument to Gson as is.
         */
        fun locationFromJson(json: String?): LocationModel? {
            return if (json != null) gson.fromJson(json, LocationModel::class.java) else null
        }

        /**
         * The target class comes from cellType, so the same JSON text becomes a different identity
         * class for each network type.
         */
        fun identityFromJson(cellType: CellNetworkType, json: String?): SdkCellIdentity {
            return gson.fromJson(json, cellType.primaryMapping.identityClass)
        }

        fun signalToJson(cellType: CellNetworkType, signal: CellSignal?): String {
            return gson.toJson(signal, cellType.primaryMapping.signalClass)
        }

        fun identityToJson(cellType: CellNetworkType, identity: SdkCellIdentity?): String {
            return gson.toJson(identity, cellType.primaryMapping.identityClass)
        }

        fun locationToJson(location: LocationModel?): String {
            return gson.toJson(location, LocationModel::class.java)
        }

        fun signalFromJson(cellType: CellNetworkType, json: String?): CellSignal {
            return gson.fromJson(json, cellType.primaryMapping.signalClass)
        }
    }

    /**
     * Always writes cellId and the numeric type code. Identity and signal are written only when
     * present and the type is not UNKNOWN, location only when envelope is set, and the neighbour
     * signal as two fields. For example, an UNKNOWN event carrying a signal yields only cellId and
     * type, plus any location or neighbour data.
     */
    override fun serialize(cellData: JsonEvent, type: Type?, context: JsonSerializationContext?): JsonElement {
        val cellNetworkType = cellData.getType()
        return JsonObject().apply {
            addProperty(CELL_ID_FIELD, cellData.getCellId())
            addProperty(TYPE_FIELD, cellNetworkType.code)
            cellData.getCellIdentity()?.takeIf { cellData.getType() != CellNetworkType.UNKNOWN }?.also {
                add(IDENTITY_FIELD, gson.toJsonTree(it, cellNetworkType.primaryMapping.identityClass))
            }
            cellData.getSignalStrength()?.takeIf { cellData.getType() != CellNetworkType.UNKNOWN }?.also {
                add(SIGNAL_STRENGTH_FIELD, gson.toJsonTree(it, cellNetworkType.primaryMapping.signalClass))
            }
            cellData.envelope?.also {
                add(LOCATION_FIELD, gson.toJsonTree(it, LocationModel::class.java))
            }
            // The neighbour keeps its own type code and signal class, apart from the primary type,
            // so deserialize can rebuild it without the primary mapping.
            cellData.getNeighbourSignal()?.also {
                addProperty(SEC_TYPE_FIELD, it.type.code)
                add(SEC_SIGNAL_STRENGTH_FIELD, gson.toJsonTree(it, it.getSignalClass()))
            }
        }
    }

    /**
     * element must be a JsonObject or the cast throws. Only the presence of cellId decides between
     * the lazy view and the empty placeholder.
     */
    override fun deserialize(element: JsonElement?, type: Type?, context: JsonDeserializationContext?): JsonEvent {
        return (element as JsonObject).let {
            if (it.has(CELL_ID_FIELD)) {
                JsonCellData(it)
            } else {
                EmptyCellData()
            }
        }
    }

    /**
     * Reads cellId and type at construction. Identity, signal and location are parsed from their
     * subtrees on the first getter call and then kept by Lazy, so bad content in those fields
     * surfaces at access time rather than in deserialize.
     */
    private class JsonCellData(private val jsonObject: JsonObject): JsonEvent {
        private val cellId = if (jsonObject.has(CELL_ID_FIELD)) jsonObject.get(CELL_ID_FIELD).asLong else Int.MAX_VALUE.toLong()
        private val type = CellNetworkType.fromCode(jsonObject.get(TYPE_FIELD).asInt)

        private val identity: Lazy<SdkCellIdentity> = lazy {
            gson.fromJson(jsonObject.get(IDENTITY_FIELD), type.primaryMapping.identityClass)
        }

        private val signalStrength: Lazy<CellSignal> = lazy {
            gson.fromJson(jsonObject.get(SIGNAL_STRENGTH_FIELD), type.primaryMapping.signalClass)
        }

        private val locationSnapshot: Lazy<LocationModel> = lazy {
            gson.fromJson(jsonObject.get(LOCATION_FIELD), LocationModel::class.java)
        }

        /**
         * Parsed at construction; stays null when the signal object or secondaryType is absent.
         */
        private val secondarySignalStrength: CellSignal? = jsonObject.get(SEC_SIGNAL_STRENGTH_FIELD)?.asJsonObject?.let { element ->
            jsonObject.get(SEC_TYPE_FIELD)?.asInt?.let {
                CellNetworkType.fromCode(it)?.let { cellType ->
                    gson.fromJson(element, cellType.primaryMapping.signalClass) as CellSignal
                }
            }
        }

        override fun getCellId(): Long = cellId

        override fun getType(): CellNetworkType = type

        override fun getCellIdentity(): SdkCellIdentity? = identity.value

        override fun getSignalStrength(): CellSignal? = signalStrength.value

        override val envelope: LocationModel? get() = locationSnapshot.value

        override fun getNeighbourSignal(): CellSignal? = secondarySignalStrength
    }

    /**
     * Stands in for objects without cellId. It reports Int.MAX_VALUE (2147483647) as the cell id,
     * the UNKNOWN type and null for the rest, so serializing it emits only cellId and type.
     */
    class EmptyCellData: JsonEvent {
        override fun getCellId(): Long = Int.MAX_VALUE.toLong()
        override fun getType(): CellNetworkType = CellNetworkType.UNKNOWN
        override fun getCellIdentity(): SdkCellIdentity? = null
        override fun getSignalStrength(): CellSignal? = null
        override val envelope: LocationModel? = null
        override fun getNeighbourSignal(): CellSignal? = null
    }
}
