/*
 * Builds a network-devices KPI repository whose schedule settings live in a PreferenceStore as
 * JSON. PreferencesSettingsRepository reads the string under a fixed key, decodes it with a Gson
 * instance that routes ScheduleConfig through SettingsJsonAdapter, and caches the result in
 * memory. setSettings writes the JSON first and then replaces the cache. The adapter stores only
 * delay and timeout and reads them back lazily from the saved JsonObject.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NetworkDevicesSettingsSource {

    companion object {
        fun create(context: Context, preferences: PreferenceStore): NetworkDevicesKpiRepository =
            NetworkDevicesKpiRepository(
                dataSource = AndroidNetworkDevicesRepository(context),
                networkDevicesKpiSettingsRepository = PreferencesSettingsRepository(preferences)
            )
    }

    private class PreferencesSettingsRepository(
        private val preferencesManager: PreferenceStore
    ): NetworkDevicesKpiSettingsHolder {

        /**
         * In-memory cache, null until a stored value is decoded or setSettings is called.
         */
        private var settings: ScheduleConfig? = null

        companion object GsonHolder {
            private const val KEY_NETWORK_DEVICES_SETTINGS = "NetworkDevicesSettings"

            /**
             * A hierarchy adapter means every ScheduleConfig subtype, DefaultScheduleConfig
             * included, is written and read through SettingsJsonAdapter.
             */
            private val gson by lazy {
                GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .registerTypeHierarchyAdapter(ScheduleConfig::class.java, SettingsJsonAdapter())
                    .create()
            }
        }

        override fun getSettings(): ScheduleConfig {
            settings?.let {
                return it
            }

            val json = preferencesManager.getStringPreference(KEY_NETWORK_DEVICES_SETTINGS, "")

            // Only settings read from preferences are cached; the default is not
            return if (json.isEmpty()) {
                ScheduleConfig.DefaultScheduleConfig
            } else {
                gson.fromJson(json, ScheduleConfig::class.java).also {
                    settings = it
                }
            }
        }

        override fun setSettings(settings: ScheduleConfig) {
            preferencesManager.setStringPreference(
                KEY_NETWORK_DEVICES_SETTINGS,
                gson.toJson(settings, ScheduleConfig::class.java)
            )
            this.settings = settings
        }

    }

    private class SettingsJsonAdapter: JsonSerializer<ScheduleConfig>, JsonDeserializer<ScheduleConfig> {

        private class JsonScheduleConfig(json: JsonObject): ScheduleConfig {
            /**
             * Lazy: a missing or non-numeric key fails only when the value is first read, not when
             * the JSON is decoded.
             */
            override val delay: Long by lazy { json.get("delay").asLong }
            override val timeout: Int by lazy { json.get("timeout").asInt }

        }

        override fun deserialize(
            element: JsonElement?,
            type: Type?,
            context: JsonDeserializationContext?
        ): ScheduleConfig? = element?.let {
            // Throws ClassCastException if the stored element is not a JSON object.
            JsonScheduleConfig(element as JsonObject)
        }

        override fun serialize(
            src: ScheduleConfig?,
            type: Type?,
            context: JsonSerializationContext?
        ): JsonElement? = src?.let {
            // Example: delay 60000 and timeout 30 serialise as {"delay":60000,"timeout":30}.
            JsonObject().apply {
                addProperty("delay", it.delay)
                addProperty("timeout", it.timeout)
            }
        }
    }
}
