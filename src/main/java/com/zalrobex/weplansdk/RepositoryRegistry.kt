/*
 * Maps a model class to the JSON serializer/deserializer that handles it, keeping one lazily built
 * adapter per known model in a process-wide singleton. Callers pass a Class object to getSource,
 * which returns the matching cached local adapter or defers to SerializerProvider for any other
 * class. Each local adapter is constructed on its first lookup and reused for every later call.
 */
package com.zalrobex.weplansdk

import com.zalrobex.weplansdk.PingResult.PingPacket
import com.zalrobex.weplansdk.PingResult.PingStats.JitterInfo
import com.zalrobex.weplansdk.PingResult.PingStats.LatencyInfo
import com.zalrobex.weplansdk.PingResult.PingStats.PacketInfo

/**
 * As a Kotlin object there is a single instance, so every caller shares the same adapter
 * instances.
 */
object RepositoryRegistry {

    /**
     * Each adapter field uses lazy in its default synchronized mode, so its constructor runs at
     * most once, on first access, even when threads race; an adapter whose model is never
     * requested is never built.
     */
    private val kpiSettingProviderAdapter: JsonSerializerDeserializer<KpiSettingProvider> by lazy { KpiSettingsJsonAdapter() }

    private val networkSettingsAdapter: JsonSerializerDeserializer<NetworkSettings> by lazy { CellConfigSerializer() }

    private val scanSettingsAdapter: JsonSerializerDeserializer<ScanSettings> by lazy { InstallSettingsJsonAdapter() }

    private val batteryInfoAdapter: JsonSerializerDeserializer<BatteryInfo> by lazy { BatteryInfoSerializer() }

    private val thresholdSettingsAdapter: JsonSerializerDeserializer<ThresholdSettings> by lazy { ScreenStateSerializer() }

    private val networkDeviceAdapter: JsonSerializerDeserializer<NetworkDevice> by lazy { NetworkIdentityAdapter() }

    private val scheduleConfigAdapter: JsonSerializerDeserializer<ScheduleConfig> by lazy { DelayConfigSerializer() }

    private val sessionSettingsAdapter: JsonSerializerDeserializer<SessionSettings> by lazy { ThresholdSettingsAdapter() }

    private val sessionStatsAdapter: JsonSerializerDeserializer<SessionStats> by lazy { BytesSummarySerializer() }

    private val pingResultAdapter: JsonSerializerDeserializer<PingResult> by lazy { PingResultSerializer() }

    private val pingPacketAdapter: JsonSerializerDeserializer<PingPacket> by lazy { PingPacketAdapter() }

    private val packetInfoAdapter: JsonSerializerDeserializer<PacketInfo> by lazy { PingStatsSerializer() }

    private val latencyInfoAdapter: JsonSerializerDeserializer<LatencyInfo> by lazy { ThroughputStatsAdapter() }

    private val jitterInfoAdapter: JsonSerializerDeserializer<JitterInfo> by lazy { JitterInfoAdapter() }

    private val appUsageAdapter: JsonSerializerDeserializer<AppUsage> by lazy { AppUsageByNetworkSerializer() }

    private val cellEventAdapter: JsonSerializerDeserializer<CellEvent> by lazy { CellEventSerializer() }

    private val snapshotDataAdapter: JsonSerializerDeserializer<SnapshotData> by lazy { ScanDataJsonAdapter() }


    // Models without a local adapter are resolved by the default provider
    @Suppress("UNCHECKED_CAST")
    fun <MODEL> getSource(clazz: Class<MODEL>) : JsonSerializerDeserializer<MODEL>? {
        // The when compares clazz by equality against each Class object, so only that exact class
        // matches, and a subclass falls through to SerializerProvider, whose result may be null.
        // The casts are unchecked because MODEL is erased at runtime, so each branch must pair a
        // class with the field whose declared type argument is that same class. A mismatch would
        // compile and only fail later with a ClassCastException where the returned adapter's
        // values are used.
        return when(clazz) {
            KpiSettingProvider::class.java -> kpiSettingProviderAdapter as JsonSerializerDeserializer<MODEL>
            NetworkSettings::class.java -> networkSettingsAdapter as JsonSerializerDeserializer<MODEL>
            ScanSettings::class.java -> scanSettingsAdapter as JsonSerializerDeserializer<MODEL>
            BatteryInfo::class.java -> batteryInfoAdapter as JsonSerializerDeserializer<MODEL>
            ThresholdSettings::class.java -> thresholdSettingsAdapter as JsonSerializerDeserializer<MODEL>
            NetworkDevice::class.java -> networkDeviceAdapter as JsonSerializerDeserializer<MODEL>
            ScheduleConfig::class.java -> scheduleConfigAdapter as JsonSerializerDeserializer<MODEL>
            SessionSettings::class.java -> sessionSettingsAdapter as JsonSerializerDeserializer<MODEL>
            SessionStats::class.java -> sessionStatsAdapter as JsonSerializerDeserializer<MODEL>
            // PingResult and its nested PingPacket, PacketInfo, LatencyInfo and JitterInfo each
            // resolve to a separate adapter, so each nested type can be looked up on its own.
            PingResult::class.java -> pingResultAdapter as JsonSerializerDeserializer<MODEL>
            PingPacket::class.java -> pingPacketAdapter as JsonSerializerDeserializer<MODEL>
            PacketInfo::class.java -> packetInfoAdapter as JsonSerializerDeserializer<MODEL>
            LatencyInfo::class.java -> latencyInfoAdapter as JsonSerializerDeserializer<MODEL>
            JitterInfo::class.java -> jitterInfoAdapter as JsonSerializerDeserializer<MODEL>
            AppUsage::class.java -> appUsageAdapter as JsonSerializerDeserializer<MODEL>
            CellEvent::class.java -> cellEventAdapter as JsonSerializerDeserializer<MODEL>
            // A new model needs both a branch here and a lazy field above; without the branch its
            // lookup goes to SerializerProvider.
            SnapshotData::class.java -> snapshotDataAdapter as JsonSerializerDeserializer<MODEL>
            else -> SerializerProvider.getProvider(clazz)
        }
    }
}
