/*
 * Lists the stream kinds that SDK data is sent under and maps snapshot types onto them. fromKpi
 * compares its argument with SnapshotType values one by one and has seventeen branches for the
 * nineteen streams.
 */
package com.zalrobex.weplansdk

/**
 * The entry names are what FirehoseSendTask prints in its log line, since an enum's string form is
 * its name, so renaming an entry changes that output.
 */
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
         * This when has no else branch, so it must cover every SnapshotType value. A new SnapshotType value needs
         * its own branch here. SensorListWindow and MobilityInterval are never returned.
         */
        internal fun fromKpi(kpi: SnapshotType<*, *>): SdkStreamType {
            // Stream names do not follow the snapshot names: ScanType gives Battery, SensorType
            // gives GlobalThroughput and PhoneStateType gives ScreenUsage, so check each branch
            // rather than matching by name.
            return when(kpi){
                SnapshotType.CellSnapshotType -> ActiveSnapshot
                SnapshotType.NetworkSnapshotType -> AppCellTraffic
                SnapshotType.AppStatsType -> AppStats
                SnapshotType.DeviceInfoType -> AppThroughput
                SnapshotType.TrafficType -> AppUsage
                SnapshotType.ScanType -> Battery
                SnapshotType.ConnectionType -> CellData
                SnapshotType.SensorType -> GlobalThroughput
                SnapshotType.CellSnapshotV2Type -> Indoor
                SnapshotType.ServiceStateType -> LocationGroup
                SnapshotType.LocationType -> LocationCell
                SnapshotType.ProcessType -> MobilitySnapshot
                SnapshotType.ChannelType -> NetworkDevices
                SnapshotType.CallType -> PhoneCall
                SnapshotType.PingType -> Ping
                SnapshotType.WifiScanType -> ScanWifi
                SnapshotType.PhoneStateType -> ScreenUsage
            }
        }
    }
}
