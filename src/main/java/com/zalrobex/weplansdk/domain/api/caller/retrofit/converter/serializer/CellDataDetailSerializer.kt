/*
 * Maps a cell-data record, with its network, connection, traffic and time fields, to one flat Gson
 * JSON object and back. serialize writes the scalar fields directly, then nests identity, signal
 * strength and user location through a Gson built from ConverterFactory.gsonBuilder, choosing the
 * concrete class from the cell type. deserialize wraps the object in
 * DeserializedSerializableCellData, which reads the scalars eagerly and hands the same object to
 * CellDataSerializer.DeserializedCellData for the cell part. The Field keys are the contract that
 * both directions share.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.ConverterFactory
import com.zalrobex.weplansdk.domain.data.acquisition.model.Connection
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.Network
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataSerializable
import com.zalrobex.weplansdk.domain.data.cell_data.model.NetworkCellData
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class CellDataDetailSerializer: JsonDeserializer<CellDataSerializable>, JsonSerializer<CellDataSerializable> {

    class DeserializedSerializableCellData(jsonObject: JsonObject): CellDataSerializable {

        /**
         * Built only when the ipId key exists. serialize never writes wifiSsid, so a record that
         * went through serialize reads back ssid as WifiSsidIdentifier.UNKNOWN_SSID.
         */
        class DeserializedWifiInfo(jsonObject: JsonObject): NetworkCellData.WifiInfo {
            private val ssidValue: String? = jsonObject[Field.WIFI_SSID]?.asString
            override val ssid: String
                get() = ssidValue ?: WifiSsidIdentifier.UNKNOWN_SSID
            override val idIpRange: Int = jsonObject[Field.IP_RANGE_ID].asInt
        }

        /**
         * These keys are required: JsonObject.get returns null for a missing key, so asInt, asLong
         * or asString on it throws NullPointerException during construction.
         */
        override val id: Int = jsonObject[Field.ID].asInt
        override val idRelationLinePlan: Int = jsonObject[Field.ID_RELATION_LINE_PLAN].asInt
        override val granularityInMinutes: Int = jsonObject[Field.GRANULARITY].asInt
        /**
         * Receives the whole top-level object, not a nested one, so the cell fields sit beside the
         * record fields.
         */
        override val cellData: CellDataReadable = CellDataSerializer.DeserializedCellData(jsonObject = jsonObject)
        override val networkType: Network = Network.get(jsonObject[Field.NETWORK_TYPE].asInt)
        override val connectionType: Connection = Connection.get(jsonObject[Field.CONNECTION_TYPE].asInt)
        override val durationInMillis: Long = jsonObject[Field.DURATION].asLong
        override val bytesIn: Long = jsonObject[Field.BYTES_IN].asLong
        override val bytesOut: Long = jsonObject[Field.BYTES_OUT].asLong
        override val wifiInfo: NetworkCellData.WifiInfo? =
            if (jsonObject.has(Field.IP_RANGE_ID)) DeserializedWifiInfo(jsonObject = jsonObject) else null

        private val dateTimeMillis: Long = jsonObject[Field.DATETIME].asLong
        private val timezone: String = jsonObject[Field.TIMEZONE].asString

        /**
         * Creates a new WeplanDate from the stored millis and timezone on every access.
         */
        override val dateTime: WeplanDate
            get() = WeplanDate(dateTimeMillis, timezone)
    }

    override fun serialize(src: CellDataSerializable, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        val cellData = src.cellData
        val cellDataType: CellDataReadable.Type = cellData.type
        // Created on every call; nested values are written with the adapters registered on the
        // shared builder, and the context argument is not used.
        val gson = ConverterFactory.gsonBuilder.create()

        val obj = JsonObject().apply {
            addProperty(Field.ID, src.id)
            addProperty(Field.ID_RELATION_LINE_PLAN, src.idRelationLinePlan)
            addProperty(Field.CELL_ID, cellData.cellId)
            addProperty(Field.TYPE, cellDataType.value)
            addProperty(Field.NETWORK_TYPE, src.networkType.type)
            addProperty(Field.COVERAGE_TYPE, src.networkType.coverage.type)
            addProperty(Field.CONNECTION_TYPE, src.connectionType.type)
            addProperty(Field.GRANULARITY, src.granularityInMinutes)
            addProperty(Field.DURATION, src.durationInMillis)
            addProperty(Field.BYTES_IN, src.bytesIn)
            addProperty(Field.BYTES_OUT, src.bytesOut)

            addProperty(Field.DATETIME, src.dateTime.millis)
            addProperty(Field.TIMEZONE, src.dateTime.timezone)

            // ipId is written only when wifiInfo is non-null and the connection is WIFI. Otherwise
            // the key is absent, and deserialize sets wifiInfo to null.
            src.wifiInfo?.let {
                if (src.connectionType == Connection.WIFI) {
                    addProperty(Field.IP_RANGE_ID, it.idIpRange)
                }
            }

            // For type UNKNOWN, identity and signal strength are both omitted even when present.
            // For other types, the type decides the declared class passed to toJsonTree.
            val cellDataDetail: CellDataReadable? = if (cellData.type == CellDataReadable.Type.UNKNOWN) null else cellData
            cellDataDetail?.identity?.let { identity ->
                add(Field.IDENTITY, gson.toJsonTree(identity, CellDataSerializer.getCellIdentityClass(cellDataType)))
            }

            cellDataDetail?.signalStrength?.let { signalStrength ->
                add(Field.SIGNAL_STRENGTH, gson.toJsonTree(signalStrength, CellDataSerializer.getSignalStrengthClass(cellDataType)))
            }

            // User location is written for any cell type, UNKNOWN included, as long as it is
            // non-null.
            cellData.userLocation?.let { location ->
                add(Field.USER_LOCATION, gson.toJsonTree(location, LocationReadable::class.java))
            }
        }

        return obj
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CellDataSerializable {
        // A null or non-object element fails the cast and throws before any field is read.
        return DeserializedSerializableCellData(jsonObject = json as JsonObject)
    }

    object Field {
        val ID = "id"
        val ID_RELATION_LINE_PLAN = "idRelationLinePlan"
        val CELL_ID = "cellId"
        val TYPE = "type"
        val IDENTITY = "identity"
        val SIGNAL_STRENGTH = "signalStrength"
        val USER_LOCATION = "userLocation"
        val NETWORK_TYPE = "networkType"
        val COVERAGE_TYPE = "coverageType"
        val CONNECTION_TYPE = "connectionType"
        val GRANULARITY = "granularity"
        val DURATION = "duration"
        val BYTES_IN = "bytesIn"
        val BYTES_OUT = "bytesOut"
        val WIFI_SSID = "wifiSsid"
        val IP_RANGE_ID = "ipId"
        /**
         * Datetime millis go out under the key "timestamp", paired with the timezone string.
         */
        val DATETIME = "timestamp"
        val TIMEZONE = "timezone"
    }

}
