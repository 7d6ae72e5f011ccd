/*
 * Keeps the accelerometer sensor settings, reading them once from the preference store as JSON and
 * caching them in memory, with the default config used when nothing is stored. setSettings updates
 * the cache and saves JSON under the same key. Listeners are kept in a list without duplicates.
 */
package com.zalrobex.weplansdk

internal class AccelerometerSettingsRepository(
    private val preferences: PreferenceStore
): SdkEventSource {

    companion object {
        private const val accelerometerSensorSettingsKey: String = "AccelerometerSensorSettings"
    }

    /**
     * Null until the first read of settings or the first call to setSettings; after that it is
     * never set back to null.
     */
    private var cachedSettings: SensorConfig? = null

    private val listeners: MutableList<SdkEventSource.SensorListWindowSettingsListener> = mutableListOf()

    override val settings: SensorConfig
        get() {
            if (cachedSettings == null) {
                cachedSettings = loadSettings()

                if (cachedSettings == null) {
                    cachedSettings = SensorConfig.DefaultSensorConfig
                }
            }

            return cachedSettings!!
        }

    private fun loadSettings(): SensorConfig? {
        val current = preferences.getStringPreference(accelerometerSensorSettingsKey, "")
        return if (current.isNotEmpty()) SensorConfig.fromJson(current) else null
    }

    override fun setSettings(settings: SensorConfig) {
        // The cache is set before the value is saved, so later reads return this config without
        // parsing the stored JSON.
        cachedSettings = settings
        preferences.setStringPreference(accelerometerSensorSettingsKey, settings.toJsonString())
    }

    override fun addListener(sensorListWindowSettingsListener: SdkEventSource.SensorListWindowSettingsListener) {
        if (!listeners.contains(sensorListWindowSettingsListener)) {
            listeners.add(sensorListWindowSettingsListener)
        }
    }

    override fun removeListener(sensorListWindowSettingsListener: SdkEventSource.SensorListWindowSettingsListener) {
        if (listeners.contains(sensorListWindowSettingsListener)) {
            listeners.remove(sensorListWindowSettingsListener)
        }
    }
}
