/*
 * Maps a model class to a single shared JSON serializer/deserializer instance for that class. Each
 * serializer lives in a private property that is built by `lazy` on first read, so nothing is
 * constructed until getProvider is first asked for that model type. getProvider compares the
 * requested Class against a fixed list and calls a private accessor, which reads the lazy
 * property. It then casts the instance to the caller's generic type. Callers need no setup order:
 * any call may come first, and repeated calls for the same class get the same instance back.
 */
package com.zalrobex.weplansdk

/**
 * Being a Kotlin object, it has one instance per class loader, so every lazily built serializer
 * below is shared by all callers in the process.
 */
object SerializerProvider {

    /**
     * Uses Kotlin's default `lazy` mode, which is synchronized. The constructor runs at most once
     * even if two threads read the property at the same time, and later reads return the cached
     * instance.
     */
    private val jsonEventSerializerLazy by lazy { CellDataSerializer() }
    private val cellSerializerLazy by lazy { CellJsonAdapter() }
    private val sdkGsmCellIdentitySerializerLazy by lazy { SdkGsmCellIdentitySerializer() }
    private val gsmCellSignalSerializerLazy by lazy { SignalStrengthAdapter() }
    private val sdkLteCellIdentitySerializerLazy by lazy { SdkLteCellIdentitySerializer() }
    private val lteCellSignalSerializerLazy by lazy { CellSignalAdapter() }
    private val nrCellIdentitySerializerLazy by lazy { CellIdentityJsonAdapter() }
    private val nrCellSignalSerializerLazy by lazy { NrCellSignalSerializer() }
    private val cdmaCellIdentitySerializerLazy by lazy { BasestationJsonAdapter() }
    private val cdmaSignalSerializerLazy by lazy { CdmaSignalSerializer() }
    private val sdkWcdmaCellIdentitySerializerLazy by lazy { CellIdentitySerializer() }
    private val wcdmaCellSignalSerializerLazy by lazy { WcdmaCellSignalSerializer() }
    private val secondaryCellSerializerLazy by lazy { SecondaryCellAdapter() }
    private val lteCellSerializerLazy by lazy { LteCellJsonAdapter() }
    private val lteSignalInfoSerializerLazy by lazy { LteSignalInfoSerializer() }
    private val wcdmaCellSerializerLazy by lazy { WcdmaCellJsonAdapter() }
    private val wcdmaSignalInfoSerializerLazy by lazy { WcdmaSignalInfoSerializer() }
    private val gsmCellSerializerLazy by lazy { GsmCellJsonAdapter() }
    private val gsmSignalInfoSerializerLazy by lazy { SignalStrengthJsonAdapter() }
    /**
     * The instance built here is a NeighbourCellSerializer, and getProvider hands it out for
     * NrCell requests through nrCellSerializer().
     */
    private val nrCellSerializerLazy by lazy { NeighbourCellSerializer() }
    private val nrSignalInfoSerializerLazy by lazy { NrSignalInfoSerializer() }
    private val locationModelSerializerLazy by lazy { LocationSerializer() }
    private val wifiProviderSettingsSerializerLazy by lazy { NetworkConfigAdapter() }
    private val wifiScanResultSerializerLazy by lazy { WifiScanAdapter() }
    private val wifiDataSerializerLazy by lazy { WifiConnectionJsonConverter() }
    private val locationReadingSerializerLazy by lazy { SensorEventJsonAdapter() }
    /**
     * The instance built here is a SensorJsonAdapter, and getProvider returns it for WifiNetwork
     * requests.
     */
    private val wifiNetworkSerializerLazy by lazy { SensorJsonAdapter() }
    private val sensorSampleSerializerLazy by lazy { FloatArraySampleSerializer() }
    private val sensorConfigSerializerLazy by lazy { SensorWindowSerializer() }
    private val indoorSensorConfigSerializerLazy by lazy { SensorConfigAdapter() }
    private val mobilityIntervalSettingsSerializerLazy by lazy { MobilityConfigSerializer() }
    private val connectivityInfoSerializerLazy by lazy { TransportCapabilitiesAdapter() }
    private val capabilitiesSerializerLazy by lazy { LinkCapabilitiesAdapter() }
    private val serviceStateSummarySerializerLazy by lazy { ServiceStateSummarySerializer() }
    private val simConnectionStatusSerializerLazy by lazy { SimInfoJsonAdapter() }
    private val networkFeatureFlagsSerializerLazy by lazy { NrStateSerializer() }
    /**
     * The instance built here is a BatteryInfoGsonAdapter, and getProvider returns it for
     * CellSignalSource requests, not for BatteryInfo. BatteryInfo uses the BatteryInfoSerializer
     * on the next line.
     */
    private val cellSignalSourceSerializerLazy by lazy { BatteryInfoGsonAdapter() }
    private val batteryInfoSerializerLazy by lazy { BatteryInfoSerializer() }
    private val storageInfoSerializerLazy by lazy { StorageSerializer() }
    /**
     * The instance built here is a StorageStatusAdapter, and getProvider returns it for
     * ThroughputStats. StorageInfo gets the separate StorageSerializer above.
     */
    private val throughputStatsSerializerLazy by lazy { StorageStatusAdapter() }
    private val cpuCoreInfoSerializerLazy by lazy { CpuCoreInfoJsonAdapter() }
    /**
     * The instance built here is a CpuInfoSerializer, and getProvider returns it for SignalGroup
     * requests.
     */
    private val signalGroupSerializerLazy by lazy { CpuInfoSerializer() }
    private val deviceSnapshotSerializerLazy by lazy { DeviceStatusAdapter() }
    /**
     * The instance built here is a DozeStateGsonAdapter, served for ActiveStateProvider.
     */
    private val activeStateProviderSerializerLazy by lazy { DozeStateGsonAdapter() }
    /**
     * The instance built here is an AlarmConfigAdapter, served for SyncSettings by the last branch
     * of getProvider.
     */
    private val syncSettingsSerializerLazy by lazy { AlarmConfigAdapter() }

