package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class CellularSnapshotSerializer : JsonSerializer<CounterSource> {

    private object GsonHolder {

        private val gson: Lazy<Gson> = getGsonLazy()

        fun getGson(): Gson = gson.value
    }

    private class WifiScanItem(private val wifiData: WifiScanData) {

        @Expose
        @SerializedName("frequency")
        private val frequency: Int = wifiData.frequency

        @Expose
        @SerializedName("centerFrequency")
        private val centerFrequency: Int? = wifiData.vendorId

        @Expose
        @SerializedName("rssi")
        private val rssi: Int = wifiData.rssi

        @Expose
        @SerializedName("channelWidth")
        private val channelWidht: String = wifiData.security.toString()

        @Expose
        @SerializedName("elapsedTime")
        private val elapsedTime: Long = wifiData.elapsedTimeInMillis
    }

    private class ElapsedTimeComparator<T> : Comparator<T> {
        /**
         * Both arguments are cast unchecked, so sorting a list holding anything other than
         * WifiScanData throws ClassCastException.
         */
        override fun compare(a: T, b: T): Int = compareValues(
            (a as WifiScanData).elapsedTimeInMillis,
            (b as WifiScanData).elapsedTimeInMillis
        )
    }

    /**
     * A null source gives null instead of an empty object.
     */
    override fun serialize(src: CounterSource?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? = src?.toJson()

    /**
     * Sorts ascending by elapsedTimeInMillis before the limit is applied, so which items survive
     * depends on this order.
     */
    private fun List<WifiScanData>.sortAndLimit(limit: Int): List<WifiScanData> = sortedWith(ElapsedTimeComparator()).limit(limit)

    /**
     * Anonymous TypeToken subclasses keep the generic List element type at runtime, which Gson
     * needs because of type erasure.
     */
    private class WifiScanListTypeToken: TypeToken<List<WifiScanItem>>()

    private class SensorEventListTypeToken: TypeToken<List<LocationReading>>()

    companion object {

        // Kotlin's default lazy is synchronized, so the shared Gson is built only once, on first
        // use, even under concurrent serialization.
        private val gsonLazy: Lazy<Gson> = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    ThresholdSettings::class.java,
                    BatteryInfo::class.java,
                    JsonEvent::class.java,
                    WifiData::class.java,
                    LocationModel::class.java,
                    LocationReading::class.java,
                    SecondaryCell::class.java,
                    ServiceStateSummary::class.java,
                    ConnectivityInfo::class.java,
                    DeviceInfo::class.java
                )
            )
        }

        internal fun getGsonLazy(): Lazy<Gson> = gsonLazy

    }

    private fun CounterSource.toJson(): JsonElement? {

        val gson = GsonHolder.getGson()
        return JsonObject().apply {
            addProperty("idRelationLinePlan", count)
            addProperty("timestamp", getDate().millis)
            addProperty("timezone", getDate().toLocalDate().timezone)
            addProperty("connectionType", connection.code)
            addProperty("networkType", network.typeCode)
            addProperty("coverageType", network.coverage.value)
            // Optional parts like this are left out of the object when null, not written as JSON
            // null.
            cellIdentity?.also {
                add("cellData", gson.toJsonTree(it, JsonEvent::class.java))
            }

            securityInfo?.also {
                val wifiDataSnapshot = it.toSnapshot()
                add("wifiData", gson.toJsonTree(wifiDataSnapshot, WifiData::class.java))
            }

            addProperty("mobility", mobilityState.getCode())

            location?.also {
                add("location", gson.toJsonTree(it, LocationModel::class.java))
            }

            add("batteryInfo", gson.toJsonTree(networkStats, BatteryInfo::class.java))
            addProperty("ringerMode", eventInfo.code)
            // At most 50 neighbour scans are written. For example, 80 neighbours are sorted by
            // elapsed time and cut to 50.
            add("scanWifiList", gson.toJsonTree(neighbors.sortAndLimit(50).map { WifiScanItem(it) }, WifiScanListTypeToken().type))
            add("sensorEventList", gson.toJsonTree(cellInfos, SensorEventListTypeToken().type))
            add("screenUsageInfo", gson.toJsonTree(wifiState, ThresholdSettings::class.java))

            (cellChanges)
                    .takeIf { it.isEmpty().not() }
                    ?.also {
                        // Only reached when the list is non-empty, so an empty list leaves out the
                        // key altogether.
                        add("secondaryCells",
                            gson.toJsonTree(it, SecondaryCell.typeToken.type))
                    }


            serviceState
                    .takeIf { !it.isRoaming() }
                    ?.also {
                        add("serviceState",
                            gson.toJsonTree(it, ServiceStateSummary::class.java))
                    }

            simInfo
                    .takeIf { !it.isDefault() }
                    ?.also {
                        add("dataConnectivity",
                            gson.toJsonTree(it, ConnectivityInfo::class.java))
                    }

            secondarySimInfo
                    .takeIf { !it.isValid }
                    ?.also {
                        add("device",
                            gson.toJsonTree(it, DeviceInfo::class.java))
                    }
        }
    }
}
