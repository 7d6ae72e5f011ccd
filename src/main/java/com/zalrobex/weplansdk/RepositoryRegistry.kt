package com.zalrobex.weplansdk

/**
 * Single shared registry of JSON adapters, each built at most once per process.
 */
object RepositoryRegistry {

    /**
     * Each adapter is built on first lookup only; Kotlin's default lazy is synchronized, so
     * concurrent first calls share one instance.
     */
    private val zdSource: JsonAdapter<KpiSettingProvider> by lazy { KpiSettingsJsonAdapter() }

    private val tbSource: JsonAdapter<NetworkSettings> by lazy { CellConfigSerializer() }

    private val icSource: JsonAdapter<ScanSettings> by lazy { InstallSettingsJsonAdapter() }

    private val a1Source: JsonAdapter<BatteryInfo> by lazy { BatteryInfoSerializer() }

    private val ydSource: JsonAdapter<ThresholdSettings> by lazy { ScreenStateSerializer() }

    private val xcSource: JsonAdapter<DeviceInfo3> by lazy { NetworkIdentityAdapter() }

    private val ycSource: JsonAdapter<ScheduleConfig> by lazy { ScheduleConfigSerializer() }

    private val ffSource: JsonAdapter<SessionSettings> by lazy { ThresholdSettingsAdapter() }

    private val bfSource: JsonAdapter<SessionStats> by lazy { BytesSummarySerializer() }

    private val edSource: JsonAdapter<PingResult> by lazy { PingResultSerializer() }

    private val edCSource: JsonAdapter<PingPacket> by lazy { PingPacketAdapter() }

    private val edDcSource: JsonAdapter<PacketInfo> by lazy { PingStatsSerializer() }

    private val edDbSource: JsonAdapter<LatencyInfo> by lazy { ThroughputStatsAdapter() }

    private val edDaSource: JsonAdapter<JitterInfo> by lazy { JitterInfoSerializer() }

    private val caSource: JsonAdapter<AppUsage> by lazy { AppUsageSerializer3() }

    private val o9Source: JsonAdapter<CellEvent> by lazy { AppUsageSerializer2() }

    private val rdSource: JsonAdapter<WifiScanSnapshot> by lazy { ScanDataJsonAdapter() }


    // Models without a local adapter are resolved by the default provider
    @Suppress("UNCHECKED_CAST")
    fun <MODEL> getSource(clazz: Class<MODEL>) : JsonAdapter<MODEL>? {
        // Matches by Class equality, so a subclass or implementation of a listed type falls
        // through to the default provider.
        return when(clazz) {
            // The unchecked cast holds only while each branch pairs a class with an adapter of
            // that same type; a mismatched pair fails later, where the adapter is used.
            KpiSettingProvider::class.java -> zdSource as JsonAdapter<MODEL>
            NetworkSettings::class.java -> tbSource as JsonAdapter<MODEL>
            ScanSettings::class.java -> icSource as JsonAdapter<MODEL>
            BatteryInfo::class.java -> a1Source as JsonAdapter<MODEL>
            ThresholdSettings::class.java -> ydSource as JsonAdapter<MODEL>
            DeviceInfo3::class.java -> xcSource as JsonAdapter<MODEL>
            ScheduleConfig::class.java -> ycSource as JsonAdapter<MODEL>
            SessionSettings::class.java -> ffSource as JsonAdapter<MODEL>
            SessionStats::class.java -> bfSource as JsonAdapter<MODEL>
            PingResult::class.java -> edSource as JsonAdapter<MODEL>
            PingPacket::class.java -> edCSource as JsonAdapter<MODEL>
            PacketInfo::class.java -> edDcSource as JsonAdapter<MODEL>
            LatencyInfo::class.java -> edDbSource as JsonAdapter<MODEL>
            JitterInfo::class.java -> edDaSource as JsonAdapter<MODEL>
            AppUsage::class.java -> caSource as JsonAdapter<MODEL>
            CellEvent::class.java -> o9Source as JsonAdapter<MODEL>
            WifiScanSnapshot::class.java -> rdSource as JsonAdapter<MODEL>
            else -> JsonAdapterProvider.getProvider(clazz)
        }
    }
}
