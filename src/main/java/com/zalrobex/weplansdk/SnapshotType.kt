package com.zalrobex.weplansdk

/**
 * Stateless keys pairing a snapshot type with its KPI data type; each is a singleton compared by
 * identity.
 */
sealed class SnapshotType<SNAPSHOT: Any, DATA: KpiData> {

    object CellSnapshotType : SnapshotType<CellularSnapshot, CounterSource>()

    object NetworkSnapshotType : SnapshotType<CellAppUsage2, CellTrafficInfo>()

    object AppStatsType : SnapshotType<Unit, UsageDataItem>()

    object DeviceInfoType : SnapshotType<AppUsageEvent, AppUsageEventWithPlan>()

    object TrafficType : SnapshotType<CellAppUsage, AppUsageSnapshot>()

    object ScanType : SnapshotType<CellSnapshot, PlanCellSnapshot>()

    object ConnectionType : SnapshotType<TrafficSnapshot, GranularTrafficSnapshot>()

    object SensorType : SnapshotType<ConnectionSnapshot2, ThroughputSample>()

    /**
     * Same type parameters as CellSnapshotType, so the generics alone cannot tell the two apart.
     */
    object CellSnapshotV2Type : SnapshotType<CellularSnapshot, CounterSource>()

    object EventSnapshotType : SnapshotType<EventSnapshot, EventData>()

    object LocationCellType : SnapshotType<CallState3, CellEntity>()

    object RecordSnapshotType : SnapshotType<RecordSnapshot, RecordData>()

    object MeasurementSnapshotType : SnapshotType<MeasurementSnapshot, MeasurementData>()

    object SampleSnapshotType : SnapshotType<SampleSnapshot, SampleData>()

    object StatusSnapshotType : SnapshotType<StatusSnapshot, StatusData>()

    object ReportSnapshotType : SnapshotType<ReportSnapshot, ReportData>()

    object TestSnapshotType : SnapshotType<TestSnapshot, TestData>()

}
