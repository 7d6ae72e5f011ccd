package com.zalrobex.weplansdk

class ScanWifiSettingsRepository(private val preferencesManager: PreferenceStore):
    ValueHolder<ScanWifiSettingsRepository.ScanWifiSettings> {

    /**
     * Each field falls back to WifiScanSettings.Default when its preference was never stored, so
     * nothing saved means all defaults.
     */
    override fun get(): ScanWifiSettings {
        val defSettings = WifiScanSettings.Default
        return ScanWifiSettings(
            limit = preferencesManager.getIntPreference("ScanWifiLimit", defSettings.limit),
            banTimeInMillis = preferencesManager.getLongPreference("ScanWifiBanTime", defSettings.banTimeInMillis),
            minRssi = preferencesManager.getIntPreference("ScanWifiMinRssi", defSettings.minRssi),
            forceScanWifiBanTimeInMillis = preferencesManager.getLongPreference("ScanWifiForceScanBanTime", defSettings.forceScanWifiBanTimeInMillis)
        )
    }

    /**
     * Keys must match those read in get(); a mismatched key makes get() silently return the
     * default for that field.
     */
    override fun setValue(settings: WifiScanSettings) {
        preferencesManager.setIntPreference("ScanWifiLimit", settings.limit)
        preferencesManager.setLongPreference("ScanWifiBanTime", settings.banTimeInMillis)
        preferencesManager.setIntPreference("ScanWifiMinRssi", settings.minRssi)
        preferencesManager.setLongPreference("ScanWifiForceScanBanTime", settings.forceScanWifiBanTimeInMillis)
    }

    class ScanWifiSettings(override val limit: Int,
                           override val minRssi: Int,
                           override val banTimeInMillis: Long,
                           override val forceScanWifiBanTimeInMillis: Long): WifiScanSettings
}
