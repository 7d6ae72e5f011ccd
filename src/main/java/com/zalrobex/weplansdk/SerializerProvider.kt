package com.zalrobex.weplansdk

/**
 * Single registry from model classes to their serializers. The object is created on first access,
 * and each serializer is built only when its class is first looked up, so serializers that are
 * never requested are never constructed.
 */
object SerializerProvider {

    /**
     * Kotlin's lazy defaults to synchronized mode. Even when lookups race across threads, each
     * serializer below is built at most once and the same instance is returned for every later
     * lookup. Any state a serializer keeps is therefore shared by all callers.
     */
    private val jsonEventSerializerLazy by lazy { JsonEventSerializer() }
    private val cellSerializerLazy by lazy { CellSerializer() }
    private val cellIdentity4SerializerLazy by lazy { CellIdentity4Serializer() }
    private val gsmCellSignalSerializerLazy by lazy { GsmCellSignalSerializer() }
    private val cellIdentity5SerializerLazy by lazy { CellIdentity5Serializer() }
    private val lteCellSignalSerializerLazy by lazy { LteCellSignalSerializer() }
    private val nrCellIdentitySerializerLazy by lazy { NrCellIdentitySerializer() }
    private val nrCellSignalSerializerLazy by lazy { NrCellSignalSerializer() }
    private val cdmaCellIdentitySerializerLazy by lazy { CdmaCellIdentitySerializer() }
    private val cdmaSignalSerializerLazy by lazy { CdmaSignalSerializer() }
    private val wcdmaCellIdentity2SerializerLazy by lazy { WcdmaCellIdentity2Serializer() }
    private val wcdmaCellSignalSerializerLazy by lazy { WcdmaCellSignalSerializer() }
    private val secondaryCellSerializerLazy by lazy { SecondaryCellSerializer() }
    private val lteCellSerializerLazy by lazy { LteCellSerializer() }
    private val lteSignalInfoSerializerLazy by lazy { LteSignalInfoSerializer() }
    private val wcdmaCellSerializerLazy by lazy { WcdmaCellSerializer() }
    private val cellSignal2SerializerLazy by lazy { CellSignal2Serializer() }
    private val gsmCellSerializerLazy by lazy { GsmCellSerializer() }
    private val gsmCell2SerializerLazy by lazy { GsmCell2Serializer() }
    private val nrCellSerializerLazy by lazy { NrCellSerializer() }
    private val nrSignalInfoSerializerLazy by lazy { NrSignalInfoSerializer() }
    private val locationSnapshot2SerializerLazy by lazy { LocationSnapshot2Serializer() }
    private val wifiProviderSettingsSerializerLazy by lazy { WifiProviderSettingsSerializer() }
    private val wifiScanResultSerializerLazy by lazy { WifiScanResultSerializer() }
    private val wifiDataSerializerLazy by lazy { WifiDataSerializer() }
    private val locationReadingSerializerLazy by lazy { LocationReadingSerializer() }
    private val wifiNetworkSerializerLazy by lazy { WifiNetworkSerializer() }
    private val sensorSampleSerializerLazy by lazy { SensorSampleSerializer() }
    private val sensorConfigSerializerLazy by lazy { SensorConfigSerializer() }
    private val sensorConfig2SerializerLazy by lazy { SensorConfig2Serializer() }
    private val mobilityIntervalSettingsSerializerLazy by lazy { MobilityIntervalSettingsSerializer() }
    private val connectivityInfoSerializerLazy by lazy { ConnectivityInfoSerializer() }
    private val capabilitiesSerializerLazy by lazy { CapabilitiesSerializer() }
    private val connectionState2SerializerLazy by lazy { ConnectionState2Serializer() }
    private val simConnectionStatusSerializerLazy by lazy { SimConnectionStatusSerializer() }
    private val networkFeatureFlagsSerializerLazy by lazy { NetworkFeatureFlagsSerializer() }
    private val cellSignalSourceSerializerLazy by lazy { CellSignalSourceSerializer() }
    private val batteryInfoSerializerLazy by lazy { BatteryInfoSerializer() }
    private val storageInfoSerializerLazy by lazy { StorageInfoSerializer() }
    private val throughputStatsSerializerLazy by lazy { ThroughputStatsSerializer() }
    private val cellSignal4SerializerLazy by lazy { CellSignal4Serializer() }
    private val signalGroupSerializerLazy by lazy { SignalGroupSerializer() }
    private val deviceSnapshotSerializerLazy by lazy { DeviceSnapshotSerializer() }
    private val activeStateProviderSerializerLazy by lazy { ActiveStateProviderSerializer() }
    private val syncSettingsSerializerLazy by lazy { SyncSettingsSerializer() }

