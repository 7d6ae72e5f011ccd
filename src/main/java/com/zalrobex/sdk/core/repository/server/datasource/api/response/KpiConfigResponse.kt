/*
 * Gives the rest of the SDK one typed view over the per-KPI configuration returned by the server.
 * Gson fills one nullable field per JSON section, keyed by its serialized name. The class then
 * answers two interfaces from those same fields: the KpiSetting properties hand back a whole
 * section object, while the typed getters reach into that section's customKpiConfig. A section the
 * server omits stays null, so both its KpiSetting property and its typed getter return null.
 * Nothing is cached or copied, so a later change to a field shows up at once in both views.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.AppStatsKpiSettingsResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.IndoorSettingsResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.KpiConfig
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.LocationCellResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.LocationGroupResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.NetworkDevicesResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.PingResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.ProfileThroughputResponse
import com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi.ScanWifiResponse
import com.zalrobex.weplansdk.DataRetentionPolicy
import com.zalrobex.weplansdk.CollectionSettings
import com.zalrobex.weplansdk.IndoorKpiSettings
import com.zalrobex.weplansdk.KpiSetting
import com.zalrobex.weplansdk.KpiSettingProvider
import com.zalrobex.weplansdk.KpiSettingsProvider
import com.zalrobex.weplansdk.LocationGroupConfig
import com.zalrobex.weplansdk.NetworkSettings
import com.zalrobex.weplansdk.ProfileProvider
import com.zalrobex.weplansdk.ScheduleConfig
import com.zalrobex.weplansdk.WebTestSettings
import com.zalrobex.weplansdk.WifiScanSettings
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Adding a KPI means adding a field with its serialized name and then wiring it into whichever of
 * the two interfaces declares a member for it.
 */
internal class KpiConfigResponse : KpiSettingProvider, KpiSettingsProvider {

    /**
     * The fields are public vars, so code other than Gson can replace a section; the interface
     * members read the current value each time.
     */
    @Expose
    @SerializedName("cellData")
    var configCellData: KpiConfig.CellData? = null

    @Expose
    @SerializedName("appCellTraffic")
    var configAppCellTraffic: KpiConfig.AppCellTraffic? = null

    @Expose
    @SerializedName("phoneCall")
    var configPhoneCall: KpiConfig.PhoneCall? = null

    @Expose
    @SerializedName("appUsage")
    var configAppUsage: KpiConfig.AppUsage? = null

    @Expose
    @SerializedName("locationGroup")
    var configLocationGroup: KpiConfig.LocationGroup? = null

    @Expose
    @SerializedName("scanWifi")
    var configScanWifi: KpiConfig.ScanWifi? = null

    @Expose
    @SerializedName("screen")
    var configScreen: KpiConfig.Screen? = null

    @Expose
    @SerializedName("mobility")
    var configMobility: KpiConfig.Mobility? = null

    @Expose
    @SerializedName("appThroughput")
    var configAppThroughput: KpiConfig.AppThroughput? = null

    @Expose
    @SerializedName("indoor")
    var configIndoor: KpiConfig.Indoor? = null

    @Expose
    @SerializedName("battery")
    var configBattery: KpiConfig.Battery? = null

    @Expose
    @SerializedName("locationCell")
    var configLocationCell: KpiConfig.LocationCell? = null

    @Expose
    @SerializedName("ping")
    var configPing: KpiConfig.Ping? = null

    @Expose
    @SerializedName("appStats")
    var configAppStats: KpiConfig.AppStats? = null

    @Expose
    @SerializedName("globalThroughput")
    var configGlobalThroughput: KpiConfig.GlobalThroughput? = null

    @Expose
    @SerializedName("networkDevices")
    var configNetworkDevices: KpiConfig.NetworkDevices? = null

    /**
     * Each section object is returned directly as a KpiSetting, so every KpiConfig type used here
     * must itself implement KpiSetting, or this line will not compile.
     */
    override val appCellTrafficKpiSetting: KpiSetting? get() = configAppCellTraffic
    override val appStatsKpiSetting: KpiSetting? get() = configAppStats
    /**
     * The safe call yields null either when the "appStats" section is missing or when that section
     * has no customKpiConfig.
     */
    override fun getAppStatsKpiSettings(): DataRetentionPolicy? = configAppStats?.customKpiConfig
    override val appThroughputKpiSetting: KpiSetting? get() = configAppThroughput
    override val appUsageKpiSetting: KpiSetting? get() = configAppUsage
    override val batteryKpiSetting: KpiSetting? get() = configBattery
    override val cellDataKpiSetting: KpiSetting? get() = configCellData
    override val globalThrouhputKpiSetting: KpiSetting? get() = configGlobalThroughput
    override val indoorKpiSetting: KpiSetting? get() = configIndoor
    /**
     * Both indoor views come from the single "indoor" field: if it is absent, indoorKpiSetting and
     * getIndoorKpiSettings() are both null.
     */
    override fun getIndoorKpiSettings(): IndoorKpiSettings? = configIndoor?.customKpiConfig
    override val locationCellKpiSetting: KpiSetting? get() = configLocationCell
    override fun getLocationCellKpiSettings(): NetworkSettings? = configLocationCell?.customKpiConfig
    override val locationGroupKpiSetting: KpiSetting? get() = configLocationGroup
    override fun getLocationGroupKpiSettings(): LocationGroupConfig? = configLocationGroup?.customKpiConfig
    /**
     * No JSON field backs market share, so this member returns null whatever the server sends.
     */
    override val marketShareKpiSettings: KpiSetting? get() = null
    override val mobilityKpiSetting: KpiSetting? get() = configMobility
    override val networkDevicesKpiSetting: KpiSetting? get() = configNetworkDevices
    override fun getNetworkDevicesKpiSettings(): ScheduleConfig? = configNetworkDevices?.customKpiConfig
    override val phoneCallKpiSetting: KpiSetting? get() = configPhoneCall
    override val pingKpiSetting: KpiSetting? get() = configPing
    override fun getPingKpiSettings(): WebTestSettings? = configPing?.customKpiConfig
    /**
     * Profile throughput settings are taken from the "globalThroughput" section's customKpiConfig;
     * there is no separate key for them, so dropping that section also drops these settings.
     */
    override fun getProfileThroughputSettings(): ProfileProvider? = configGlobalThroughput?.customKpiConfig
    override val scanWifiKpiSetting: KpiSetting? get() = configScanWifi
    override fun getScanWifiKpiSettings(): WifiScanSettings? = configScanWifi?.customKpiConfig
    /**
     * The screen section is exposed only as a KpiSetting; there is no typed getter for it.
     */
    override val screenKpiSetting: KpiSetting? get() = configScreen
}
