package com.zalrobex.weplansdk

enum class KpiType(val dataSource: SnapshotType<*, *>) {
    LocationGroup(SnapshotType.ServiceStateType),
    ScanWifi(SnapshotType.WifiScanType),
    ActiveSnapshot(SnapshotType.CellSnapshotType),
    AppCellTraffic(SnapshotType.NetworkSnapshotType),
    AppStats(SnapshotType.AppStatsType),
    AppThroughput(SnapshotType.DeviceInfoType),
    AppUsage(SnapshotType.TrafficType),
    Battery(SnapshotType.ScanType),
    CellData(SnapshotType.ConnectionType),
    GlobalThrouhput(SnapshotType.SensorType),
    Indoor(SnapshotType.CellSnapshotV2Type),
    LocationCell(SnapshotType.LocationType),
    Mobility(SnapshotType.ProcessType),
    NetworkDevices(SnapshotType.ChannelType),
    PhoneCall(SnapshotType.CallType),
    Ping(SnapshotType.PingType),
    Screen(SnapshotType.PhoneStateType);

    companion object {
        /**
         * Ordinals follow declaration order, so reordering entries remaps stored ordinals. An
         * out-of-range ordinal gives null.
         */
        fun fromOrdinal(ordinal: Int): KpiType? = values().firstOrNull { it.ordinal == ordinal }
    }
}
