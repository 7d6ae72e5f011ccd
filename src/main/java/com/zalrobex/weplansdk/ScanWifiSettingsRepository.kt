/*
 * Persists wifi scan settings as four preference keys and rebuilds them on read, falling back to
 * the defaults instance for any key that is not stored. get and setValue share the same key
 * strings, so renaming a key in one place without the other would orphan the stored value.
 */
package com.zalrobex.weplansdk

class ScanWifiSettingsRepository(private val preferencesManager: PreferenceStore):
    ValueHolder<WifiScanSettings> {

    override fun get(): ScanWifiSettings {
        val defSettings = WifiScanSettings.WifiScanSettingsDefaults.INSTANCE
        // Named arguments keep the mapping right, since the constructor order is limit, minRssi,
        // banTime, forceScanBanTime, which differs from the order read here.
        return ScanWifiSettings(
            limit = preferencesManager.getIntPreference("ScanWifiLimit", defSettings.limit),
            banTimeInMillis = preferencesManager.getLongPreference("ScanWifiBanTime", defSettings.banTimeInMillis),
            minRssi = preferencesManager.getIntPreference("ScanWifiMinRssi", defSettings.minRssi),
            forceScanWifiBanTimeInMillis = preferencesManager.getLongPreference("ScanWifiForceScanBanTime", defSettings.forceScanWifiBanTimeInMillis)
        )
    }

    override fun setValue(settings: WifiScanSettings) {
        preferencesManager.setIntPreference("ScanWifiLimit", settings.limit)
        preferencesManager.setLongPreference("ScanWifiBanTime", settings.banTimeInMillis)
        preferencesManager.setIntPreference("ScanWifiMinRssi", settings.minRssi)
        preferencesManager.setLongPreference("ScanWifiForceScanBanTime", settings.forceScanWifiBanTimeInMillis)
    }

    /**
     * Immutable value returned by get; each getter returns its constructor argument unchanged.
     */
    class ScanWifiSettings(private val limit: Int,
                           private val minRssi: Int,
                           private val banTimeInMillis: Long,
                           private val forceScanWifiBanTimeInMillis: Long): WifiScanSettings {
        override fun getLimit(): Int = limit
        override fun getMinRssi(): Int = minRssi
        override fun getBanTimeInMillis(): Long = banTimeInMillis
        override fun getForceScanWifiBanTimeInMillis(): Long = forceScanWifiBanTimeInMillis
    }
}
