/*
 * Declares how a KPI source is created from a network-info payload and its snapshot type. It also
 * resolves each SnapshotType to the KPI name string used for it. The name lookup lives in a
 * companion, so callers reach it as KpiSourceFactory.getKpiName without an instance.
 */
package com.zalrobex.weplansdk

interface KpiSourceFactory {

    fun createKpiSource(event: NetworkInfoPayload<Any>, kpiMetadata: SnapshotType<*, *>): AsyncRequest<Any>

    companion object KpiNameResolver {

        fun <SNAPSHOT: Any, DATA: KpiData> getKpiName(kpiMetadata: SnapshotType<SNAPSHOT, DATA>): String {
            // The when has no else branch, so it must cover every SnapshotType, and a new type
            // will not compile until it gets a name here.
            return when(kpiMetadata) {
                SnapshotType.AppStatsType -> "app_stats"
                SnapshotType.CallType -> "phone_call"
                SnapshotType.CellSnapshotType -> "active_snapshot"
                SnapshotType.CellSnapshotV2Type -> "indoor_outdoor"
                SnapshotType.ChannelType -> "network_devices"
                SnapshotType.ConnectionType -> "cell_data"
                SnapshotType.DeviceInfoType -> "app_throughput"
                SnapshotType.LocationType -> "location_cell"
                SnapshotType.NetworkSnapshotType -> "app_cell_traffic"
                SnapshotType.PhoneStateType -> "screen_usage"
                SnapshotType.ProcessType -> "mobility"
                SnapshotType.ScanType -> "battery_usage"
                SnapshotType.SensorType -> "global_throughput"
                SnapshotType.ServiceStateType -> "location"
                SnapshotType.TrafficType -> "app_usage"
                SnapshotType.WifiScanType -> "wifi_scan"
                SnapshotType.PingType -> "latency"
            }
        }
    }
}
