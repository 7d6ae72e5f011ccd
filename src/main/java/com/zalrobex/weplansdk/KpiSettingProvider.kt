package com.zalrobex.weplansdk

interface KpiSettingProvider {
    /**
     * ActiveSnapshot and Indoor both resolve to indoorKpiSetting. The when is used as an
     * expression with no else branch, so every SensorType2 value needs a branch here.
     */
    fun getSetting(kpi: SensorType2): KpiSetting? {
        return when(kpi) {
            SensorType2.ActiveSnapshot,
            SensorType2.Indoor -> indoorKpiSetting
            SensorType2.AppCellTraffic -> appCellTrafficKpiSetting
            SensorType2.AppThroughput -> appThroughputKpiSetting
            SensorType2.AppStats -> appStatsKpiSetting
            SensorType2.Battery -> batteryKpiSetting
            SensorType2.GlobalThrouhput -> globalThrouhputKpiSetting
            SensorType2.LocationCell -> locationCellKpiSetting
            SensorType2.Mobility -> mobilityKpiSetting
            SensorType2.NetworkDevices -> networkDevicesKpiSetting
            SensorType2.PhoneCall -> phoneCallKpiSetting
            SensorType2.Ping -> pingKpiSetting
            SensorType2.Screen -> screenKpiSetting
            SensorType2.CellData -> cellDataKpiSetting
            SensorType2.AppUsage -> appUsageKpiSetting
            SensorType2.LocationGroup -> locationGroupKpiSetting
            SensorType2.ScanWifi -> scanWifiKpiSetting
        }
    }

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
        return registry.toJson(this)
    }

    companion object KpiSettingFactory {
        /**
         * Created on first use and shared by toJsonString and fromJsonString.
         */
        private val registry: JsonConverter<KpiSettingProvider> by lazy {
            GsonFactory2.newSerializer(KpiSettingProvider::class.java)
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
