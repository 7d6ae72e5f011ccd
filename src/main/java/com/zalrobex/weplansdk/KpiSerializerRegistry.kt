/*
 * Maps each snapshot type to the Gson serializer used for its KPI data. Every serializer is
 * created once when the object is initialised and then shared by all callers, so serializers must
 * tolerate reuse. Each one is paired with the data class it handles.
 */
package com.zalrobex.weplansdk

import com.google.gson.JsonSerializer

object KpiSerializerRegistry: SnapshotSerializerFactory {

    /**
     * Returns the shared instance for the given type, never a new one. The when has no else
     * branch, so it must cover every SnapshotType, and adding a type means adding a branch and a
     * field here.
     */
    override fun <DATA: KpiData> createSerializer(kpiMetadata: SnapshotType<*, DATA>): TypedSerializer<DATA, JsonSerializer<DATA>> {
        return when(kpiMetadata) {
            SnapshotType.AppStatsType -> appStatsSerializer
            SnapshotType.CallType -> callSerializer
            SnapshotType.CellSnapshotType -> cellSnapshotSerializer
            SnapshotType.CellSnapshotV2Type -> cellSnapshotV2Serializer
            SnapshotType.ChannelType -> channelSerializer
            SnapshotType.ConnectionType -> connectionSerializer
            SnapshotType.DeviceInfoType -> deviceInfoSerializer
            SnapshotType.LocationType -> locationSerializer
            SnapshotType.NetworkSnapshotType -> networkSnapshotSerializer
            SnapshotType.PhoneStateType -> phoneStateSerializer
            SnapshotType.ProcessType -> processSerializer
            SnapshotType.ScanType -> scanSerializer
            SnapshotType.SensorType -> sensorSerializer
            SnapshotType.ServiceStateType -> serviceStateSerializer
            SnapshotType.PingType -> throughputSerializer
            SnapshotType.TrafficType -> trafficSerializer
            SnapshotType.WifiScanType -> wifiScanSerializer
        } as TypedSerializer<DATA, JsonSerializer<DATA>>
    }

    private val appStatsSerializer = TypedSerializer(UsageDataItem::class.java, AppUsageSerializer())
    private val callSerializer = TypedSerializer(RelationLinePlanInfo::class.java, StatsJsonSerializer())
    private val cellSnapshotSerializer = TypedSerializer(CounterSource::class.java, CellularSnapshotSerializer())
    /**
     * A separate instance of the same serializer class as the first cellular snapshot version, so
     * the two types never share state.
     */
    private val cellSnapshotV2Serializer = TypedSerializer(CounterSource::class.java, CellularSnapshotSerializer())
    private val channelSerializer = TypedSerializer(SampleCounter::class.java, SdkInfoSerializer())
    private val connectionSerializer = TypedSerializer(GranularTrafficSnapshot::class.java, ConnectionJsonSerializer())
    private val deviceInfoSerializer = TypedSerializer(AppUsageEventWithPlan::class.java, UsageStatSerializer())
    private val locationSerializer = TypedSerializer(CellEntity::class.java, CellEntitySerializer())
    private val networkSnapshotSerializer = TypedSerializer(CellTrafficInfo::class.java, NetworkSnapshotSerializer())
    private val phoneStateSerializer = TypedSerializer(DataUsageSummary::class.java, MobilitySessionSerializer())
    private val processSerializer = TypedSerializer(ChannelInfoProvider::class.java, RelationLinePlanSerializer())
    private val scanSerializer = TypedSerializer(PlanCellSnapshot::class.java, BatteryStatsSerializer())
    private val sensorSerializer = TypedSerializer(ThroughputSample::class.java, NetworkEventSerializer())
    private val serviceStateSerializer = TypedSerializer(ExtendedMobilitySession::class.java, RelationLinePlanJsonSerializer())
    private val wifiScanSerializer = TypedSerializer(IndexedCounter::class.java, NetworkScanStatSerializer())
    private val trafficSerializer = TypedSerializer(AppUsageSnapshot::class.java, AppUsageSnapshotSerializer())
    private val throughputSerializer = TypedSerializer(DatedSample::class.java, SdkStatusSerializer())
}
