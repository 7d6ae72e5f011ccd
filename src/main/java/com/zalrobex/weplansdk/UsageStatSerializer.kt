/*
 * Turns an app usage event into one flat JSON object for Gson: scalar fields are written directly,
 * while cell data, session stats, Wi-Fi, connectivity, device and service state are nested as
 * sub-trees. The nested parts go through one shared Gson, built on first use from a registry of
 * the classes it must handle. Optional parts are left out when absent instead of being written as
 * null.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UsageStatSerializer: JsonSerializer<AppUsageEventWithPlan> {

    companion object {
        /**
         * Lazy, so the registry-backed Gson is created only when the first event is serialized;
         * the default lazy mode synchronizes that creation across threads.
         */
        private val gsonLazy = lazy {
            RegistryGsonFactory.createGson(
                listOf(
                    JsonEvent::class.java,
                    SessionStats::class.java,
                    WifiData::class.java,
                    ConnectivityInfo::class.java,
                    DeviceInfo::class.java,
                    ServiceStateSummary::class.java
                )
            )
        }

        private val gson: Gson
            get() = gsonLazy.value
    }

    override fun serialize(
        src: AppUsageEventWithPlan?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        // A null source yields null; typeOfSrc and context are not used.
        return src?.let {
            JsonObject().apply {
                addProperty("idRelationLinePlan", it.relationLinePlanId)

                // CellData
                it.cellInfo?.let { data ->
                    add("cellData", gson.toJsonTree(data, JsonEvent::class.java))
                }

                // The date is split into epoch millis and its timezone field.
                val date = it.getDate()
                addProperty("timestamp", date.millis)
                addProperty("timezone", date.timezone)
                addProperty("networkType", it.network.typeCode)
                addProperty("coverageType", it.network.coverage.value)
                addProperty("connectionType", it.connection.code)
                addProperty("duration", it.sessionDuration)
                addProperty("appName", it.appName)
                addProperty("appPackage", it.appPackage)

                // The byte counters may be null, so they go through addNullableProperty rather
                // than addProperty.
                addNullableProperty("bytesIn", it.bytesIn)
                addNullableProperty("bytesOut", it.bytesOut)

                // Usage Stats Permission
                addProperty("usagePermission", it.hasUsageStatsPermission())

                // Session Stats
                it.sessionStats?.let { data ->
                    add("sessionStats", gson.toJsonTree(data, SessionStats::class.java))
                }

                addProperty("mobility", it.activity.getLabel())

                // Wifi
                it.serviceProvider?.let { data ->
                    add("wifiData", gson.toJsonTree(data.toSnapshot(), WifiData::class.java))
                }

                // Connectivity
                val connectivity = it.callState
                // Connectivity still at its default value is left out of the output.
                if (connectivity.isDefault().not()) {
                    add("dataConnectivity", gson.toJsonTree(connectivity, ConnectivityInfo::class.java))
                }

                // Device
                val device = it.mobility
                if (device.isValid.not()) {
                    add("device", gson.toJsonTree(device, DeviceInfo::class.java))
                }

                // Service State
                val serviceState = it.serviceState
                if (serviceState.isRoaming().not()) {
                    add(
                        "serviceState",
                        gson.toJsonTree(serviceState, ServiceStateSummary::class.java)
                    )
                }
            }
        }
    }
}
