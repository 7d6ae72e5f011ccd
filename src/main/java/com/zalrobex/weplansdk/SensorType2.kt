package com.zalrobex.weplansdk

enum class SensorType2(val dataSource: Kpi<*, *>) {
    LocationGroup(Kpi.ServiceStateType),
    ScanWifi(Kpi.WifiScanType),
    ActiveSnapshot(Kpi.CellSnapshotType),
    AppCellTraffic(Kpi.NetworkSnapshotType),
    AppStats(Kpi.AppStatsType),
    AppThroughput(Kpi.DeviceInfoType),
    AppUsage(Kpi.TrafficType),
    Battery(Kpi.ScanType),
    CellData(Kpi.ConnectionType),
    GlobalThrouhput(Kpi.SensorType),
    Indoor(Kpi.CellSnapshotV2Type),
    LocationCell(Kpi.LocationType),
    Mobility(Kpi.ProcessType),
    NetworkDevices(Kpi.ChannelType),
    PhoneCall(Kpi.CallType),
    Ping(Kpi.ThroughputType2),
    Screen(Kpi.PhoneStateType);

    companion object {
        /**
         * Ordinals follow declaration order, so reordering entries remaps stored ordinals. An
         * out-of-range ordinal gives null.
         */
        fun fromOrdinal(ordinal: Int): SensorType2? = values().firstOrNull { it.ordinal == ordinal }
    }
}
