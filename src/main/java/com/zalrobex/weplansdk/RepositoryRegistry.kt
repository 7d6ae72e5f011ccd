package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.PingResult.PingPacket
import com.zalrobex.weplansdk.PingResult.PingStats.JitterInfo
import com.zalrobex.weplansdk.PingResult.PingStats.LatencyInfo
import com.zalrobex.weplansdk.PingResult.PingStats.PacketInfo

/**
 * Single shared registry of JSON adapters, each built at most once per process.
 */
object RepositoryRegistry {

    /**
     * Each adapter is built on first lookup only; Kotlin's default lazy is synchronized, so
     * concurrent first calls share one instance.
     */
    private val zdSource: JsonSerializerDeserializer<KpiSettingProvider> by lazy { KpiSettingsJsonAdapter() }

    private val tbSource: JsonSerializerDeserializer<NetworkSettings> by lazy { CellConfigSerializer() }

    private val icSource: JsonSerializerDeserializer<ScanSettings> by lazy { InstallSettingsJsonAdapter() }

    private val a1Source: JsonSerializerDeserializer<BatteryInfo> by lazy { BatteryInfoSerializer() }

    private val ydSource: JsonSerializerDeserializer<ThresholdSettings> by lazy { ScreenStateSerializer() }

    private val xcSource: JsonSerializerDeserializer<DeviceInfo3> by lazy { NetworkIdentityAdapter() }

    private val ycSource: JsonSerializerDeserializer<ScheduleConfig> by lazy { DelayConfigSerializer() }

    private val ffSource: JsonSerializerDeserializer<SessionSettings> by lazy { ThresholdSettingsAdapter() }

    private val bfSource: JsonSerializerDeserializer<SessionStats> by lazy { BytesSummarySerializer() }

    private val edSource: JsonSerializerDeserializer<PingResult> by lazy { PingResultSerializer() }

    private val edCSource: JsonSerializerDeserializer<PingPacket> by lazy { PingPacketAdapter() }

    private val edDcSource: JsonSerializerDeserializer<PacketInfo> by lazy { PingStatsSerializer() }

    private val edDbSource: JsonSerializerDeserializer<LatencyInfo> by lazy { ThroughputStatsAdapter() }

    private val edDaSource: JsonSerializerDeserializer<JitterInfo> by lazy { JitterInfoAdapter() }

    private val caSource: JsonSerializerDeserializer<AppUsage> by lazy { AppUsageSerializer3() }

    private val o9Source: JsonSerializerDeserializer<CellEvent> by lazy { AppUsageSerializer2() }

    private val rdSource: JsonSerializerDeserializer<SnapshotData> by lazy { ScanDataJsonAdapter() }


    // Models without a local adapter are resolved by the default provider
    @Suppress("UNCHECKED_CAST")
    fun <MODEL> getSource(clazz: Class<MODEL>) : JsonSerializerDeserializer<MODEL>? {
        // Matches by Class equality, so a subclass or implementation of a listed type falls
        // through to the default provider.
        return when(clazz) {
            // The unchecked cast holds only while each branch pairs a class with an adapter of
            // that same type; a mismatched pair fails later, where the adapter is used.
            KpiSettingProvider::class.java -> zdSource as JsonSerializerDeserializer<MODEL>
            NetworkSettings::class.java -> tbSource as JsonSerializerDeserializer<MODEL>
            ScanSettings::class.java -> icSource as JsonSerializerDeserializer<MODEL>
            BatteryInfo::class.java -> a1Source as JsonSerializerDeserializer<MODEL>
            ThresholdSettings::class.java -> ydSource as JsonSerializerDeserializer<MODEL>
            DeviceInfo3::class.java -> xcSource as JsonSerializerDeserializer<MODEL>
            ScheduleConfig::class.java -> ycSource as JsonSerializerDeserializer<MODEL>
            SessionSettings::class.java -> ffSource as JsonSerializerDeserializer<MODEL>
            SessionStats::class.java -> bfSource as JsonSerializerDeserializer<MODEL>
            PingResult::class.java -> edSource as JsonSerializerDeserializer<MODEL>
            PingPacket::class.java -> edCSource as JsonSerializerDeserializer<MODEL>
            PacketInfo::class.java -> edDcSource as JsonSerializerDeserializer<MODEL>
            LatencyInfo::class.java -> edDbSource as JsonSerializerDeserializer<MODEL>
            JitterInfo::class.java -> edDaSource as JsonSerializerDeserializer<MODEL>
            AppUsage::class.java -> caSource as JsonSerializerDeserializer<MODEL>
            CellEvent::class.java -> o9Source as JsonSerializerDeserializer<MODEL>
            SnapshotData::class.java -> rdSource as JsonSerializerDeserializer<MODEL>
            else -> SerializerProvider.getProvider(clazz)
        }
    }
}
