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
) : SnapshotRepository<CellularSnapshot, CounterSource>(dataSource), SecondaryWorkerSource {

    companion object {

        /**
         * Built once on first use and shared by every instance. Only fields marked with the Expose
         * annotation are written, except IndoorKpiBaseSettings and its subtypes, which always go
         * through IndoorKpiSettingsAdapter.
         */
        private val gson by lazy { buildGson() }

        private fun buildGson(): Gson {
            return GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(
                    IndoorKpiBaseSettings::class.java,
                    IndoorKpiSettingsAdapter()
                )
                .create()
        }
    }

    /**
     * Filled on the first getConfig and replaced by setConfig. Preferences are read only while
     * this is null.
     */
    private var cachedSettings: IndoorKpiSettings? = null

    override fun getConfig(): IndoorKpiSettings {
        return cachedSettings ?: SettingsHolder(
            indoorSettings = loadIndoorKpiSettings(),
            sensorSettings = loadSensorSettings()
        ).apply {
            cachedSettings = this
        }
    }

    /**
     * Both preferences are written before the cache is replaced. If a save throws, the cache keeps
     * its previous value.
     */
    override fun setConfig(settings: IndoorKpiSettings) {
        saveIndoorKpiSettings(settings.indoorSettings)
        saveSensorSettings(settings.sensorSettings)
        cachedSettings = settings
    }

    private fun saveIndoorKpiSettings(settings: IndoorKpiBaseSettings) {
        val data = gson.toJson(settings, IndoorKpiBaseSettings::class.java)
        preferences.setStringPreference("IndoorKpiBaseSettings", data)
    }

    private fun saveSensorSettings(sensorConfig: SensorConfig2) {
        preferences.setStringPreference("IndoorSensorSettings", sensorConfig.toJsonString())
    }

    private fun loadIndoorKpiSettings(): IndoorKpiBaseSettings {
        // An empty string means nothing was stored yet, so Default is used.
        val data = preferences.getStringPreference("IndoorKpiBaseSettings", "")
        return if (data.isNotEmpty()) {
            gson.fromJson(data, IndoorKpiBaseSettings::class.java)
        } else {
            IndoorKpiBaseSettings.Default
        }
    }

    private fun loadSensorSettings(): SensorConfig2 {
        val data = preferences.getStringPreference("IndoorSensorSettings", "")
        return if (data.isNotEmpty()) {
            // Stored text that parse cannot read gives the same default as having nothing stored.
            SensorConfig2.parse(data) ?: SensorConfig2.DefaultSensorConfig.instance
        } else {
            SensorConfig2.DefaultSensorConfig.instance
        }
    }

    override fun updateSnapshot(
        snapshot: CellularSnapshot,
        sdkSubscription: SdkSubscription
    ) {
        dataSource.onIndoorSnapshot(snapshot, sdkSubscription)
    }

    private class SettingsHolder(
        override val indoorSettings: IndoorKpiBaseSettings,
        override val sensorSettings: SensorConfig2
    ) : IndoorKpiSettings

    class IndoorKpiSettingsAdapter : JsonSerializer<IndoorKpiBaseSettings>, JsonDeserializer<IndoorKpiBaseSettings> {

        /**
         * Reads from the wrapped object lazily, on first access. A missing key falls back to
         * Default's wifiScanBanTime.
         */
        private class JsonIndoorKpiSettings(json: JsonObject) : IndoorKpiBaseSettings {

            override val wifiScanBanTime: Long by lazy { json.get("wifiScanBanTime")?.asLong ?: IndoorKpiBaseSettings.Default.wifiScanBanTime }
        }

        /**
         * A null element gives null. Any non-null element must be a JSON object, or the cast
         * throws.
         */
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): IndoorKpiBaseSettings? {
            return json?.let {
                JsonIndoorKpiSettings(it as JsonObject)
            }
        }

        /**
         * Writes only wifiScanBanTime, the single member the reading side looks for.
         */
        override fun serialize(src: IndoorKpiBaseSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
            return src?.let { settings ->
                JsonObject().apply {
                    addProperty("wifiScanBanTime", settings.wifiScanBanTime)
                }
            }
        }
    }
}
