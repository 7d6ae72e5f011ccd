/*
 * Turns a GranularTrafficSnapshot into a flat JSON object of traffic, connection and timing
 * fields. Cell identity, signal strength, location and neighbour signal are then added as nested
 * trees when they are present. All nested trees go through one shared Gson, built lazily on first
 * use from a registry of the location class and the identity and signal classes of the NR, LTE,
 * WCDMA, GSM and CDMA mappings. Wi-Fi provider data is added only for Wi-Fi connections.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class ConnectionJsonSerializer: JsonSerializer<GranularTrafficSnapshot> {

    companion object {
        /**
         * Every class passed to toJsonTree below comes from this list, except the neighbour signal
         * class, which is read at run time.
         */
        private val gsonLazy: Lazy<Gson> = lazy {
            RegistryGsonFactory.createGson(clazzList = listOf(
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
                CellNetworkType.CDMA.primaryMapping.signalClass)
            )
        }
        private val gson: Gson by gsonLazy
    }

    /**
     * An ipId counts as valid only when rangeLevel is above zero, so 0 and negative levels take
     * the Unknown branch.
     */
    private fun WifiScanRange.hasValidIpId(): Boolean {
        return rangeLevel > 0
    }

    override fun serialize(src: GranularTrafficSnapshot, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {

        val jsonData = JsonObject()

        val cellInfo = src.signal
        val cellNetworkType = cellInfo.type

        jsonData.addProperty("idRelationLinePlan", src.period)
        jsonData.addProperty("cellId", cellInfo.cellId)
        jsonData.addProperty("type", cellNetworkType.code)
        jsonData.addProperty("networkType", src.connectivity.typeCode)
        jsonData.addProperty("coverageType", src.connectivity.coverage.value)
        jsonData.addProperty("connectionType", src.networkType.code)
        jsonData.addProperty("granularity", src.granularityInMinutes)
        jsonData.addProperty("duration", src.duration)
        jsonData.addProperty("bytesIn", src.bytesIn)
        jsonData.addProperty("bytesOut", src.bytesOut)
        jsonData.addProperty("timestamp", src.startDate.millis)
        jsonData.addProperty("timezone", src.startDate.timezone)
        jsonData.addProperty("firstTimestamp", src.creationDate.millis)
        jsonData.addProperty("reconnectionCounter", src.sampleCount)
        jsonData.addProperty("dataRoaming", src.networkState.id)

        // takeIf drops provider info for any non-Wi-Fi connection, so those snapshots get no ipId,
        // wifiProvider or ipRange keys.
        val ipInfo = src.providerIpInfo
            ?.takeIf { src.networkType == ConnectivityType.WIFI }

        ipInfo?.also {
            // ipId is written even when it is invalid. For example, rangeLevel 0 gives ipId 0 with
            // wifiProvider Unknown and no ipRange, while rangeLevel 5 adds the real label and the
            // range object.
            jsonData.addProperty("ipId", it.rangeLevel)
            if (it.hasValidIpId()) {
                jsonData.addProperty("wifiProvider", it.rangeLabel)
                jsonData.add("ipRange", it.toJsonObject())
            } else {
                jsonData.addProperty("wifiProvider", "Unknown")
            }
        }

        //Save their identity
        when (cellNetworkType != CellNetworkType.UNKNOWN) {
            // Identity and signal strength are skipped for UNKNOWN cells, whose mapping classes
            // are not in the registry list.
            true -> cellInfo
            else -> null
        }?.also { cell ->

            // Identity

            cell.cellIdentity.also { identity ->
                identity?.also {
                    jsonData.add(
                        "identity",
                        gson.toJsonTree(it, cellNetworkType.primaryMapping.identityClass)
                    )
                }
            }

            //Signal Strength
            cell.signalStrength.also { ss ->
                ss?.also {
                    jsonData.add(
                        "signalStrength",
                        gson.toJsonTree(it, cellNetworkType.primaryMapping.signalClass)
                    )
                }
            }
        }

        //User location
        cellInfo.envelope?.also {
            // Location sits outside the UNKNOWN check, so it is added for any cell type.
            jsonData.add("userLocation", gson.toJsonTree(it, LocationModel::class.java))
        }

        jsonData.addProperty("callStatus", src.throughput.code)
        jsonData.addProperty("nrState", src.nrState.value)


        cellInfo.neighbourSignal?.also {
            jsonData.addProperty("secondaryType", it.type.code)
            // Serialised with the neighbour's own signal class, which may belong to a different
            // network type than the serving cell.
            jsonData.add("secondarySignalStrength", gson.toJsonTree(it, it.signalClass))
        }

        return jsonData
    }
}
