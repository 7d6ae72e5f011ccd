/*
 * Keeps mobility interval settings in memory, backed by a JSON string in the preference store, and
 * notifies registered listeners on each change. Reads are lazy: the first getSettings call parses
 * the stored string or falls back to the defaults, then caches the result.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger

class MobilitySettingsRepository(
    private val preferences: PreferenceStore)
    : ObservableDataSource {

    private var settings: MobilityIntervalSettings? = null

    private var remoteUpdateEnabled: Boolean? = null

    private fun loadSettings(): MobilityIntervalSettings? {
        val settingsString = preferences.getStringPreference("MobilityIntervalSettings", "")

        val settings: MobilityIntervalSettings?
        if (settingsString.isNotEmpty()) {
            // If parse returns null, the log shows enabled: null and getSettings falls back to the
            // defaults.
            settings = MobilityIntervalSettings.parse(settingsString)
            Logger.tag("Mobility").info("Mobility good settings -> enabled: ${settings?.isEnabled}")
        } else {
            settings = null
        }

        return settings
    }

    private val listeners: MutableList<(MobilityIntervalSettings) -> Unit> = mutableListOf()

    override fun setSettings(settings: MobilityIntervalSettings) {
        this.settings = settings
        preferences.setStringPreference("MobilityIntervalSettings", settings.toJsonString())

        // Listeners run synchronously on the caller's thread after the value is stored, in
        // registration order.
        listeners.forEach { it.invoke(settings) }
    }

    override fun addListener(listener: (MobilityIntervalSettings) -> Unit) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun getSettings(): MobilityIntervalSettings = settings
        ?: (loadSettings() ?: MobilityIntervalSettings.DefaultMobilityIntervalSettings).also { settings = it }

    /**
     * Read once from preferences, defaulting to true, then cached. Nothing in this class writes
     * it.
     */
    override fun isAvailable(): Boolean = remoteUpdateEnabled
        ?: preferences.getBooleanPreference("MobilityIntervalRemoteSettingsUpdate", true)
            .also { remoteUpdateEnabled = it }

}
