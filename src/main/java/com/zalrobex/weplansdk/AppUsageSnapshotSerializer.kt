package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

internal class AppUsageSnapshotSerializer : JsonSerializer<AppUsageSnapshot> {

    private companion object {
        /**
         * Built on first use and shared by every serializer instance. Only AppUsage is registered
         * with this Gson.
         */
        private val gsonLazy: Lazy<Gson> = lazy {
            RegistryGsonFactory.createGson(listOf(
                AppUsage::class.java
            ))
        }

        val gson: Gson get() = gsonLazy.value
    }

    override fun serialize(
        src: AppUsageSnapshot,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val rootElement = JsonObject()

        // Network Snapshot
        rootElement.addProperty("idRelationLinePlan", src.relationLinePlanId)
        rootElement.addProperty("mnc", src.mnc)
        rootElement.addProperty("granularity", src.cellId)
        rootElement.addProperty("timestamp", src.date.millis)
        rootElement.addProperty("timezone", src.date.timezone)
        rootElement.addProperty("usagePermission", src.hasUsageStatsPermission())

        // Inactive snapshots omit ipId, wifiProvider and ipRange entirely.
        if (src.isActive) {

            rootElement.addProperty("ipId", src.lac)

            // A positive lac selects this branch. Zero or negative lac writes the "Unknown"
            // provider and no ipRange.
            if (src.hasWifiIp()) {
                rootElement.addProperty("wifiProvider", src.carrierName)

                val ipRange = WifiScanRange.createRangeJson(
                    rangeStart = src.networkType,
                    rangeEnd = src.operatorName)
                rootElement.add("ipRange", ipRange)
            } else {
                rootElement.addProperty("wifiProvider", "Unknown")
            }

        }

        // App Usage List
        val appUsageList = JsonArray()
        // Each usage goes through the shared gson rather than the passed context. No usages gives
        // an empty "apps" array.
        src.appUsages.forEach {
            appUsageList.add(gson.toJsonTree(it, AppUsage::class.java))
        }

        rootElement.add("apps", appUsageList)

        return rootElement
    }

    private fun AppUsageSnapshot.hasWifiIp(): Boolean {
        return lac > 0
    }
}
