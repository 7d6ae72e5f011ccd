/*
 * Gives one repository per KPI type and resolves a KpiType to its repository, so callers can
 * handle every KPI through the common SyncRepositoryBase type.
 */
package com.zalrobex.weplansdk

/**
 * Extends RepositoryFactory, so implementers must supply that contract as well as these seventeen
 * properties.
 */
internal interface SensorRepository : RepositoryFactory {
    val activeSnapshot: ActiveSnapshotKpiManager
    val appCellTraffic: AppCellTrafficController
    val appStats: AppStatsSnapshotter
    val appThroughput: AppKpiRepository
    val appUsage: AppUsageSyncer
    val battery: BatteryEventSource
    val cellData: CellDetector
    val globalThroughput: ThroughputRepositoryImpl
    val indoor: IndoorEventSource
    val locationCell: LocationCellSnapshotter
    val locationGroup: LocationGroupCollector
    val mobility: MobilitySnapshotDataSource
    val networkDevices: NetworkDevicesDataSource
    val ping: PingRepository
    val phoneCall: PhoneCallDataSource
    val scanWifi: ScanWifiDataSource
    val screen: ScreenUsageDataSource

    /**
     * The when has no else branch, so it must cover each KpiType, and adding a constant breaks
     * compilation until it is mapped here. Each property returned must be a SyncRepositoryBase
     * subtype, or this will not compile.
     */
    fun getRepository(kpi: KpiType): SyncRepositoryBase<*, *> {
        return when (kpi) {
            KpiType.ActiveSnapshot -> activeSnapshot
            KpiType.AppCellTraffic -> appCellTraffic
            KpiType.AppThroughput -> appThroughput
            KpiType.AppStats -> appStats
            KpiType.AppUsage -> appUsage
            KpiType.Battery -> battery
            KpiType.CellData -> cellData
            KpiType.GlobalThrouhput -> globalThroughput
            KpiType.Indoor -> indoor
            KpiType.LocationGroup -> locationGroup
            KpiType.LocationCell -> locationCell
            KpiType.Mobility -> mobility
            KpiType.NetworkDevices -> networkDevices
            KpiType.Ping -> ping
            KpiType.PhoneCall -> phoneCall
            KpiType.ScanWifi -> scanWifi
            KpiType.Screen -> screen
        }
    }
}