    /** Returns the serializer registered for [clazz], or null when there is none. */
    fun <MODEL> getProvider(clazz: Class<MODEL>): ModelSerializer<MODEL>? =
        when(clazz) {
            // Branches compare Class objects for equality, so only the exact class listed matches.
            // A subclass or implementing class of a listed type falls through to null, and callers
            // must pass the registered class itself. No class appears twice, so the order of the
            // branches does not matter. The cast is unchecked because of erasure and never fails
            // here. A serializer paired with the wrong class would only surface later, at the
            // caller, as a ClassCastException. Registering a new model takes three matching edits:
            // a lazy field, an accessor and a branch in this list. Missing any of them makes the
            // lookup return null.
            WcdmaCell::class.java -> wcdmaCellSerializer() as ModelSerializer<MODEL>
            CellSignal2::class.java -> cellSignal2Serializer() as ModelSerializer<MODEL>
            GsmCell::class.java -> gsmCellSerializer() as ModelSerializer<MODEL>
            GsmCell2::class.java -> gsmCell2Serializer() as ModelSerializer<MODEL>
            NrCell::class.java -> nrCellSerializer() as ModelSerializer<MODEL>
            NrSignalInfo::class.java -> nrSignalInfoSerializer() as ModelSerializer<MODEL>
            JsonEvent::class.java -> jsonEventSerializer() as ModelSerializer<MODEL>
            LocationSnapshot2::class.java -> locationSnapshot2Serializer() as ModelSerializer<MODEL>
            CellSignalSource::class.java -> cellSignalSourceSerializer() as ModelSerializer<MODEL>
            LteSignalInfo::class.java -> lteSignalInfoSerializer() as ModelSerializer<MODEL>
            LteCell::class.java -> lteCellSerializer() as ModelSerializer<MODEL>
            SecondaryCell::class.java -> secondaryCellSerializer() as ModelSerializer<MODEL>
            Cell::class.java -> cellSerializer() as ModelSerializer<MODEL>
            ConnectionState2::class.java -> connectionState2Serializer() as ModelSerializer<MODEL>
            WifiData::class.java -> wifiDataSerializer() as ModelSerializer<MODEL>
            MobilityIntervalSettings::class.java -> mobilityIntervalSettingsSerializer() as ModelSerializer<MODEL>
            LocationReading::class.java -> locationReadingSerializer() as ModelSerializer<MODEL>
            WifiNetwork::class.java -> wifiNetworkSerializer() as ModelSerializer<MODEL>
            SimConnectionStatus::class.java -> simConnectionStatusSerializer() as ModelSerializer<MODEL>
            SensorConfig::class.java -> sensorConfigSerializer() as ModelSerializer<MODEL>
            SensorSample::class.java -> sensorSampleSerializer() as ModelSerializer<MODEL>
            SignalGroup::class.java -> signalGroupSerializer() as ModelSerializer<MODEL>
            CellSignal4::class.java -> cellSignal4Serializer() as ModelSerializer<MODEL>
            ThroughputStats::class.java -> throughputStatsSerializer() as ModelSerializer<MODEL>
            StorageInfo::class.java -> storageInfoSerializer() as ModelSerializer<MODEL>
            BatteryInfo::class.java -> batteryInfoSerializer() as ModelSerializer<MODEL>
            // The nested Capabilities class is a distinct Class from the enclosing
            // ConnectivityInfo. Each needs its own branch and serializer, and neither lookup
            // returns the other's.
            ConnectivityInfo.Capabilities::class.java -> capabilitiesSerializer() as ModelSerializer<MODEL>
            ConnectivityInfo::class.java -> connectivityInfoSerializer() as ModelSerializer<MODEL>
            WifiScanData::class.java -> wifiScanResultSerializer() as ModelSerializer<MODEL>
            SensorConfig2::class.java -> sensorConfig2Serializer() as ModelSerializer<MODEL>
            WifiProviderSettings::class.java -> wifiProviderSettingsSerializer() as ModelSerializer<MODEL>
            DeviceSnapshot::class.java -> deviceSnapshotSerializer() as ModelSerializer<MODEL>
            NetworkFeatureFlags::class.java -> networkFeatureFlagsSerializer() as ModelSerializer<MODEL>
            ActiveStateProvider::class.java -> activeStateProviderSerializer() as ModelSerializer<MODEL>
            CellIdentity4::class.java -> cellIdentity4Serializer() as ModelSerializer<MODEL>
            CellIdentity5::class.java -> cellIdentity5Serializer() as ModelSerializer<MODEL>
            GsmCellSignal::class.java -> gsmCellSignalSerializer() as ModelSerializer<MODEL>
            LteCellSignal::class.java -> lteCellSignalSerializer() as ModelSerializer<MODEL>
            NrCellIdentity::class.java -> nrCellIdentitySerializer() as ModelSerializer<MODEL>
            NrCellSignal::class.java -> nrCellSignalSerializer() as ModelSerializer<MODEL>
            CdmaCellIdentity::class.java -> cdmaCellIdentitySerializer() as ModelSerializer<MODEL>
            CdmaSignal::class.java -> cdmaSignalSerializer() as ModelSerializer<MODEL>
            WcdmaCellIdentity2::class.java -> wcdmaCellIdentity2Serializer() as ModelSerializer<MODEL>
            WcdmaCellSignal::class.java -> wcdmaCellSignalSerializer() as ModelSerializer<MODEL>
            SyncSettings::class.java -> syncSettingsSerializer() as ModelSerializer<MODEL>
            else -> null
        }

