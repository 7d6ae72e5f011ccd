/*
 * Stores indoor KPI settings in the preference store as two JSON strings, one for the Wi-Fi scan
 * policy and one for the sensor config, and keeps the combined result in memory. getConfig reads
 * preferences only while nothing is cached, and setConfig writes both strings before replacing the
 * cache. Gson handles the scan policy through the nested adapter, while the sensor config
 * serializes itself. Snapshots are not kept here: they are passed straight to the indoor snapshot
 * source.
 */
package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class IndoorSettingsRepository(
    private val preferences: PreferenceStore,
    private val dataSource: IndoorSnapshotSource<CounterSource>
) : BaseKpiRepository<CellularSnapshot, CounterSource>(dataSource), IndoorKpiRepository {

    companion object {

        /**
         * Built once on first use and shared by every instance. Only fields marked with the Expose
         * annotation are written, except WifiScanPolicy and its subtypes, which always go
         * through IndoorKpiSettingsAdapter.
         */
        private val gson by lazy { buildGson() }

        private fun buildGson(): Gson {
            return GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(
                    WifiScanPolicy::class.java,
                    IndoorKpiSettingsAdapter()
                )
                .create()
        }
    }

    /**
     * Null until the first getConfig or setConfig; after that, preferences are not read again, so
     * values written to them by other code are not seen.
     */
    private var cachedSettings: IndoorKpiSettings? = null

    /**
     * The first call loads both parts, wraps them in a SettingsHolder and caches that holder for
     * every later call.
     */
    override fun getConfig(): IndoorKpiSettings {
        return cachedSettings ?: SettingsHolder(
            indoorSettings = loadIndoorKpiSettings(),
            sensorSettings = loadSensorSettings()
        ).apply {
            cachedSettings = this
        }
    }

    /**
     * Both preferences are written before the cache changes, so a later process start loads what
     * was cached here.
     */
    override fun setConfig(settings: IndoorKpiSettings) {
        saveIndoorKpiSettings(settings.indoorSettings)
        saveSensorSettings(settings.sensorSettings)
        cachedSettings = settings
    }

    private fun saveIndoorKpiSettings(settings: WifiScanPolicy) {
        // Passing WifiScanPolicy as the type routes serialization through
        // IndoorKpiSettingsAdapter, so the stored text has the form {"wifiScanBanTime":n}.
        val data = gson.toJson(settings, WifiScanPolicy::class.java)
        preferences.setStringPreference("IndoorKpiBaseSettings", data)
    }

    private fun saveSensorSettings(sensorConfig: IndoorSensorConfig) {
        preferences.setStringPreference("IndoorSensorSettings", sensorConfig.toJsonString())
    }

    private fun loadIndoorKpiSettings(): WifiScanPolicy {
        val data = preferences.getStringPreference("IndoorKpiBaseSettings", "")
        // An empty string means nothing was ever saved, so the default policy is used; non-empty
        // text goes through the adapter.
        return if (data.isNotEmpty()) {
            gson.fromJson(data, WifiScanPolicy::class.java)
        } else {
            WifiScanPolicy.DefaultWifiScanPolicy.DEFAULT
        }
    }

    private fun loadSensorSettings(): IndoorSensorConfig {
        val data = preferences.getStringPreference("IndoorSensorSettings", "")
        return if (data.isNotEmpty()) {
            // Text that fromJson cannot turn into a config yields null, so the default config is
            // used.
            IndoorSensorConfig.fromJson(data) ?: IndoorSensorConfig.DefaultSensorConfig
        } else {
            IndoorSensorConfig.DefaultSensorConfig
        }
    }

    override val snapshotType: SnapshotType<CellularSnapshot, CounterSource>
        get() = SnapshotType.CellSnapshotType

    // Each snapshot is stored as it comes.
    override val granularity: AggregationGranularity
        get() = AggregationGranularity.RealTimeGranularity.instance

    override fun getSettings(): IndoorKpiSettings = getConfig()

    override fun setSettings(settings: IndoorKpiSettings) = setConfig(settings)

    /**
     * Nothing is stored by this repository; the snapshot and subscription are handed to the data
     * source as they are.
     */
    override fun saveSnapshot(
        snapshot: CellularSnapshot,
        sdkSubscription: SdkSubscription
    ) {
        dataSource.onIndoorSnapshot(snapshot, sdkSubscription)
    }

    /**
     * Read-only pair built in getConfig from the two loaded parts.
     */
    private class SettingsHolder(
        private val indoorSettings: WifiScanPolicy,
        private val sensorSettings: IndoorSensorConfig
    ) : IndoorKpiSettings {
        override fun getIndoorSettings(): WifiScanPolicy = indoorSettings
        override fun getSensorSettings(): IndoorSensorConfig = sensorSettings
    }

    /**
     * Reads and writes only the wifiScanBanTime value of a scan policy.
     */
    class IndoorKpiSettingsAdapter : JsonSerializer<WifiScanPolicy>, JsonDeserializer<WifiScanPolicy> {

        private class JsonIndoorKpiSettings(json: JsonObject) : WifiScanPolicy {

            /**
             * Read on first access; if the key is missing, the default policy's value is used, so
             * an empty object {} gives DEFAULT's ban time.
             */
            private val _wifiScanBanTime: Long by lazy { json.get("wifiScanBanTime")?.asLong ?: WifiScanPolicy.DefaultWifiScanPolicy.DEFAULT.wifiScanBanTime }

            override fun getWifiScanBanTime(): Long = _wifiScanBanTime
        }

        /**
         * A null element gives null; any other element is cast to JsonObject.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WifiScanPolicy? {
            return json?.let {
                JsonIndoorKpiSettings(it as JsonObject)
            }
        }

        /**
         * A null policy gives null; otherwise only wifiScanBanTime is written.
         */
        override fun serialize(src: WifiScanPolicy?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            return src?.let { settings ->
                JsonObject().apply {
                    addProperty("wifiScanBanTime", settings.wifiScanBanTime)
                }
            }
        }
    }
}
