/*
 * Encodes one app's usage detail as a flat JSON object. It writes the identity fields, then bytes
 * in, bytes out, usage time and launches for each of Wi-Fi, 2G, 3G, 4G and unknown mobile
 * networks. Numbers go through addGreaterThanZeroProperty and the package and app name through
 * addNotNullProperty, so whether a key appears depends on those helpers rather than on plain
 * addProperty.
 */
package com.zalrobex.weplansdk.domain.api.caller.retrofit.converter.serializer

import com.zalrobex.weplansdk.domain.data.app.model.AppUsageDetailReadable
import com.zalrobex.weplansdk.utils.addGreaterThanZeroProperty
import com.zalrobex.weplansdk.utils.addNotNullProperty
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class AppUsageDetailSerializer : JsonSerializer<AppUsageDetailReadable> {

    override fun serialize(src: AppUsageDetailReadable,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {

        return JsonObject().apply {
            addGreaterThanZeroProperty("appUid", src.uid)
            addNotNullProperty("appPackage", src.packageName)
            addNotNullProperty("appName", src.appName)

            // Each network group follows the same four-key pattern: bytes in, bytes out, usage
            // time, launches. Adding a technology means adding all four keys next to these groups.
            addGreaterThanZeroProperty("bytesInWifi", src.bytesInWifi)
            addGreaterThanZeroProperty("bytesOutWifi", src.bytesOutWifi)
            addGreaterThanZeroProperty("timeUsageWifi", src.timeUsageWifiInMillis)
            addGreaterThanZeroProperty("launchesWifi", src.launchesWifi)

            addGreaterThanZeroProperty("bytesIn2G", src.bytesIn2G)
            addGreaterThanZeroProperty("bytesOut2G", src.bytesOut2G)
            addGreaterThanZeroProperty("timeUsage2G", src.timeUsage2GInMillis)
            addGreaterThanZeroProperty("launches2G", src.launches2G)

            addGreaterThanZeroProperty("bytesIn3G", src.bytesIn3G)
            addGreaterThanZeroProperty("bytesOut3G", src.bytesOut3G)
            addGreaterThanZeroProperty("timeUsage3G", src.timeUsage3GInMillis)
            addGreaterThanZeroProperty("launches3G", src.launches3G)

            addGreaterThanZeroProperty("bytesIn4G", src.bytesIn4G)
            addGreaterThanZeroProperty("bytesOut4G", src.bytesOut4G)
            addGreaterThanZeroProperty("timeUsage4G", src.timeUsage4GInMillis)
            addGreaterThanZeroProperty("launches4G", src.launches4G)

            addGreaterThanZeroProperty("bytesInMobileUnknown ", src.bytesInUnknown)
            addGreaterThanZeroProperty("bytesOutMobileUnknown", src.bytesOutUnknown)
            addGreaterThanZeroProperty("timeUsageMobileUnknown ", src.timeUsageUnknownInMillis)
            addGreaterThanZeroProperty("launchesUsageMobileUnknown", src.launchesUnknown)
        }
    }

    /**
     * Adds the value when the permission flag is set, and otherwise only when the value is above
     * zero. For example, 0 without permission is left out, 0 with permission is written as 0, and
     * 12 is always written. The test uses toInt(), so 0.9 counts as 0 and a Long is compared by
     * its low 32 bits; for example, 4294967296L becomes 0.
     */
    fun <T: Number> JsonObject.addUsageStatsProperty(property: String, value: T, hasPermission: Boolean) {
        if (hasPermission || value.toInt() > 0) {
            addProperty(property, value)
        }
    }
}
