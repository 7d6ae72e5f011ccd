/*
 * Gson serializer that turns a CellTrafficInfo into a flat JsonObject. It writes header fields,
 * the cell id and type, an optional typed identity, Wi-Fi provider details when the signal source
 * is Wi-Fi, and an "apps" array of cell events. A shared lazy Gson, built with the listed identity
 * and event classes, serializes the nested objects.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class NetworkSnapshotSerializer: JsonSerializer<CellTrafficInfo> {

    companion object {
        private val gsonLazy = lazy { RegistryGsonFactory.createGson(listOf(
            CellEvent::class.java,
            SdkLteCellIdentity::class.java,
            SdkWcdmaCellIdentity::class.java,
            SdkGsmCellIdentity::class.java,
            CdmaCellIdentity::class.java
        )) }

        private val gson: Gson
            get() = gsonLazy.value
    }

    /**
     * True only for an mnc above zero; for example, mnc 0 gives false.
     */
    private fun CellTrafficInfo.hasWifiRange(): Boolean {
        return this.mnc > 0
    }

    override fun serialize(
        src: CellTrafficInfo,
        typeOfSrc: Type?,
        context: JsonSerializationContext?): JsonElement {

        return JsonObject().apply {
            val snapshot = src
            addProperty("idRelationLinePlan", snapshot.relationLinePlanId)
            addProperty("granularity", snapshot.mcc)
            addProperty("timestamp", snapshot.timestamp.millis)
            addProperty("timezone", snapshot.timestamp.timezone)
            addProperty("connectionType", snapshot.signalSource.code)

            val networkType = snapshot.networkType

            addProperty("cellId", snapshot.cellId)
            addProperty("cellType", networkType.code)

            if (snapshot.cellIdentity != null) {
                // Identity is only serialized for a known cell network type
                val cellIdentity = if (snapshot.networkType == CellNetworkType.UNKNOWN) {
                    null
                } else {
                    snapshot.cellIdentity
                }

                cellIdentity?.also {
                    // Serialized against the identity class mapped from the network type, not the
                    // runtime class. That mapped class decides which fields are written.
                    add("identity", gson.toJsonTree(it, networkType.primaryMapping.identityClass))
                }
            }

            // For Wi-Fi, ipId always carries mnc. With mnc > 0, the provider is plmn and ipRange
            // is built from operatorName and networkName. Otherwise the provider is the literal
            // "Unknown" and no ipRange is added.
            if (snapshot.signalSource == ConnectivityType.WIFI) {
                addProperty("ipId", snapshot.mnc)
                if (snapshot.hasWifiRange()) {
                    addProperty("wifiProvider", snapshot.plmn)
                    add("ipRange", WifiScanRange
                        .createRangeJson(snapshot.operatorName, snapshot.networkName)
                    )
                } else {
                    addProperty("wifiProvider", "Unknown")
                }
            }

            val appArray = JsonArray()
            // Each cell is written as a CellEvent tree, in list order; an empty list still adds an
            // empty "apps" array.
            src.cells.forEach {
                appArray.add(gson.toJsonTree(it, CellEvent::class.java))
            }
            add("apps", appArray)

        }
    }
}
