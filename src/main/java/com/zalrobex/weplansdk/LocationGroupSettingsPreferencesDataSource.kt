package com.zalrobex.weplansdk

/**
 * Stores the location group config as six separate preference entries, one per field.
 */
class LocationGroupSettingsPreferencesDataSource(
    private val preferencesManager: PreferenceStore
) : LocationGroupSettingsDataSource<LocationGroupSettingsPreferencesDataSource.LocationGroupSettingsData> {

    class LocationGroupSettingsData(
        override val groupDistanceLimit: Int,
        override val maxAccuracy: Int,
        override val wifiLimit: Int,
        override val minWifiRssi: Int,
        override val minTimeTriggerWifiScan: Long,
        override val maxTimeToGroupByWifiScan: Long,
    ) : LocationGroupConfig

    /**
     * Each field falls back to DefaultLocationGroupConfig on its own, so a store holding only some
     * keys yields a mix of stored and default values.
     */
    override fun get(): LocationGroupSettingsData {
        return LocationGroupSettingsData(
            groupDistanceLimit = preferencesManager.getIntPreference(
                MAX_DISTANCE_BETWEEN_LOCATIONS,
                LocationGroupConfig.DefaultLocationGroupConfig.groupDistanceLimit
            ),
            maxAccuracy = preferencesManager.getIntPreference(
                MAX_ACCURACY_KEY,
                LocationGroupConfig.DefaultLocationGroupConfig.maxAccuracy
            ),
            wifiLimit = preferencesManager.getIntPreference(
                MAX_WIFI_KEY,
                LocationGroupConfig.DefaultLocationGroupConfig.wifiLimit
            ),
            minWifiRssi = preferencesManager.getIntPreference(
                MIN_WIFI_RSSI_KEY,
                LocationGroupConfig.DefaultLocationGroupConfig.minWifiRssi
            ),
            minTimeTriggerWifiScan = preferencesManager.getLongPreference(
                MIN_TIME_TRIGGER_WIFI_SCAN,
                LocationGroupConfig.DefaultLocationGroupConfig.minTimeTriggerWifiScan
            ),
            maxTimeToGroupByWifiScan = preferencesManager.getLongPreference(
                MAX_TIME_GROUP_BY_WIFI_SCAN,
                LocationGroupConfig.DefaultLocationGroupConfig.maxTimeToGroupByWifiScan
            )
        )
    }

    /**
     * Int fields use setIntPreference and the two time fields use setLongPreference, matching the
     * getters used in get(); changing one side alone breaks the round trip.
     */
    override fun setConfig(locationGroupSettings: LocationGroupConfig) {
        preferencesManager.setIntPreference(
            key = MAX_DISTANCE_BETWEEN_LOCATIONS,
            value = locationGroupSettings.groupDistanceLimit
        )
        preferencesManager.setIntPreference(
            key = MAX_ACCURACY_KEY,
            value = locationGroupSettings.maxAccuracy
        )
        preferencesManager.setIntPreference(
            key = MAX_WIFI_KEY,
            value = locationGroupSettings.wifiLimit
        )
        preferencesManager.setIntPreference(
            key = MIN_WIFI_RSSI_KEY,
            value = locationGroupSettings.minWifiRssi
        )
        preferencesManager.setLongPreference(
            key = MIN_TIME_TRIGGER_WIFI_SCAN,
            value = locationGroupSettings.minTimeTriggerWifiScan
        )
        preferencesManager.setLongPreference(
            key = MAX_TIME_GROUP_BY_WIFI_SCAN,
            value = locationGroupSettings.maxTimeToGroupByWifiScan
        )
    }

    /**
     * These strings are the stored key names, so renaming one makes get() return the default for
     * that field.
     */
    companion object {
        private const val MAX_DISTANCE_BETWEEN_LOCATIONS =
            "LocationGroupMaxDistance"
        private const val MAX_ACCURACY_KEY = "LocationGroupMaxAccuracy"
        private const val MAX_WIFI_KEY = "LocationGroupMaxWifi"
        private const val MIN_WIFI_RSSI_KEY = "LocationGroupMinWifiRssi"
        private const val MIN_TIME_TRIGGER_WIFI_SCAN = "LocationGroupMinTimeTriggerWifiScan"
        private const val MAX_TIME_GROUP_BY_WIFI_SCAN = "LocationGroupMaxTimeGroupByWifiScan"
    }
}
