/*
 * Keeps the current trigger availability settings, caching them in memory and persisting them as
 * JSON in a preference store. getTriggerSettings loads from preferences on first need and falls
 * back to a default with both triggers enabled. An async load starts at construction to warm the
 * cache. onTrigger replaces the cache, writes the new JSON in the background and notifies
 * callbacks. addListener loads the settings off the UI thread, then registers the callback and
 * hands it those settings on the UI thread.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

@Suppress("EXPERIMENTAL_API_USAGE")
class TriggerSettingsDataSource(
        private val preferencesManager: PreferenceStore) : TriggerListener {

    private var triggerSettings: TriggerAvailability?

    init {
        triggerSettings = null
    }

    @Synchronized
    fun getTriggerSettings(): TriggerAvailability {
        // An empty stored string leaves the cache null, so later calls read preferences again, and
        // the default is returned in the meantime.
        if (triggerSettings == null) {
            triggerSettings = loadTriggerSettings(preferencesManager)
        }
        return triggerSettings ?: DefaultTriggerSettings.DEFAULT
    }

    /**
     * registerTypeHierarchyAdapter routes every TriggerAvailability implementation,
     * DefaultTriggerSettings included, through TriggerSettingsAdapter.
     */
    private val gsonLazy = lazy {
        GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeHierarchyAdapter(TriggerAvailability::class.java, TriggerSettingsAdapter())
            .create()
    }
    private fun getGson() = gsonLazy.value

    /**
     * This must come after the gsonLazy initializer, because initializers and init blocks run in
     * declaration order and the warm-up load calls getGson.
     */
    init {
        doAsync { getTriggerSettings() }
    }

    private fun loadTriggerSettings(preferences: PreferenceStore): TriggerAvailability? {

        val jsonString: String = preferences.getStringPreference(LAST_KNOWN_TRIGGER_SETTINGS_KEY, "")
        if (jsonString.isNotEmpty()) {
            return getGson().fromJson(jsonString, TriggerAvailability::class.java)
        }
        return null
    }

    private val callbacks: ArrayList<(TriggerAvailability) -> Unit> = ArrayList()

    override fun onTrigger(triggerSettings: TriggerAvailability) {
        // The cache is updated at once, while persisting happens later in the background.
        // Callbacks run on the thread that delivered the trigger. The lock keeps a warm-up load
        // still reading preferences from overwriting it.
        synchronized(this) { this.triggerSettings = triggerSettings }
        doAsync {
            val json = getGson().toJson(triggerSettings, TriggerAvailability::class.java)
            preferencesManager.setStringPreference(LAST_KNOWN_TRIGGER_SETTINGS_KEY, json)
        }

        for (callback in callbacks) {
            callback.invoke(triggerSettings)
        }
    }

    override fun addListener(callback: (TriggerAvailability) -> Unit) {
        doAsync {
            val triggerSettings = getTriggerSettings()
            uiThread {
                callbacks.add(callback)
                callback.invoke(triggerSettings)
            }
        }
    }

    private class TriggerSettingsAdapter : JsonSerializer<TriggerAvailability>, JsonDeserializer<TriggerAvailability> {
        override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TriggerAvailability {
            // Expects an object such as {"scanWifi":true,"badAccuracy":false}. If a key is
            // missing, get returns null and the asBoolean call throws.
            val jsonObject = json as JsonObject
            return TriggerSettingsJson(jsonObject)
        }

        private class TriggerSettingsJson(jsonObject: JsonObject): TriggerAvailability {
            private val scanWifi = jsonObject.get(SCAN_WIFI).asBoolean
            private val badAccuracy = jsonObject.get(BAD_ACCURACY).asBoolean

            override fun isScanWifiTriggerAvailable(): Boolean {
                return scanWifi
            }

            override fun isBadAccuracyTriggerAvailable(): Boolean {
                return badAccuracy
            }
        }

        /**
         * A null source produces an empty object {}, with neither key present.
         */
        override fun serialize(src: TriggerAvailability?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val jsonObject = JsonObject()
            if (src != null) {
                jsonObject.addProperty(SCAN_WIFI, src.isScanWifiTriggerAvailable())
                jsonObject.addProperty(BAD_ACCURACY, src.isBadAccuracyTriggerAvailable())
            }
            return jsonObject
        }

        companion object {
            private const val SCAN_WIFI = "scanWifi"
            private const val BAD_ACCURACY = "badAccuracy"
        }
    }

    private class DefaultTriggerSettings : TriggerAvailability {
        override fun isScanWifiTriggerAvailable() = true
        override fun isBadAccuracyTriggerAvailable() = true

        companion object {
            val DEFAULT = DefaultTriggerSettings()
        }
    }

    companion object {
        const val LAST_KNOWN_TRIGGER_SETTINGS_KEY = "TriggerSettings"
    }
}
