package com.zalrobex.weplansdk

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * The JSON keys come in five network groups: Wifi, 2G, 3G, 4G and MobileUnknown. Each group has
 * four keys: bytes in, bytes out, time usage and launches.
 */
class AppUsageByNetworkSerializer: JsonSerializerDeserializer<AppUsage> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AppUsage? {
        return null
    }

    override fun serialize(src: com.zalrobex.weplansdk.AppUsage, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val jsonData = JsonObject()
        // These identify the app. Every property in this object goes through addNullableProperty.
        jsonData.addNullableProperty("appUid", src.uid)
        jsonData.addNullableProperty("appPackage", src.packageName)
        jsonData.addNullableProperty("appName", src.appName)

        // This is the Wifi group. The 2G, 3G, 4G and MobileUnknown groups below follow the same
        // four-key order.
        jsonData.addNullableProperty("bytesInWifi", src.foregroundTime)
        jsonData.addNullableProperty("bytesOutWifi", src.backgroundTime)
        jsonData.addNullableProperty("timeUsageWifi", src.lastUsedTime)
        jsonData.addNullableProperty("launchesWifi", src.sessionCount)

        jsonData.addNullableProperty("bytesIn2G", src.mobileBytes)
        jsonData.addNullableProperty("bytesOut2G", src.wifiBytes)
        jsonData.addNullableProperty("timeUsage2G", src.mobileTime)
        jsonData.addNullableProperty("launches2G", src.launches2G)

        jsonData.addNullableProperty("bytesIn3G", src.firstUsedTime)
        jsonData.addNullableProperty("bytesOut3G", src.notificationCount)
        jsonData.addNullableProperty("timeUsage3G", src.backgroundCount)
        jsonData.addNullableProperty("launches3G", src.launches3G)

        jsonData.addNullableProperty("bytesIn4G", src.totalBytes)
        jsonData.addNullableProperty("bytesOut4G", src.foregroundCount)
        jsonData.addNullableProperty("timeUsage4G", src.totalTime)
        jsonData.addNullableProperty("launches4G", src.launches4G)

        jsonData.addNullableProperty("bytesInMobileUnknown ", src.lastSessionTime)
        jsonData.addNullableProperty("bytesOutMobileUnknown", src.wifiTime)
        jsonData.addNullableProperty("timeUsageMobileUnknown ", src.screenTime)
        jsonData.addNullableProperty("launchesUsageMobileUnknown", src.launchesUnknown)

        return jsonData
    }


}
