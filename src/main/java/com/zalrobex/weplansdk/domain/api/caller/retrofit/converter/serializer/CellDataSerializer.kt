/*
 * Converts cell readings between CellDataReadable and Gson JSON trees that hold a cell id, a
 * numeric type, and an optional identity, signal strength and user location. When writing, the
 * cell type chooses the concrete identity and signal-strength classes through getCellIdentityClass
 * and getSignalStrengthClass. The companion helpers reuse the same mapping to turn those parts
 * into standalone strings and back. When reading, the result is either a view that keeps the
 * JsonObject and parses the nested parts only when they are first read, or a fixed unknown cell
 * when no cell id is present.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.user.domain.Serializer
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class CellDataSerializer
    : JsonDeserializer<CellDataReadable>,
      JsonSerializer<CellDataReadable> {

    // JSON keys shared by serialize and DeserializedCellData, so writing and reading stay in step
    // only while both use these names.
    object Field {
        val CELL_ID = "cellId"
        val TYPE = "type"
        val IDENTITY = "identity"
        val SIGNAL_STRENGTH = "signalStrength"
        val USER_LOCATION = "userLocation"
    }

    override fun serialize(cellData: CellDataReadable, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val type = cellData.type
        // A Gson is built from the shared builder on every call, so any adapters registered on
        // ConverterFactory.gsonBuilder also apply to the nested parts.
        val gson = ConverterFactory.gsonBuilder.create()

        return JsonObject().apply {
            addProperty(Field.CELL_ID, cellData.cellId)
            addProperty(Field.TYPE, type.value)

            // For an UNKNOWN type, identity and signal strength are left out even when present.
            // For other types the type sets the declared class, so an LTE cell's identity is
            // written as LteCellIdentity and its fields follow that class.
            cellData.identity?.takeIf { cellData.type != CellDataReadable.Type.UNKNOWN }
                    ?.let{ add(Field.IDENTITY, gson.toJsonTree(it, getCellIdentityClass(type))) }
            cellData.signalStrength?.takeIf { cellData.type != CellDataReadable.Type.UNKNOWN }
                    ?.let{
                        add(Field.SIGNAL_STRENGTH, gson.toJsonTree(it, getSignalStrengthClass(type)))
                    }
            // Location is written whatever the type, and a null part simply adds no key.
            cellData.userLocation?.let{ add(Field.USER_LOCATION, gson.toJsonTree(it, LocationReadable::class.java)) }
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellDataReadable {
        // The input must be a JSON object. Whether a cell id is present, not the type, decides
        // between the lazy view and UnknownCellData.
        val jsonObject = json as JsonObject
        if (jsonObject.has(Field.CELL_ID)) {
            return jsonObject.run { DeserializedCellData(this) }
        } else {
            return UnknownCellData()
        }
    }

    companion object {

        /**
         * Shared by all the helpers below, which convert single parts to and from strings outside
         * the full cell JSON.
         */
        private val serializer: Serializer = ConverterFactory.getSerializer()

        /**
         * Reading back needs the same cell type that was used when writing, because the type alone
         * chooses the target class.
         */
        fun getCellIdentityFromJson(cellType: CellDataReadable.Type, cellIdentity: String?): CellIdentity
                = serializer.deserialize(cellIdentity, getCellIdentityClass(cellType))

        fun getJsonFromCellIdentity(cellType: CellDataReadable.Type, cellIdentity: CellIdentity?): String
                = serializer.serialize(cellIdentity, getCellIdentityClass(cellType))

        fun getCellSignalStrengthFromJson(cellType: CellDataReadable.Type, cellSignalStrength: String?): CellSignalStrength
                = serializer.deserialize(cellSignalStrength, getSignalStrengthClass(cellType))

        fun getJsonFromCellSignalStrength(cellType: CellDataReadable.Type, cellSignalStrength: CellSignalStrength?): String
                = serializer.serialize(cellSignalStrength, getSignalStrengthClass(cellType))

        fun getLocationFromJson(location: String?): LocationReadable
                = serializer.deserialize(location, LocationReadable::class.java)

        fun getJsonFromLocation(location: LocationReadable?): String
                = serializer.serialize(location, LocationReadable::class.java)

        /**
         * Any type other than the four listed, such as UNKNOWN, falls back to the base
         * CellIdentity class.
         */
        fun getCellIdentityClass(type: CellDataReadable.Type): Class<out CellIdentity> {
            return when(type) {
                CellDataReadable.Type.GSM -> GsmCellIdentity::class.java
                CellDataReadable.Type.LTE -> LteCellIdentity::class.java
                CellDataReadable.Type.CDMA -> CdmaCellIdentity::class.java
                CellDataReadable.Type.WCDMA -> WcdmaCellIdentity::class.java
                else -> CellIdentity::class.java
            }
        }

        /**
         * Mirrors getCellIdentityClass for signal strength, with CellSignalStrength as the
         * fallback.
         */
        fun getSignalStrengthClass(type: CellDataReadable.Type): Class<out CellSignalStrength> {
            return when(type) {
                CellDataReadable.Type.GSM -> GsmSignalStrength::class.java
                CellDataReadable.Type.LTE -> LteSignalStrength::class.java
                CellDataReadable.Type.CDMA -> CdmaSignalStrength::class.java
                CellDataReadable.Type.WCDMA -> WcdmaSignalStrength::class.java
                else -> CellSignalStrength::class.java
            }
        }

    }

    // Keeps the raw object and parses identity, signal strength and location on first access, then
    // caches them, so a bad nested part only fails when it is read.
    internal class DeserializedCellData(private val jsonObject: JsonObject): CellDataReadable {
        /**
         * Int.MAX_VALUE marks a missing id, the same value that UnknownCellData reports.
         */
        override val cellId: Int = if (jsonObject.has(Field.CELL_ID)) { jsonObject[Field.CELL_ID].asInt } else { Int.MAX_VALUE }
        /**
         * The type is read when the object is built because the lazy parsers below need it to pick
         * their classes.
         */
        override val type: CellDataReadable.Type = CellDataReadable.Type[jsonObject[Field.TYPE].asInt]

        /**
         * Built only when one of the nested parts is first read.
         */
        private val gson: Gson by lazy { ConverterFactory.gsonBuilder.create() }
        private val cellIdentity: CellIdentity? by lazy { gson.fromJson(jsonObject[Field.IDENTITY], getCellIdentityClass(type)) }
        private val cellSignalStrength: CellSignalStrength? by lazy { gson.fromJson(jsonObject[Field.SIGNAL_STRENGTH], getSignalStrengthClass(type)) }
        private val location: LocationReadable? by lazy { gson.fromJson( jsonObject[Field.USER_LOCATION],LocationReadable::class.java) }

        override fun getSignalStrength(): CellSignalStrength? = cellSignalStrength
        override fun getIdentity(): CellIdentity? = cellIdentity
        override fun getUserLocation(): LocationReadable? = location

    }

    // Returned for objects with no cell id: UNKNOWN type, Int.MAX_VALUE id and no parts. Passing
    // it to serialize writes just the id and type keys.
    internal class UnknownCellData: CellDataReadable {
        override val type: CellDataReadable.Type get() = CellDataReadable.Type.UNKNOWN
        override val cellId: Int get() = Int.MAX_VALUE
        override fun getIdentity(): CellIdentity? = null
        override fun getSignalStrength(): CellSignalStrength? = null
        override fun getUserLocation(): LocationReadable? = null
    }

}