    /**
     * Reading the delegated property is what runs the lazy initializer. The first call constructs
     * the serializer, and every later call returns that cached instance. These accessors must keep
     * returning the lazy property rather than creating a new serializer, or every lookup would
     * allocate one.
     */
    private fun batteryInfoSerializer() = batteryInfoSerializerLazy
    private fun cellSignal4Serializer() = cellSignal4SerializerLazy
    private fun signalGroupSerializer() = signalGroupSerializerLazy
    private fun deviceSnapshotSerializer() = deviceSnapshotSerializerLazy
    private fun throughputStatsSerializer() = throughputStatsSerializerLazy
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
    private fun cellIdentity4Serializer() = cellIdentity4SerializerLazy
    private fun gsmCellSignalSerializer() = gsmCellSignalSerializerLazy
    private fun locationSnapshot2Serializer() = locationSnapshot2SerializerLazy
    private fun cellIdentity5Serializer() = cellIdentity5SerializerLazy
    private fun lteCellSignalSerializer() = lteCellSignalSerializerLazy
    private fun mobilityIntervalSettingsSerializer() = mobilityIntervalSettingsSerializerLazy
    private fun nrCellIdentitySerializer() = nrCellIdentitySerializerLazy
    private fun nrCellSignalSerializer() = nrCellSignalSerializerLazy
    private fun wifiScanResultSerializer() = wifiScanResultSerializerLazy
    private fun secondaryCellSerializer() = secondaryCellSerializerLazy
    private fun gsmCellSerializer() = gsmCellSerializerLazy
    private fun gsmCell2Serializer() = gsmCell2SerializerLazy
    private fun lteCellSerializer() = lteCellSerializerLazy
    private fun lteSignalInfoSerializer() = lteSignalInfoSerializerLazy
    private fun nrCellSerializer() = nrCellSerializerLazy
    private fun nrSignalInfoSerializer() = nrSignalInfoSerializerLazy
    private fun wcdmaCellSerializer() = wcdmaCellSerializerLazy
    private fun cellSignal2Serializer() = cellSignal2SerializerLazy
    private fun sensorConfig2Serializer() = sensorConfig2SerializerLazy
    private fun locationReadingSerializer() = locationReadingSerializerLazy
    private fun wifiNetworkSerializer() = wifiNetworkSerializerLazy
    private fun sensorConfigSerializer() = sensorConfigSerializerLazy
    private fun connectionState2Serializer() = connectionState2SerializerLazy
    private fun simConnectionStatusSerializer() = simConnectionStatusSerializerLazy
    private fun sensorSampleSerializer() = sensorSampleSerializerLazy
    private fun wcdmaCellIdentity2Serializer() = wcdmaCellIdentity2SerializerLazy
    private fun wcdmaCellSignalSerializer() = wcdmaCellSignalSerializerLazy
    private fun wifiDataSerializer() = wifiDataSerializerLazy
    private fun wifiProviderSettingsSerializer() = wifiProviderSettingsSerializerLazy
    private fun storageInfoSerializer() = storageInfoSerializerLazy
}
