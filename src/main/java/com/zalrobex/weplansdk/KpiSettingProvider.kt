package com.zalrobex.weplansdk

interface KpiSettingProvider {
    /**
     * ActiveSnapshot and Indoor both resolve to indoorKpiSetting. The when is used as an
     * expression with no else branch, so every SensorType2 value needs a branch here.
     */
    fun getSetting(kpi: SensorType2): PolicyHolder? {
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

    val globalThrouhputKpiSetting: PolicyHolder?
    val appCellTrafficKpiSetting: PolicyHolder?
    val appUsageKpiSetting: PolicyHolder?
    val batteryKpiSetting: PolicyHolder?
    val scanWifiKpiSetting: PolicyHolder?
    val appThroughputKpiSetting: PolicyHolder?
    val locationCellKpiSetting: PolicyHolder?
    val networkDevicesKpiSetting: PolicyHolder?
    val indoorKpiSetting: PolicyHolder?

    val marketShareKpiSettings: PolicyHolder?
    val mobilityKpiSetting: PolicyHolder?
    val screenKpiSetting: PolicyHolder?
    val pingKpiSetting: PolicyHolder?
    val phoneCallKpiSetting: PolicyHolder?
    val appStatsKpiSetting: PolicyHolder?
    val locationGroupKpiSetting: PolicyHolder?
    val cellDataKpiSetting: PolicyHolder?

    fun toJsonString(): String {
        return registry.toJson4(this)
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
         * registry.fromJson4.
         */
        fun fromJsonString(jsonString: String?): KpiSettingProvider? {
            return jsonString?.run { registry.fromJson4(this) }
        }
    }
}
