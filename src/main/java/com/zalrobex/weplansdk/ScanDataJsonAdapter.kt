/*
 * Converts SnapshotData to and from a flat JSON object through Gson. serialize writes the date as
 * timestamp and timezone, then the scan list, optional wifi data and location, the mobility label
 * and a count. deserialize reads the same keys back into a private snapshot. Both directions share
 * one Gson instance that handles only @Expose fields and uses dedicated adapters for wifi data,
 * scan entries and locations.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class ScanDataJsonAdapter: JsonSerializerDeserializer<SnapshotData> {

    /**
     * GsonProvider builds this once per adapter on first access; serialize and deserialize then
     * reuse it.
     */
    private val gson: Lazy<Gson> = lazy(GsonProvider)

    /**
     * Snapshot that parses everything in its constructor. A missing timestamp or timezone makes
     * parsing throw, while wifiData, location, mobilityStatus and totalWifiCount are optional.
     */
    private class DeserializedScanData(json: JsonObject, gson: Gson) : SnapshotData {
        private val date: WeplanDate
        private val wifiData: WifiData?
        private val location: LocationModel?
        private val wifiScanList: List<WifiScanData>
        private val mobilityStatus: DetectedActivity
        private val totalWifiCount: Int

        init {
            date = WeplanDate(json.get("timestamp").asLong, json.get("timezone")
                    .asString)
            wifiData =
                if (json.has("wifiData")) gson.fromJson(json.getAsJsonObject("wifiData"), WifiData::class.java) else null
            location =
                if (json.has("location")) gson.fromJson(
                        json.getAsJsonObject("location"), LocationModel::class.java) else null;
            wifiScanList = gson.fromJson(
                json.getAsJsonArray("wifiScanList"),
                object : TypeToken<List<WifiScanData>>() {}.type
            )
            // A missing label falls back to DetectedActivity.UNKNOWN.
            mobilityStatus =
                if (json.has("mobilityStatus")) DetectedActivity.fromLabel(json.get(
                        "mobilityStatus").asString) else DetectedActivity.UNKNOWN
            // A missing count falls back to the list size: a record with three scan entries and no
            // totalWifiCount reports 3.
            totalWifiCount =
                if (json.has("totalWifiCount")) json.get("totalWifiCount").asInt else wifiScanList.size
        }

        override fun getDate(): WeplanDate = date

        override fun getLocation(): LocationModel? = location

        override fun getConnectionCount(): Int = totalWifiCount

        override fun getCellData(): WifiData? = wifiData

        override fun getConnection(): DetectedActivity = mobilityStatus

        override fun getCells(): List<WifiScanData> = wifiScanList

        override fun getSdkVersion(): Int {
            return super.getSdkVersion()
        }

        override fun getSdkVersionName(): String {
            return super.getSdkVersionName()
        }

        fun getConnectionType(): SimConnectionStatus {
            return SimConnectionStatus.EmptySimConnectionStatus
        }
    }

    private fun getGson(): Gson {
        return gson.value
    }

    override fun deserialize(
        jsonElement: JsonElement?,
        type: Type?,
        jsonDeserializationContext: JsonDeserializationContext?
    ): SnapshotData {
        // A null element, or one that is not a JSON object, makes this cast throw.
        val json = jsonElement as JsonObject
        val gson = getGson()
        return DeserializedScanData(
            json,
            gson
        )
    }

    /**
     * A null scanData gives an empty JSON object.
     */
    override fun serialize(
        scanData: SnapshotData?,
        type: Type?,
        jsonSerializationContext: JsonSerializationContext?
    ): JsonElement {
        val json = JsonObject()
        if (scanData != null) {
            // The date is converted with toLocalDate before its millis and timezone are stored,
            // and deserialize feeds that same pair back into WeplanDate.
            val date: WeplanDate = scanData.getDate().toLocalDate()
            json.addProperty("timestamp", date.millis)
            json.addProperty("timezone", date.timezone)
            val gson = getGson()
            // Written as a typed array so the WifiScanData hierarchy adapter handles each element;
            // deserialize reads it back as a List.
            json.add(
                "wifiScanList",
                gson.toJsonTree(
                    scanData.cells.toTypedArray(),
                    object : TypeToken<Array<WifiScanData>>() {}.type
                )
            )
            // wifiData and location are left out when null, which matches the has() checks on
            // read.
            scanData.cellData?.let {
                json.add(
                    "wifiData", getGson().toJsonTree(
                        it,
                        WifiData::class.java
                    )
                )
            }
            scanData.location?.let {
                json.add(
                    "location", getGson().toJsonTree(
                        it,
                        LocationModel::class.java
                    )
                )
            }
            // Mobility is stored by its label and decoded on read with DetectedActivity.fromLabel.
            json.addProperty("mobilityStatus", scanData.connection.getLabel())
            json.addProperty("totalWifiCount", scanData.connectionCount)
        }
        return json
    }

    /**
     * Supplier passed to lazy. registerTypeHierarchyAdapter also applies each adapter to
     * subclasses of the registered type.
     */
    private object GsonProvider : Function0<Gson> {
        override fun invoke() : Gson = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(
                WifiData::class.java,
                WifiConnectionJsonConverter()
            )
            .registerTypeHierarchyAdapter(
                WifiScanData::class.java,
                WifiScanAdapter()
            )
            .registerTypeHierarchyAdapter(LocationModel::class.java, LocationSerializer())
            .create()
    }
}
