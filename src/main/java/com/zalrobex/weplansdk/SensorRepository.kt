package com.zalrobex.weplansdk

/**
 * Exposes one repository per KPI kind. getRepository looks them up by SensorType2.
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
     * Exhaustive over SensorType2, so adding a kind fails compilation until its repository is returned
     * here. Each property must be a SyncRepositoryBase.
     */
    fun getRepository(kpi: SensorType2): SyncRepositoryBase<*, *> {
        return when (kpi) {
            SensorType2.ActiveSnapshot -> activeSnapshot
            SensorType2.AppCellTraffic -> appCellTraffic
            SensorType2.AppThroughput -> appThroughput
            SensorType2.AppStats -> appStats
            SensorType2.AppUsage -> appUsage
            SensorType2.Battery -> battery
            SensorType2.CellData -> cellData
            SensorType2.GlobalThrouhput -> globalThroughput
            SensorType2.Indoor -> indoor
            SensorType2.LocationGroup -> locationGroup
            SensorType2.LocationCell -> locationCell
            SensorType2.Mobility -> mobility
            SensorType2.NetworkDevices -> networkDevices
            SensorType2.Ping -> ping
            SensorType2.PhoneCall -> phoneCall
            SensorType2.ScanWifi -> scanWifi
            SensorType2.Screen -> screen
        }
    }
}
