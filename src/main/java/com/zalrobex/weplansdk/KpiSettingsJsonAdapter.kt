/*
 * Converts a KpiSettingProvider to and from a JSON object that holds one optional entry per KPI
 * kind under a fixed key. serialize reads each nullable setting from the provider and adds only
 * the present ones, using a shared Gson. deserialize does no parsing up front: it wraps the object
 * in a private provider that parses each key the first time its setting is read. The keys written
 * by serialize are the same ones the wrapper reads, so serialized output can be read back under
 * the same property names.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class KpiSettingsJsonAdapter : JsonSerializerDeserializer<KpiSettingProvider> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): KpiSettingProvider? {

        // A null element gives a null provider; any element that is not a JsonObject, such as an
        // array or a primitive, makes the cast below throw ClassCastException.
        if (json == null) return null

        // The wrapper keeps a reference to this JsonObject and parses lazily, so bad data in one
        // entry only throws when that setting is first read, and changes made to the object before
        // then are what get parsed.
        return KpiSettingsJson(json as JsonObject)
    }

    override fun serialize(src: KpiSettingProvider?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null

        val jsonObject = JsonObject()

        // Absent settings are left out of the object rather than written as JSON null, so on
        // reading, has(key) is false and the setting comes back null. Passing
        // KpiSetting::class.java as the type makes Gson choose the hierarchy adapter registered
        // for KpiSetting instead of reflecting on the runtime class.
        src.appCellTrafficKpiSetting?.run {
            jsonObject.add("appCellTraffic", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.appStatsKpiSetting?.run {
            jsonObject.add("appStats", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.appThroughputKpiSetting?.run {
            jsonObject.add("appThroughput", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.appUsageKpiSetting?.run {
            jsonObject.add("appUsage", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.batteryKpiSetting?.run {
            jsonObject.add("battery", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.cellDataKpiSetting?.run {
            jsonObject.add("cellData", gson.toJsonTree(this, KpiSetting::class.java))
        }

        // The provider property globalThrouhputKpiSetting is written under "globalThroughput"; the
        // wrapper maps that key back to the same property.
        src.globalThrouhputKpiSetting?.run {
            jsonObject.add("globalThroughput", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.indoorKpiSetting?.run {
            jsonObject.add("indoor", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.locationGroupKpiSetting?.run {
            jsonObject.add("locationGroup", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.locationCellKpiSetting?.run {
            jsonObject.add("locationCell", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.mobilityKpiSetting?.run {
            jsonObject.add("mobility", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.networkDevicesKpiSetting?.run {
            jsonObject.add("networkDevices", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.phoneCallKpiSetting?.run {
            jsonObject.add("phoneCall", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.pingKpiSetting?.run {
            jsonObject.add("ping", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.scanWifiKpiSetting?.run {
            jsonObject.add("scanWifi", gson.toJsonTree(this, KpiSetting::class.java))
        }

        src.screenKpiSetting?.run {
            jsonObject.add("screen", gson.toJsonTree(this, KpiSetting::class.java))
        }

        // The property marketShareKpiSettings is written under "marketShare", the key the wrapper
        // reads for it.
        src.marketShareKpiSettings?.run {
            jsonObject.add("marketShare", gson.toJsonTree(this, KpiSetting::class.java))
        }

        return jsonObject
    }

    /**
     * Each setting sits behind a Kotlin lazy delegate, which is synchronized by default: the first
     * read parses its key and later reads return the cached result. If parsing throws, nothing is
     * cached and the next read tries again.
     */
    private class KpiSettingsJson(json: JsonObject): KpiSettingProvider {

        private val appCellTrafficKpi by lazy { parseSetting(json, "appCellTraffic") }
        private val appStatsKpi by lazy { parseSetting(json, "appStats") }
        private val appThroughputKpi by lazy { parseSetting(json, "appThroughput") }
        private val appUsageKpi by lazy { parseSetting(json, "appUsage") }
        private val batteryKpi by lazy { parseSetting(json, "battery") }
        private val cellDataKpi by lazy { parseSetting(json, "cellData") }
        private val globalThroughputKpi by lazy { parseSetting(json, "globalThroughput") }
        private val indoorKpi by lazy { parseSetting(json, "indoor") }
        private val locationGroupKpi by lazy { parseSetting(json, "locationGroup") }
        private val locationCellKpi by lazy { parseSetting(json, "locationCell") }
        private val mobilityKpi by lazy { parseSetting(json, "mobility") }
        private val networkDevicesKpi by lazy { parseSetting(json, "networkDevices") }
        private val phoneCallKpi by lazy { parseSetting(json, "phoneCall") }
        private val pingKpi by lazy { parseSetting(json, "ping") }
        private val scanWifiKpi by lazy { parseSetting(json, "scanWifi") }
        private val screenKpi by lazy { parseSetting(json, "screen") }
        private val marketShareKpi by lazy { parseSetting(json, "marketShare") }

        /**
         * A missing key gives null without calling Gson. A present key is parsed as a KpiSetting,
         * which goes through the hierarchy adapter registered in the shared Gson.
         */
        private fun parseSetting(json: JsonObject, key: String): KpiSetting? {
            return if(json.has(key)) {
                gson.fromJson(json.get(key), KpiSetting::class.java)
            } else null
        }

        private val expireDate: WeplanDate by lazy {
            WeplanDate(json.get("expireTimestamp").asLong).toLocalDate()
        }

        /**
         * These private getters only return the lazy values. The overriding properties below call
         * them, so each read of a property reaches the cached parse for its key.
         */
        private fun appCellTrafficSetting(): KpiSetting? = appCellTrafficKpi

        private fun appStatsSetting(): KpiSetting? = appStatsKpi

        private fun appThroughputSetting(): KpiSetting? = appThroughputKpi

        private fun appUsageSetting(): KpiSetting? = appUsageKpi

        private fun batterySetting(): KpiSetting? = batteryKpi

        private fun cellDataSetting(): KpiSetting? = cellDataKpi

        private fun globalThroughputSetting(): KpiSetting? = globalThroughputKpi

        private fun indoorSetting(): KpiSetting? = indoorKpi

        private fun locationCellSetting(): KpiSetting? = locationCellKpi

        private fun locationGroupSetting(): KpiSetting? = locationGroupKpi

        private fun marketShareSetting(): KpiSetting? = marketShareKpi

        private fun mobilitySetting(): KpiSetting? = mobilityKpi

        private fun networkDevicesSetting(): KpiSetting? = networkDevicesKpi

        private fun phoneCallSetting(): KpiSetting? = phoneCallKpi

        private fun pingSetting(): KpiSetting? = pingKpi

        private fun scanWifiSetting(): KpiSetting? = scanWifiKpi

        private fun screenSetting(): KpiSetting? = screenKpi

        override val appCellTrafficKpiSetting: KpiSetting?
            get() = appCellTrafficSetting()
        override val appStatsKpiSetting: KpiSetting?
            get() = appStatsSetting()
        override val appThroughputKpiSetting: KpiSetting?
            get() = appThroughputSetting()
        override val appUsageKpiSetting: KpiSetting?
            get() = appUsageSetting()
        override val batteryKpiSetting: KpiSetting?
            get() = batterySetting()
        override val cellDataKpiSetting: KpiSetting?
            get() = cellDataSetting()
        /**
         * The property keeps the interface's spelling globalThrouhputKpiSetting while reading from
         * the "globalThroughput" entry.
         */
        override val globalThrouhputKpiSetting: KpiSetting?
            get() = globalThroughputSetting()
        override val indoorKpiSetting: KpiSetting?
            get() = indoorSetting()
        override val locationCellKpiSetting: KpiSetting?
            get() = locationCellSetting()
        override val locationGroupKpiSetting: KpiSetting?
            get() = locationGroupSetting()
        override val marketShareKpiSettings: KpiSetting?
            get() = marketShareSetting()
        override val mobilityKpiSetting: KpiSetting?
            get() = mobilitySetting()
        override val networkDevicesKpiSetting: KpiSetting?
            get() = networkDevicesSetting()
        override val phoneCallKpiSetting: KpiSetting?
            get() = phoneCallSetting()
        override val pingKpiSetting: KpiSetting?
            get() = pingSetting()
        override val scanWifiKpiSetting: KpiSetting?
            get() = scanWifiSetting()
        override val screenKpiSetting: KpiSetting?
            get() = screenSetting()
    }

    companion object {

        private val gsonLazy: Lazy<Gson> = lazy {
            GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeHierarchyAdapter(KpiSetting::class.java, PolicyJsonAdapter())
                    .create()
        }

        /**
         * This delegates to gsonLazy, so the first use of gson anywhere in the file builds the
         * instance.
         */
        private val gson by gsonLazy
    }
}
