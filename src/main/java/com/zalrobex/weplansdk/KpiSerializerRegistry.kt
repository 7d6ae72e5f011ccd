package com.zalrobex.weplansdk

import com.google.gson.JsonSerializer

object KpiSerializerRegistry: SnapshotSerializerFactory {

    /**
     * With no else branch, every SnapshotType must be listed here. The cast is unchecked, so a
     * serializer paired with the wrong data type fails only when it is used.
     */
    override fun <DATA: KpiData> createSerializer(kpiMetadata: SnapshotType<*, DATA>): TypedSerializer<DATA, JsonSerializer<DATA>> {
        return when(kpiMetadata) {
            SnapshotType.AppStatsType -> w9Serializer
            SnapshotType.CallType -> saSerializer
            SnapshotType.CellSnapshotType -> lbSerializer
            // Built the same way as the CellSnapshotType serializer, but a separate instance.
            SnapshotType.CellSnapshotV2Type -> lbSerializerAlt
            SnapshotType.ChannelType -> adSerializer
            SnapshotType.ConnectionType -> bbSerializer
            SnapshotType.DeviceInfoType -> oeSerializer
            SnapshotType.LocationType -> vbSerializer
            SnapshotType.NetworkSnapshotType -> m9Serializer
            SnapshotType.PhoneStateType -> xdSerializer
            SnapshotType.ProcessType -> scSerializer
            SnapshotType.ScanType -> kaSerializer
            SnapshotType.SensorType -> afSerializer
            SnapshotType.ServiceStateType -> dcSerializer
            SnapshotType.ThroughputType2 -> idSerializer
            SnapshotType.TrafficType -> baSerializer
            SnapshotType.WifiScanType -> sdSerializer
        } as TypedSerializer<DATA, JsonSerializer<DATA>>
    }

    /**
     * Each entry pairs a data class with the JSON serializer for it. The pairing must match the
     * data type of its SnapshotType for the cast above to hold.
     */
    private val w9Serializer = TypedSerializer(UsageDataItem::class.java, AppUsageSerializer())
    private val saSerializer = TypedSerializer(RelationLinePlanInfo::class.java, StatsJsonSerializer())
    private val lbSerializer = TypedSerializer(CounterSource::class.java, RelationLinePlanSerializer2())
    private val lbSerializerAlt = TypedSerializer(CounterSource::class.java, RelationLinePlanSerializer2())
    private val adSerializer = TypedSerializer(SampleCounter::class.java, SdkInfoSerializer())
    private val bbSerializer = TypedSerializer(GranularTrafficSnapshot::class.java, ConnectionJsonSerializer())
    private val oeSerializer = TypedSerializer(AppUsageEventWithPlan::class.java, UsageStatSerializer())
    private val vbSerializer = TypedSerializer(CellEntity::class.java, CellEntitySerializer())
    private val m9Serializer = TypedSerializer(CellTrafficInfo::class.java, NetworkSnapshotSerializer())
    private val xdSerializer = TypedSerializer(DataUsageSummary::class.java, MobilitySessionSerializer())
    private val scSerializer = TypedSerializer(ChannelInfoProvider::class.java, RelationLinePlanSerializer())
    private val kaSerializer = TypedSerializer(PlanCellSnapshot::class.java, BatteryStatsSerializer())
    private val afSerializer = TypedSerializer(ThroughputSample::class.java, NetworkEventSerializer())
    private val dcSerializer = TypedSerializer(ExtendedMobilitySession::class.java, RelationLinePlanJsonSerializer())
    private val sdSerializer = TypedSerializer(IndexedCounter::class.java, NetworkScanStatSerializer())
    private val baSerializer = TypedSerializer(AppUsageSnapshot::class.java, NetworkSnapshotSerializer2())
    private val idSerializer = TypedSerializer(DatedSample::class.java, SdkStatusSerializer())
}
