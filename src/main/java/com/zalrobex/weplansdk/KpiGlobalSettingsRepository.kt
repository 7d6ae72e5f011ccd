/*
 * Caches KPI settings taken from a SettingsHolder. getValue fills the cache on first use, and
 * setValue writes to the holder before replacing the cache and notifying listeners. Both methods
 * lock on this instance.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.async.doAsync

class KpiGlobalSettingsRepository(private val dataSource: SettingsHolder<KpiSettingProvider>) : ConfigHolder {

    private var cachedSettings: KpiSettingProvider? = null
    @Synchronized
    override fun getValue(): KpiSettingProvider? {
                // A null result from the holder leaves the cache empty, so the next call asks the
                // holder again.
                if (cachedSettings == null) {
                    cachedSettings = dataSource.getSettings()
                }
                return cachedSettings
    }

    @Synchronized
    override fun setValue(kpiGlobalSettings: KpiSettingProvider) {
        dataSource.setSettings(kpiGlobalSettings)
        cachedSettings = kpiGlobalSettings
        listeners.forEach { it.invoke(kpiGlobalSettings) }
    }

    private val listeners: MutableList<(KpiSettingProvider) -> Unit> = arrayListOf()

    init {
        // Loads the settings into the cache in the background
        doAsync {
            getValue()
        }
    }
}
