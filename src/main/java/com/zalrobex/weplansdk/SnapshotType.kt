/*
 * Sealed set of singleton keys. Each key pairs a snapshot type with the KpiData type produced from
 * it, through the two type parameters. Because the class is sealed, every subtype is declared
 * here, so a when over SnapshotType can be exhaustive.
 */
package com.zalrobex.weplansdk

sealed class SnapshotType<SNAPSHOT: Any, DATA: KpiData> {

    object CellSnapshotType : SnapshotType<CellularSnapshot, CounterSource>()

    object NetworkSnapshotType : SnapshotType<AppCellTrafficSnapshot, CellTrafficInfo>()

    /**
     * Uses Unit as its snapshot type, matching the Unit snapshot source in AppStatsSnapshotter.
     */
    object AppStatsType : SnapshotType<Unit, UsageDataItem>()

    object DeviceInfoType : SnapshotType<AppUsageEvent, AppUsageEventWithPlan>()

    object TrafficType : SnapshotType<CellAppUsage, AppUsageSnapshot>()

    object ScanType : SnapshotType<CellSnapshot, PlanCellSnapshot>()

    object ConnectionType : SnapshotType<TrafficSnapshot, GranularTrafficSnapshot>()

    object SensorType : SnapshotType<GlobalThroughputSnapshot, ThroughputSample>()

    /**
     * Has the same type arguments as CellSnapshotType, so only object identity tells the two
     * apart.
     */
    object CellSnapshotV2Type : SnapshotType<CellularSnapshot, CounterSource>()

    object ServiceStateType : SnapshotType<MobilitySession, ExtendedMobilitySession>()

    object LocationType : SnapshotType<LocationCellSample, CellEntity>()

    object ProcessType : SnapshotType<CellDateInfo, ChannelInfoProvider>()

    object ChannelType : SnapshotType<NetworkDevicesInfo, SampleCounter>()

    object CallType : SnapshotType<CellNetworkInfo, RelationLinePlanInfo>()

    object PingType : SnapshotType<NetworkSnapshot, DatedSample>()

    object WifiScanType : SnapshotType<WifiScanSnapshot, IndexedCounter>()

    object PhoneStateType : SnapshotType<DataUsageRecord, DataUsageSummary>()

}
