package com.zalrobex.sdk.core.repository.server.datasource.api.response.kpi

/**
 * The config of each KPI in the server's kpi settings. The type argument is the KPI's own custom
 * section; KPIs without one read it as plain JSON values.
 */
internal sealed class KpiConfig<CUSTOM> : BaseKpiConfig<CUSTOM>() {
    class CellData : KpiConfig<Any>()
    class AppCellTraffic : KpiConfig<Any>()
    class PhoneCall : KpiConfig<Any>()
    class AppUsage : KpiConfig<Any>()
    class LocationGroup : KpiConfig<LocationGroupResponse>()
    class ScanWifi : KpiConfig<ScanWifiResponse>()
    class Screen : KpiConfig<Any>()
    class Mobility : KpiConfig<Any>()
    class AppThroughput : KpiConfig<Any>()
    class Indoor : KpiConfig<IndoorSettingsResponse>()
    class Battery : KpiConfig<Any>()
    class LocationCell : KpiConfig<LocationCellResponse>()
    class Ping : KpiConfig<PingResponse>()
    class AppStats : KpiConfig<AppStatsKpiSettingsResponse>()
    class GlobalThroughput : KpiConfig<ProfileThroughputResponse>()
    class NetworkDevices : KpiConfig<NetworkDevicesResponse>()
}
