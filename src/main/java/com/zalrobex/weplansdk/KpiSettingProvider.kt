/*
 * Holds one nullable KpiSetting per KPI kind and converts a whole provider to and from JSON.
 * getSetting routes a KpiType to its matching property. toJsonString and fromJsonString share one
 * converter held in the companion object, which is built on first use by either call and then
 * reused.
 */
package com.zalrobex.weplansdk

interface KpiSettingProvider {
    /**
     * ActiveSnapshot and Indoor both resolve to indoorKpiSetting. The when is used as an
     * expression with no else branch, so every KpiType value needs a branch here.
     */
    fun getSetting(kpi: KpiType): KpiSetting? {
        // A null property yields null for its KpiType, the same as an unset setting.
        return when(kpi) {
            KpiType.ActiveSnapshot,
            KpiType.Indoor -> indoorKpiSetting
            KpiType.AppCellTraffic -> appCellTrafficKpiSetting
            KpiType.AppThroughput -> appThroughputKpiSetting
            KpiType.AppStats -> appStatsKpiSetting
            KpiType.Battery -> batteryKpiSetting
            KpiType.GlobalThrouhput -> globalThrouhputKpiSetting
            KpiType.LocationCell -> locationCellKpiSetting
            KpiType.Mobility -> mobilityKpiSetting
            KpiType.NetworkDevices -> networkDevicesKpiSetting
            KpiType.PhoneCall -> phoneCallKpiSetting
            KpiType.Ping -> pingKpiSetting
            KpiType.Screen -> screenKpiSetting
            KpiType.CellData -> cellDataKpiSetting
            KpiType.AppUsage -> appUsageKpiSetting
            KpiType.LocationGroup -> locationGroupKpiSetting
            KpiType.ScanWifi -> scanWifiKpiSetting
        }
    }

    /**
     * getSetting returns every property below for some KpiType except marketShareKpiSettings,
     * which can only be read directly.
     */
    val globalThrouhputKpiSetting: KpiSetting?
    val appCellTrafficKpiSetting: KpiSetting?
    val appUsageKpiSetting: KpiSetting?
    val batteryKpiSetting: KpiSetting?
    val scanWifiKpiSetting: KpiSetting?
    val appThroughputKpiSetting: KpiSetting?
    val locationCellKpiSetting: KpiSetting?
    val networkDevicesKpiSetting: KpiSetting?
    val indoorKpiSetting: KpiSetting?

    val marketShareKpiSettings: KpiSetting?
    val mobilityKpiSetting: KpiSetting?
    val screenKpiSetting: KpiSetting?
    val pingKpiSetting: KpiSetting?
    val phoneCallKpiSetting: KpiSetting?
    val appStatsKpiSetting: KpiSetting?
    val locationGroupKpiSetting: KpiSetting?
    val cellDataKpiSetting: KpiSetting?

    fun toJsonString(): String {
        // The whole provider, with every property, is serialized by the companion's shared
        // converter.
        return registry.toJson(this)
    }

    companion object KpiSettingFactory {
        /**
         * The default lazy mode initializes under a lock, so concurrent first calls still build
         * only one converter.
         */
        private val registry: JsonConverter<KpiSettingProvider> by lazy {
            RegistryGsonFactory.newSerializer(KpiSettingProvider::class.java)
        }

        /**
         * A null string returns null without creating the converter. Any other string is passed to
         * registry.fromJson.
         */
        fun fromJsonString(jsonString: String?): KpiSettingProvider? {
            return jsonString?.run { registry.fromJson(this) }
        }
    }
}