    /** Returns the serializer registered for [clazz], or null when there is none. */
    fun <MODEL> getProvider(clazz: Class<MODEL>): JsonSerializerDeserializer<MODEL>? =
        when(clazz) {
            // `when(clazz)` tests each branch with equals on Class objects, so only an exact class
            // matches. A subclass or an interface implementation passed as clazz falls through to
            // the null branch. Branch order has no effect because distinct Class objects never
            // equal each other. The cast checks only the raw JsonSerializerDeserializer type at
            // run time, because MODEL is erased. That means the pairing of model and serializer in
            // each branch is what keeps callers type-correct. For example,
            // getProvider(GsmCell::class.java) reaches this list, matches the GsmCell branch, and
            // the first such call constructs a GsmCellJsonAdapter. Every later call returns that
            // same object.
            WcdmaCell::class.java -> wcdmaCellSerializer() as JsonSerializerDeserializer<MODEL>
            WcdmaSignalInfo::class.java -> wcdmaSignalInfoSerializer() as JsonSerializerDeserializer<MODEL>
            GsmCell::class.java -> gsmCellSerializer() as JsonSerializerDeserializer<MODEL>
            GsmSignalInfo::class.java -> gsmSignalInfoSerializer() as JsonSerializerDeserializer<MODEL>
            NrCell::class.java -> nrCellSerializer() as JsonSerializerDeserializer<MODEL>
            NrSignalInfo::class.java -> nrSignalInfoSerializer() as JsonSerializerDeserializer<MODEL>
            // JsonEvent is served by the CellDataSerializer instance held in
            // jsonEventSerializerLazy.
            JsonEvent::class.java -> jsonEventSerializer() as JsonSerializerDeserializer<MODEL>
            LocationModel::class.java -> locationModelSerializer() as JsonSerializerDeserializer<MODEL>
            CellSignalSource::class.java -> cellSignalSourceSerializer() as JsonSerializerDeserializer<MODEL>
            LteSignalInfo::class.java -> lteSignalInfoSerializer() as JsonSerializerDeserializer<MODEL>
            LteCell::class.java -> lteCellSerializer() as JsonSerializerDeserializer<MODEL>
            SecondaryCell::class.java -> secondaryCellSerializer() as JsonSerializerDeserializer<MODEL>
            // Cell has its own entry, separate from the per-technology classes such as GsmCell or
            // LteCell. A request for one of those subtypes returns their own serializer, not this
            // one, and an unlisted subtype returns null.
            Cell::class.java -> cellSerializer() as JsonSerializerDeserializer<MODEL>
            ServiceStateSummary::class.java -> serviceStateSummarySerializer() as JsonSerializerDeserializer<MODEL>
            WifiData::class.java -> wifiDataSerializer() as JsonSerializerDeserializer<MODEL>
            MobilityIntervalSettings::class.java -> mobilityIntervalSettingsSerializer() as JsonSerializerDeserializer<MODEL>
            LocationReading::class.java -> locationReadingSerializer() as JsonSerializerDeserializer<MODEL>
            WifiNetwork::class.java -> wifiNetworkSerializer() as JsonSerializerDeserializer<MODEL>
            SimConnectionStatus::class.java -> simConnectionStatusSerializer() as JsonSerializerDeserializer<MODEL>
            SensorConfig::class.java -> sensorConfigSerializer() as JsonSerializerDeserializer<MODEL>
            SensorSample::class.java -> sensorSampleSerializer() as JsonSerializerDeserializer<MODEL>
            SignalGroup::class.java -> signalGroupSerializer() as JsonSerializerDeserializer<MODEL>
            CpuCoreInfo::class.java -> cpuCoreInfoSerializer() as JsonSerializerDeserializer<MODEL>
            ThroughputStats::class.java -> throughputStatsSerializer() as JsonSerializerDeserializer<MODEL>
            StorageInfo::class.java -> storageInfoSerializer() as JsonSerializerDeserializer<MODEL>
            BatteryInfo::class.java -> batteryInfoSerializer() as JsonSerializerDeserializer<MODEL>
            // ConnectivityInfo.Capabilities is a distinct nested class, so it matches only this
            // branch and never the ConnectivityInfo branch below. The two get different adapters:
            // LinkCapabilitiesAdapter here and TransportCapabilitiesAdapter there.
            ConnectivityInfo.Capabilities::class.java -> capabilitiesSerializer() as JsonSerializerDeserializer<MODEL>
            ConnectivityInfo::class.java -> connectivityInfoSerializer() as JsonSerializerDeserializer<MODEL>
            WifiScanData::class.java -> wifiScanResultSerializer() as JsonSerializerDeserializer<MODEL>
            IndoorSensorConfig::class.java -> indoorSensorConfigSerializer() as JsonSerializerDeserializer<MODEL>
            WifiProviderSettings::class.java -> wifiProviderSettingsSerializer() as JsonSerializerDeserializer<MODEL>
            // DeviceInfo requests are served by the DeviceStatusAdapter held in
            // deviceSnapshotSerializerLazy.
            DeviceInfo::class.java -> deviceSnapshotSerializer() as JsonSerializerDeserializer<MODEL>
            NetworkFeatureFlags::class.java -> networkFeatureFlagsSerializer() as JsonSerializerDeserializer<MODEL>
            ActiveStateProvider::class.java -> activeStateProviderSerializer() as JsonSerializerDeserializer<MODEL>
            // The Sdk*CellIdentity and *CellSignal branches from here on each map to their own
            // lazy instance. No instance is shared with the WcdmaCell, GsmCell, LteCell or NrCell
            // entries above.
            SdkGsmCellIdentity::class.java -> sdkGsmCellIdentitySerializer() as JsonSerializerDeserializer<MODEL>
            SdkLteCellIdentity::class.java -> sdkLteCellIdentitySerializer() as JsonSerializerDeserializer<MODEL>
            GsmCellSignal::class.java -> gsmCellSignalSerializer() as JsonSerializerDeserializer<MODEL>
            LteCellSignal::class.java -> lteCellSignalSerializer() as JsonSerializerDeserializer<MODEL>
            NrCellIdentity::class.java -> nrCellIdentitySerializer() as JsonSerializerDeserializer<MODEL>
            NrCellSignal::class.java -> nrCellSignalSerializer() as JsonSerializerDeserializer<MODEL>
            CdmaCellIdentity::class.java -> cdmaCellIdentitySerializer() as JsonSerializerDeserializer<MODEL>
            CdmaSignal::class.java -> cdmaSignalSerializer() as JsonSerializerDeserializer<MODEL>
            SdkWcdmaCellIdentity::class.java -> sdkWcdmaCellIdentitySerializer() as JsonSerializerDeserializer<MODEL>
            WcdmaCellSignal::class.java -> wcdmaCellSignalSerializer() as JsonSerializerDeserializer<MODEL>
            // Last listed type. Any class not matched by the branches above, for example
            // String::class.java, reaches `else` and yields null. Adding a model therefore needs a
            // new lazy property, an accessor and a branch here.
            SyncSettings::class.java -> syncSettingsSerializer() as JsonSerializerDeserializer<MODEL>
            else -> null
        }

