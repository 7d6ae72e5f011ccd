package com.zalrobex.weplansdk

internal enum class SdkStreamType {
    AppCellTraffic,
    AppThroughput,
    GlobalThroughput,
    AppUsage,
    Battery,
    Ping,
    CellData,
    PhoneCall,
    ScanWifi,
    LocationGroup,
    LocationCell,
    MobilitySnapshot,
    ScreenUsage,
    Indoor,
    ActiveSnapshot,
    NetworkDevices,
    AppStats,
    SensorListWindow,
    MobilityInterval;

    companion object {
        /**
         * This when has no else branch, so it must cover every Kpi value. A new Kpi value needs
         * its own branch here. SensorListWindow and MobilityInterval are never returned.
         */
        internal fun fromKpi(kpi: Kpi<*, *>): SdkStreamType {
            return when(kpi){
                Kpi.CellSnapshotType -> ActiveSnapshot
                Kpi.NetworkSnapshotType -> AppCellTraffic
                Kpi.AppStatsType -> AppStats
                Kpi.DeviceInfoType -> AppThroughput
                Kpi.TrafficType -> AppUsage
                Kpi.ScanType -> Battery
                Kpi.ConnectionType -> CellData
                Kpi.SensorType -> GlobalThroughput
                Kpi.CellSnapshotV2Type -> Indoor
                Kpi.ServiceStateType -> LocationGroup
                Kpi.LocationType -> LocationCell
                Kpi.ProcessType -> MobilitySnapshot
                Kpi.ChannelType -> NetworkDevices
                Kpi.CallType -> PhoneCall
                Kpi.ThroughputType2 -> Ping
                Kpi.WifiScanType -> ScanWifi
                Kpi.PhoneStateType -> ScreenUsage
            }
        }
    }
}