    /**
     * Each accessor simply reads its lazy property. Calling it is what triggers construction on
     * first use, and it returns the cached instance afterwards. The accessors are private, so
     * getProvider is the only way in from outside.
     */
    private fun batteryInfoSerializer() = batteryInfoSerializerLazy
    private fun cpuCoreInfoSerializer() = cpuCoreInfoSerializerLazy
    private fun signalGroupSerializer() = signalGroupSerializerLazy
    private fun deviceSnapshotSerializer() = deviceSnapshotSerializerLazy
    private fun throughputStatsSerializer() = throughputStatsSerializerLazy
    /**
     * Returns the BatteryInfoGsonAdapter instance, used only by the CellSignalSource branch.
     */
    private fun cellSignalSourceSerializer() = cellSignalSourceSerializerLazy
    private fun syncSettingsSerializer() = syncSettingsSerializerLazy
    private fun cdmaCellIdentitySerializer() = cdmaCellIdentitySerializerLazy
    private fun cdmaSignalSerializer() = cdmaSignalSerializerLazy
    private fun cellSerializer() = cellSerializerLazy
    private fun jsonEventSerializer() = jsonEventSerializerLazy
    private fun capabilitiesSerializer() = capabilitiesSerializerLazy
    private fun connectivityInfoSerializer() = connectivityInfoSerializerLazy
    private fun networkFeatureFlagsSerializer() = networkFeatureFlagsSerializerLazy
    private fun activeStateProviderSerializer() = activeStateProviderSerializerLazy
    private fun sdkGsmCellIdentitySerializer() = sdkGsmCellIdentitySerializerLazy
    private fun gsmCellSignalSerializer() = gsmCellSignalSerializerLazy
    private fun locationModelSerializer() = locationModelSerializerLazy
    private fun sdkLteCellIdentitySerializer() = sdkLteCellIdentitySerializerLazy
    private fun lteCellSignalSerializer() = lteCellSignalSerializerLazy
    private fun mobilityIntervalSettingsSerializer() = mobilityIntervalSettingsSerializerLazy
    private fun nrCellIdentitySerializer() = nrCellIdentitySerializerLazy
    private fun nrCellSignalSerializer() = nrCellSignalSerializerLazy
    private fun wifiScanResultSerializer() = wifiScanResultSerializerLazy
    private fun secondaryCellSerializer() = secondaryCellSerializerLazy
    private fun gsmCellSerializer() = gsmCellSerializerLazy
    private fun gsmSignalInfoSerializer() = gsmSignalInfoSerializerLazy
    private fun lteCellSerializer() = lteCellSerializerLazy
    private fun lteSignalInfoSerializer() = lteSignalInfoSerializerLazy
    private fun nrCellSerializer() = nrCellSerializerLazy
    private fun nrSignalInfoSerializer() = nrSignalInfoSerializerLazy
    private fun wcdmaCellSerializer() = wcdmaCellSerializerLazy
    private fun wcdmaSignalInfoSerializer() = wcdmaSignalInfoSerializerLazy
    private fun indoorSensorConfigSerializer() = indoorSensorConfigSerializerLazy
    private fun locationReadingSerializer() = locationReadingSerializerLazy
    private fun wifiNetworkSerializer() = wifiNetworkSerializerLazy
    private fun sensorConfigSerializer() = sensorConfigSerializerLazy
    private fun serviceStateSummarySerializer() = serviceStateSummarySerializerLazy
    private fun simConnectionStatusSerializer() = simConnectionStatusSerializerLazy
    private fun sensorSampleSerializer() = sensorSampleSerializerLazy
    private fun sdkWcdmaCellIdentitySerializer() = sdkWcdmaCellIdentitySerializerLazy
    private fun wcdmaCellSignalSerializer() = wcdmaCellSignalSerializerLazy
    private fun wifiDataSerializer() = wifiDataSerializerLazy
    private fun wifiProviderSettingsSerializer() = wifiProviderSettingsSerializerLazy
    /**
     * Reading storageInfoSerializerLazy here builds the StorageSerializer on the first StorageInfo
     * request. Every accessor in this list follows the same one-line pattern, so each model type
     * costs nothing until it is first requested.
     */
    private fun storageInfoSerializer() = storageInfoSerializerLazy
}
